/*
 * Runnable posted to the UI thread that collapses whichever settings group is expanded and clears
 * the recorded position.
 */
package com.rallelix.newsoffline.View;

class CollapseRunnable implements Runnable
{
    final SettingsFragment settingsFragment;

    CollapseRunnable(
        SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void run()
    {
        settingsFragment.collapseExpandedGroup();
    }
}
