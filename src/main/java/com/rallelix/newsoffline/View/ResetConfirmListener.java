/*
 * Runs when the yes button of the factory-reset dialog is pressed: the data manager resets
 * everything first, and then MainActivity is started again.
 */
package com.rallelix.newsoffline.View;

import android.content.DialogInterface;
import android.content.Intent;

import com.rallelix.newsoffline.Controller.MainActivity;

class ResetConfirmListener implements DialogInterface.OnClickListener
{
    final SettingsClickListener listener;

    ResetConfirmListener(
        SettingsClickListener settingsClickListener )
    {
        listener = settingsClickListener;
    }

    @Override
    public void onClick(
        DialogInterface dialog,
        int which )

    {
        listener.settingsFragment.dataManager.resetToFactory();
        Intent intent = new Intent( listener.settingsFragment.context, MainActivity.class );
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity, so after the
        // reset the user lands on the main screen rather than on stale screens.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        listener.settingsFragment.context.startActivity( intent );
    }
}
