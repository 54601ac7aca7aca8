package com.rallelix.newsoffline.View;

/**
 * Posted through runOnUiThread from HomeFragment.update so refreshViews runs on the UI thread.
 */
class RefreshRunnable2 implements Runnable {
    final HomeFragment fragment;

    RefreshRunnable2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshViews();
    }
}
