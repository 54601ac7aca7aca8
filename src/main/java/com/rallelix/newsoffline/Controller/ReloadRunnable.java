/*
 * Runnable whose only step is calling setupAds, the same action as RefreshTaskRunnable.
 */
package com.rallelix.newsoffline.Controller;

class ReloadRunnable implements Runnable
{
    final MainActivity activity;

    ReloadRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setupAds();
    }
}
