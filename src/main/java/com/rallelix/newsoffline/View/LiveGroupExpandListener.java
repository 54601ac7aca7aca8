/*
 * Keeps at most one group of the Live page's list open, sharing expandedGroup with LiveFragment,
 * where -1 means none is open. Expanding group 2 while 0 is open collapses 0 first, which fires
 * the collapse listener, and then records 2. Re-expanding 2 collapses nothing.
 */
package com.rallelix.newsoffline.View;

import android.widget.ExpandableListView;

class LiveGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final LiveFragment liveFragment;

    LiveGroupExpandListener(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Only allow one group to be in expanded mode at any time
        if (liveFragment.expandedGroup != -1 && groupPosition != liveFragment.expandedGroup) {
            liveFragment.groupList.collapseGroup(liveFragment.expandedGroup);
        }
        // Recorded after the collapse, so expandedGroup names the single open group.
        liveFragment.expandedGroup = groupPosition;
    }
}
