/*
 * Redraws the sources list through its adapter; SourcesFragment.update posts it to the UI thread.
 */
package com.rallelix.newsoffline.View;

class RefreshRunnable implements Runnable {
    final SourcesFragment fragment;

    RefreshRunnable(SourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
