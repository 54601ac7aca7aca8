/*
 * Handles clicks on the live tab's toolbar, search panel and collapse button. Each click becomes
 * either a DataManager request or a call back into LiveFragment. This listener redraws nothing
 * itself; any list update has to come from LiveFragment's notification handling.
 */
package com.rallelix.newsoffline.View;

import android.view.View;
import android.widget.Toast;

import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.R;

class LiveClickListener implements View.OnClickListener {
    final LiveFragment liveFragment;

    LiveClickListener(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // refreshFeeds only starts the work; nothing is redrawn in this handler.
            case R.id.refreshButtonId: // Refresh feeds
                liveFragment.dataManager.refreshFeeds();
                break;
            case R.id.filterButtonId: // Show filter dialog
                liveFragment.showFilterDialog();
                break;
            case R.id.sortButtonId: // Show sort dialog
                liveFragment.showSortDialog();
                break;
            case R.id.showSearchButtonId: // Show search panel
                liveFragment.setSearchPanelVisible(true);
                break;
            case R.id.closeSearchButtonId: // Hide search panel and clear search query
                liveFragment.setSearchPanelVisible(false);
                break;
            case R.id.startSearchButtonId: { // Initiate search
                String query = liveFragment.searchText.getText().toString();
                // The trimmed length decides: " ab " trims to "ab", length 2, and is rejected,
                // while "abc" passes. The query itself is stored untrimmed.
                if (query.trim() == "" || !(query.trim().length() > 2)) {
                    // Atleast 3 characters are needed in query
                    Toast.makeText(liveFragment.context, "Enter Atleast 3 Charccters", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the keyboard before searching, using the search field's window token.
                    liveFragment.hideKeyboard(liveFragment.searchText);

                    // Set search query and enable search mode
                    liveFragment.dataManager.setSearchQuery(query);
                    liveFragment.dataManager.setSortingMode(DataManager.SORTING_MODE.SEARCH);
                }
            }
            break;
            case R.id.collapseFabId: {
                // Collapse expanded group, if any
                if (liveFragment.expandedGroup != -1) {
                    // Uses the same -1 sentinel as LiveFragment.collapseExpandedGroup, and the
                    // index is reset to -1 even when nothing was expanded.
                    liveFragment.groupList.collapseGroup(liveFragment.expandedGroup);
                }
                liveFragment.expandedGroup = -1;
            }
            break;
        }
    }
}
