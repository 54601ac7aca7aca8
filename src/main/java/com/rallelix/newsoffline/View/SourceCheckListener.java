package com.rallelix.newsoffline.View;

import android.widget.CompoundButton;

class SourceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SourcesExpandableAdapter adapter;

    SourceCheckListener(SourcesExpandableAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // The button's label is used as the filter key, so it must stay the exact source name.
        // Each change is saved immediately, and the list is redrawn so group counts update.
        adapter.fragment.dataManager.getSourceFilters().put(compoundButton.getText().toString(), b);
        adapter.fragment.dataManager.saveSourceFilters();
        adapter.notifyDataSetChanged();
    }
}
