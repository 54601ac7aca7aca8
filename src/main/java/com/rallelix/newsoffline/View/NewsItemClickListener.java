/*
 * Forwards every click on a news row, with the clicked view, to the owning LiveFragment's
 * showNewsDialog. The listener keeps no state of its own for any row.
 */
package com.rallelix.newsoffline.View;

import android.view.View;

/**
 * Shared by every news row; the row's RSSFeedMessage travels in the clicked view's tag.
 */
class NewsItemClickListener implements View.OnClickListener {
    final LiveFragment owner;

    NewsItemClickListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showNewsDialog(view);
    }
}
