/*
 * Hides the settings screen's floating collapse button whenever a group of the expandable list
 * collapses, whether the user closed it or GroupExpandListener closed it.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener
{
    final SettingsFragment settingsFragment;

    GroupCollapseListener(
        SettingsFragment fragment )
    {
        settingsFragment = fragment;
    }

    @Override
    public void onGroupCollapse(
        int groupPosition )

    {
        settingsFragment.collapseFab.setVisibility( View.GONE );
    }
}
