/*
 * Records a source checkbox change in the source filter map under the box's label and saves the
 * filters. It then refreshes the list so the group counts update.
 */
package com.rallelix.newsoffline.View;

import android.widget.CompoundButton;

class SourceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SourcesExpandableAdapter adapter;

    SourceCheckListener(SourcesExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        adapter.fragment.dataManager.getSourceFilters().put(compoundButton.getText().toString(), isChecked);
        adapter.fragment.dataManager.saveSourceFilters();
        adapter.notifyDataSetChanged();
    }
}
