/*
 * Listener for the category check boxes. Each toggle writes the box's state into the owning
 * LiveFragment's DataManager category map. valueOf throws IllegalArgumentException unless the
 * label is exactly the name of a Category constant.
 */
package com.rallelix.newsoffline.View;

import android.widget.CompoundButton;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;

class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LiveFragment owner;

    CategoryCheckListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The box's text is the Category name; the filter dialog saves the map when it closes.
        owner.dataManager.getCategoryFilters().put(SingleSiteData.Category.valueOf(button.getText().toString()), isChecked);
    }
}
