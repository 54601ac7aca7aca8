/*
 * Saves each settings switch when it is toggled, using the switch's tag as the preference key.
 * Most keys only store the boolean. Settings_ScheduleAutoPull also schedules or cancels the pull
 * alarms and dims the hour grid, and Settings_ShowAds also broadcasts ADS_OPTION_CHANGED. A tag
 * not listed in the switch changes nothing.
 */
package com.rallelix.newsoffline.View;

import android.widget.CompoundButton;

import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsFragment settingsFragment;

    SettingsCheckedListener(
                             SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void onCheckedChanged(
                                 CompoundButton button,
                                 boolean isChecked )
    {
        analyzeView( button, isChecked );

    }

    private void analyzeView(
                             CompoundButton button,
                             boolean isChecked )
    {
        // Each switch must carry its preference key as its tag; a null tag throws
        // NullPointerException here.
        final String key = button.getTag().toString();

        switch( key )
        {
            case "Settings_NewsDescription" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                break;
            }

            case "Settings_AutoPullOverWifiOnly" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                break;
            }

            case "Settings_ScheduleAutoPull" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                // The fragment keeps its own copy of the scheduled state next to the stored
                // preference.
                settingsFragment.scheduleEnabled = isChecked;

                // The preference and flag are saved before this block. Any exception in it, for
                // example from a view that is not yet set, skips the remaining UI steps but keeps
                // what was already saved.
                try
                {
                    if( isChecked )
                    {
                        settingsFragment.pullScheduler.scheduleNextAlarm();
                        // Full opacity shows the hour grid as active; it is dimmed to 0.6 when
                        // scheduling is off.
                        settingsFragment.gridView.setAlpha( 1f );
                    }
                    else
                    {
                        settingsFragment.pullScheduler.cancelAllAlarms();
                        settingsFragment.gridView.setAlpha( .6f );
                    }

                    // The enabled state of autoPullToggle follows the switch.
                    settingsFragment.autoPullToggle.setEnabled( isChecked );
                }
                catch( Exception e )
                {}

                break;
            }

            case "Settings_AllowJavascript" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                break;
            }

            case "Settings_SkipAutoPullLowBattery" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                break;
            }

            case "Settings_ShowAds" :
            {
                settingsFragment.settings.putBoolean( key, isChecked );
                // The broadcast comes after the value is stored, so a listener that reads the
                // preference on this event sees the new value.
                NotificationBroadcaster.getInstance().notifyListeners( EVENT.ADS_OPTION_CHANGED );
                break;
            }

        }

    }
}
