/*
 * Runnable that resets the Live page's list. It closes whichever group is open, then tells the
 * fragment's adapter that its data changed.
 */
package com.rallelix.newsoffline.View;

class LiveCollapseRunnable implements Runnable {
    final LiveFragment liveFragment;

    LiveCollapseRunnable(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void run() {
        // Collapse before notifying so the stored group position is not applied to the changed
        // list.
        liveFragment.collapseExpandedGroup();
        liveFragment.adapter.notifyDataSetChanged();
    }
}
