/*
 * Runnable whose only step is calling setupAds on the activity, the same action as ReloadRunnable.
 */
package com.rallelix.newsoffline.Controller;

class RefreshTaskRunnable implements Runnable
{
    final MainActivity activity;

    RefreshTaskRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setupAds();
    }
}
