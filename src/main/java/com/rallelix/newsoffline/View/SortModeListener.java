/*
 * Applies the sort choice from the dialog's radio group. The website button sets DataManager's
 * sorting mode to WEBSITE and the category button sets it to CATEGORY, and either choice closes
 * the dialog. Any other checked id, including -1 when the group is cleared, changes nothing and
 * leaves the dialog open.
 */
package com.rallelix.newsoffline.View;

import android.app.Dialog;
import android.util.Log;
import android.widget.RadioGroup;

import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.R;

class SortModeListener implements RadioGroup.OnCheckedChangeListener {

    final LiveFragment owner;
    final Dialog dialog;

    SortModeListener(LiveFragment owner, Dialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d(owner.TAG, "onCheckedChanged: " + checkedId);
        switch (checkedId) {
            case R.id.radioButtonWebsiteId:
                owner.dataManager.setSortingMode(DataManager.SORTING_MODE.WEBSITE);
                // The dialog closes only after the mode is set, so the choice is applied before
                // the dialog goes away.
                dialog.dismiss();
                break;
            case R.id.radioButtonCategoryId:
                owner.dataManager.setSortingMode(DataManager.SORTING_MODE.CATEGORY);
                dialog.dismiss();
                break;
        }
    }
}
