package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.ExpandableListView;

class GroupCollapseListener2 implements ExpandableListView.OnGroupCollapseListener {
    final SourcesFragment fragment;

    GroupCollapseListener2(SourcesFragment _this) {
        fragment = _this;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Any collapse hides the button, including the one triggered when a different group is
        // expanded.
        fragment.collapseFab.setVisibility(View.GONE);
    }
}
