/*
 * UI-thread task that tells the marked list's adapter its data changed, so getCount re-reads the
 * articles and the rows are bound again.
 */
package com.rallelix.newsoffline.View;

class MarkedRefreshRunnable implements Runnable
{
    final MarkedFragment fragment;

    MarkedRefreshRunnable(
        MarkedFragment markedFragment )
    {
        fragment = markedFragment;
    }

    @Override
    public void run()
    {
        fragment.adapter.notifyDataSetChanged();
    }
}
