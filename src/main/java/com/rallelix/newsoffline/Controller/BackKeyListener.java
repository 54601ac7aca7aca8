/*
 * Key listener for a dialog that lets the back key close it only while the data manager reports at
 * least one enabled language. If none is enabled, it shows a short toast and leaves the dialog
 * open.
 */
package com.rallelix.newsoffline.Controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rallelix.newsoffline.R;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    final Dialog dialog;

    BackKeyListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            if (activity.dataManager.hasEnabledLanguage()) {
                dialog.dismiss();
            } else {
                Toast.makeText(
                        activity.activity,
                        activity.activity.getString(R.string.home_language_atleast_one),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        // Returning true consumes every key event, including keys other than back, so the dialog
        // never handles any key itself.
        return true;
    }
}
