/*
 * Deferred step posted by SplashTimeRunnable that calls initMainApplication on the activity that
 * task holds.
 */
package com.rallelix.newsoffline.Controller;

class DelayedStartRunnable implements Runnable
{
    final SplashTimeRunnable task;

    DelayedStartRunnable(SplashTimeRunnable task)
    {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.initMainApplication();
    }
}
