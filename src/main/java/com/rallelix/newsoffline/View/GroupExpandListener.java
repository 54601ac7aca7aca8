/*
 * Keeps at most one settings group open by collapsing the previously recorded group when another
 * expands, then records the new position in the fragment's expandedGroup.
 */
package com.rallelix.newsoffline.View;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
    final SettingsFragment settingsFragment;

    GroupExpandListener(
        SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void onGroupExpand(
        int groupPosition )

    {
        // -1 means nothing is recorded, and re-expanding the recorded group skips the collapse.
        // For example, with group 1 recorded, expanding group 3 collapses 1 and records 3.
        if( settingsFragment.expandedGroup != -1 && groupPosition != settingsFragment.expandedGroup )
        {
            settingsFragment.expandableList.collapseGroup( settingsFragment.expandedGroup );
        }

        settingsFragment.expandedGroup = groupPosition;
    }
}
