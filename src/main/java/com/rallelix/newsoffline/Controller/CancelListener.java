/*
 * On cancel, saves the language filters first and then applies the language defaults, the same two
 * steps DismissListener runs on dismiss.
 */
package com.rallelix.newsoffline.Controller;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
    final MainActivity activity;

    CancelListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        activity.dataManager.saveLanguageFilters();

        activity.dataManager.applyLanguageDefaults();
    }
}
