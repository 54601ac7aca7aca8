/*
 * Posted by LiveFragment's update handler onto the UI thread so the caching progress, news list
 * and last-updated line are redrawn together.
 */
package com.rallelix.newsoffline.View;

class FullRefreshRunnable implements Runnable {
    final LiveFragment liveFragment;

    FullRefreshRunnable(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void run() {
        // Update data sets and refresh list
        liveFragment.updateProgress();
        liveFragment.adapter.notifyDataSetChanged();
        liveFragment.infoText.setText("Last Updated: " + liveFragment.dataManager.getLastUpdatedText());
    }
}
