/*
 * Measures the time since the activity's startTime, then either starts the main application at
 * once or posts a DelayedStartRunnable for the remaining splash time.
 */
package com.rallelix.newsoffline.Controller;

import android.util.Log;

import java.util.Date;

class SplashTimeRunnable implements Runnable
{
    final MainActivity activity;

    SplashTimeRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Date currentTime = new Date();

        long timeDifference = currentTime.getTime() - activity.startTime.getTime();

        Log.d(activity.logTag, "timeDifference: "+timeDifference);
        // Keep the splash visible for at least 1500 ms
        if( timeDifference < 1500 )
        {
            // Example: with 400 ms elapsed, the delay is 1500 - 400 = 1100 ms, so the switch lands
            // 1500 ms after startTime.
            activity.uiHandler.postDelayed(new DelayedStartRunnable(this), 1500L - timeDifference);
        }
        else
        {
            activity.initMainApplication();
        }
    }
}
