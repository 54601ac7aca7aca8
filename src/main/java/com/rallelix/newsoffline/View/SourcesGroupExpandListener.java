/*
 * Tracks the single open group of the Sources page's list in the fragment's expandedGroup, where
 * -1 means no group is open. Example: with group 1 open, expanding 4 collapses 1 and stores 4;
 * expanding 1 again while it is open collapses nothing.
 */
package com.rallelix.newsoffline.View;

import android.widget.ExpandableListView;

class SourcesGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final SourcesFragment fragment;

    SourcesGroupExpandListener(SourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Keeps at most one group open. Expanding another group closes the previous one before the
        // new position is recorded.
        if (fragment.expandedGroup != -1 && groupPosition != fragment.expandedGroup)
            fragment.listView.collapseGroup(fragment.expandedGroup);

        fragment.expandedGroup = groupPosition;
    }
}
