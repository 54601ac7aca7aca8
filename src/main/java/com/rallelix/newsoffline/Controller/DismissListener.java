/*
 * On dismiss, saves the language filters first and then applies the language defaults, matching
 * what CancelListener does on cancel.
 */
package com.rallelix.newsoffline.Controller;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{
    final MainActivity activity;

    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        activity.dataManager.saveLanguageFilters();

        activity.dataManager.applyLanguageDefaults();
    }
}
