/*
 * Dispatches clicks from the home screen. The live and cache buttons act on DataManager and
 * broadcast tab-launch events. The two help icons open help text through the hosting MainActivity,
 * and the settings link broadcasts a settings-tab event. All shared state is reached through the
 * HomeFragment this listener was built with.
 */
package com.rallelix.newsoffline.View;

import android.view.View;

import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.R;

/**
 * Click listener for all GUI elements in home view
 */
class HomeClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    HomeClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Each button shares a case with its help icon, and the inner id check picks the
            // action. A help click casts the fragment's context to MainActivity, which throws if
            // any other activity hosts the fragment.
            case R.id.liveNewsTextViewId:
            case R.id.liveNewsHelpViewId:
                if (view.getId() == R.id.liveNewsTextViewId) {
                    // Refresh feeds and launch live tab
                    fragment.dataManager.refreshFeeds();
                    // Redraws the home views right away instead of waiting for a notification
                    // event.
                    fragment.refreshViews();
                    NotificationBroadcaster.getInstance().notifyListeners(EVENT.LAUNCH_LIVE_TAB, null);
                } else if (view.getId() == R.id.liveNewsHelpViewId) {
                    ((MainActivity) fragment.context).showHelpText(true, R.string.help_live);
                }
                break;

            case R.id.cacheNewsTextViewId:
            case R.id.cacheNewsHelpViewId:
                if (view.getId() == R.id.cacheNewsTextViewId) {
                    // A cache state outside these three values leaves the click with no effect
                    // beyond the view refresh below.
                    if (fragment.dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_EMPTY) {
                        // Start caching
                        fragment.dataManager.refreshFeeds();
                    } else if (fragment.dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING) {
                        // Caching in progress; nothing to do
                    } else if (fragment.dataManager.getCacheState() == DataManager.CACHE_STATE.CACHE_AVAILABLE) {
                        // Cache is available - launch live tab to show cached news
                        NotificationBroadcaster.getInstance().notifyListeners(EVENT.LAUNCH_LIVE_TAB, null);
                    }
                    // Runs for every cache-button click, whatever the state, so the button text
                    // and progress bar are redrawn.
                    fragment.refreshViews();
                } else if (view.getId() == R.id.cacheNewsHelpViewId) {
                    ((MainActivity) fragment.context).showHelpText(true, R.string.help_cache);
                }
                break;
            case R.id.settingsLinkTextViewId:
                NotificationBroadcaster.getInstance().notifyListeners(EVENT.LAUNCH_SETTINGS_TAB, null);
                break;
        }
    }
}
