package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.ExpandableListView;

class GroupCollapseListener3 implements ExpandableListView.OnGroupCollapseListener {
    final LiveFragment liveFragment;

    GroupCollapseListener3(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Runs for every collapse, including the one GroupExpandListener3 triggers when another
        // group opens.
        liveFragment.collapseFab.setVisibility(View.GONE);
    }
}
