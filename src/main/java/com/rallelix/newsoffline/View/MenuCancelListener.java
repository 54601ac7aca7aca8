/*
 * When the filter dialog is cancelled, clears LiveFragment's filterDialog reference and saves the
 * category filters through the fragment's DataManager.
 */
package com.rallelix.newsoffline.View;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnCancelListener {

    final LiveFragment owner;
    MenuCancelListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.filterDialog = null;
        owner.dataManager.saveCategoryFilters();
    }
}
