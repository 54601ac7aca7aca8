/*
 * UI-thread task that makes the settings list redraw after the data, network or cache events that
 * SettingsFragment reacts to.
 */
package com.rallelix.newsoffline.View;

class SettingsRefreshRunnable implements Runnable
{
    final SettingsFragment settingsFragment;

    SettingsRefreshRunnable(
        SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void run()
    {
        settingsFragment.listAdapter.notifyDataSetChanged();
    }
}
