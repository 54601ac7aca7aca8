/*
 * Posted to the UI thread by LiveFragment's update handler on REFRESH_FAILED to redraw only the
 * caching progress bar.
 */
package com.rallelix.newsoffline.View;

class ProgressRunnable implements Runnable {
    final LiveFragment liveFragment;

    ProgressRunnable(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void run() {
        liveFragment.updateProgress();
    }
}
