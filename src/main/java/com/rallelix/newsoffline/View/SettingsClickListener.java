/*
 * Routes taps on the settings screen by view id. Clear cache goes straight to the data manager,
 * factory reset asks for confirmation first, the two help icons show their text through
 * MainActivity, and the floating button collapses the open group. Other ids are ignored.
 */
package com.rallelix.newsoffline.View;

import android.app.AlertDialog;
import android.view.View;

import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.R;

class SettingsClickListener implements View.OnClickListener
{
    final SettingsFragment settingsFragment;

    SettingsClickListener(
                           SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(
                        final View v )
    {
        switch( v.getId() )
        {
            case R.id.clearCacheTextViewId :
            {
                // Unlike factory reset, clearing the cache runs at once with no confirmation
                // dialog.
                settingsFragment.dataManager.clearCache();
                break;
            }

            case R.id.factoryResetTextViewId :
            {
                // Only the yes button triggers ResetConfirmListener, which resets the data and
                // restarts MainActivity; the no button passes a null listener and just closes the
                // dialog.
                new AlertDialog.Builder( settingsFragment.context ).setTitle( "Confirm Action" )
                                                                   .setMessage( "Reset Application?" )
                                                                   .setIcon( android.R.drawable.ic_dialog_alert )
                                                                   .setPositiveButton( android.R.string.yes,
                                                                                       new ResetConfirmListener( this ) )
                                                                   .setNegativeButton( android.R.string.no, null )
                                                                   .show();
                break;
            }

            // The cast assumes MainActivity hosts the fragment; any other host throws
            // ClassCastException. The boolean and string resource go to showHelpText.
            case R.id.clearCacheHelpViewId :
            {
                ((MainActivity) settingsFragment.context).showHelpText( true, R.string.help_clear_cache );
                break;
            }

            // This is the same action that a PAGE_CHANGED event performs through CollapseRunnable.
            case R.id.collapseFabId :
            {
                settingsFragment.collapseExpandedGroup();
                break;
            }

            case R.id.factoryResetHelpViewId :
            {
                ((MainActivity) settingsFragment.context).showHelpText( true, R.string.help_factory_reset );
                break;
            }

        }
    }
}
