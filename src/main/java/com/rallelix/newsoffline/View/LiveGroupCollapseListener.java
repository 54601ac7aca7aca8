/*
 * Hides the Live page's collapse button whenever any group of its expandable list closes.
 * groupPosition is ignored, so every collapse, whichever group closed, hides the button.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.ExpandableListView;

class LiveGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final LiveFragment liveFragment;

    LiveGroupCollapseListener(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Runs for every collapse, including the one LiveGroupExpandListener triggers when another
        // group opens.
        liveFragment.collapseFab.setVisibility(View.GONE);
    }
}
