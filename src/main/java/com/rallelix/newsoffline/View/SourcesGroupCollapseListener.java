/*
 * Hides the Sources page's collapse button each time a group of its expandable list closes. The
 * position argument is unused, so every collapse hides the button.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.ExpandableListView;

class SourcesGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final SourcesFragment fragment;

    SourcesGroupCollapseListener(SourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Any collapse hides the button, including the one triggered when a different group is
        // expanded.
        fragment.collapseFab.setVisibility(View.GONE);
    }
}
