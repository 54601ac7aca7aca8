/*
 * Wraps one HomeFragment as a Runnable. Running it repaints that fragment's views, so posting it
 * again only refreshes again.
 */
package com.rallelix.newsoffline.View;

/**
 * Posted through runOnUiThread from HomeFragment.update so refreshViews runs on the UI thread.
 */
class HomeRefreshRunnable implements Runnable {
    final HomeFragment fragment;

    HomeRefreshRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshViews();
    }
}
