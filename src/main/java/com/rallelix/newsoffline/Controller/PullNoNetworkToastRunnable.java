/*
 * Runnable that shows the no-network pull message as a short toast. It uses the MainActivity's
 * activity field both as the toast context and to look up the string.
 */
package com.rallelix.newsoffline.Controller;

import android.widget.Toast;

import com.rallelix.newsoffline.R;

class PullNoNetworkToastRunnable implements Runnable
{
    final MainActivity activity;

    PullNoNetworkToastRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Toast.makeText(
                activity.activity,
                activity.activity.getString(R.string.application_data_pull_nonetwork),
                Toast.LENGTH_SHORT
        ).show();
    }
}
