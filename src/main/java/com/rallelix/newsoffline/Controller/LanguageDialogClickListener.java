/*
 * Click handler for a view in the language dialog. It closes the dialog only when at least one
 * language is enabled. Otherwise it keeps the dialog open and shows the same at-least-one toast
 * that the back key handler shows.
 */
package com.rallelix.newsoffline.Controller;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.rallelix.newsoffline.R;

class LanguageDialogClickListener implements View.OnClickListener
{
    final MainActivity activity;

    final Dialog dialog;

    LanguageDialogClickListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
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
}
