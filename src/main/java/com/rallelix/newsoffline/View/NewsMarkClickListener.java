/*
 * Binds a dialog's mark button to the row view it was opened from. On click it passes that row's
 * tag to the DataManager's addOrUpdateArticle, ignoring the button itself. A tag of another type
 * throws ClassCastException.
 */
package com.rallelix.newsoffline.View;

import android.view.View;

import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

/**
 * Mark button of the news dialogs: marks the RSSFeedMessage held in the tag of the row the dialog
 * was opened from.
 */
class NewsMarkClickListener implements View.OnClickListener {
    final LiveFragment owner;
    final View view;

    NewsMarkClickListener(LiveFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View button) {
        owner.dataManager.addOrUpdateArticle((RSSFeedMessage) view.getTag());
    }
}
