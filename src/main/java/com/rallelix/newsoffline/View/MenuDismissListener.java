/*
 * When the filter dialog is dismissed, clears LiveFragment's filterDialog reference and saves the
 * category filters, the same steps MenuCancelListener runs on cancel.
 */
package com.rallelix.newsoffline.View;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {

    final LiveFragment owner;
    MenuDismissListener(LiveFragment owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.filterDialog = null;
        owner.dataManager.saveCategoryFilters();
    }


}
