/*
 * Exercises the Settings page under Robolectric: its three expandable groups, the general switches
 * and their effect on ads and the full-story WebView, cache clearing and factory reset, the
 * statistics rows after a pull from a local FeedServer, and the hourly pull schedule with its
 * alarms. Each test starts MainActivity through AppHost, reaches a page by clicking its navigation
 * button and uses the fragment's adapter directly, building child views to click their controls.
 * Results are checked against the ConfigManager preferences, the SQLite tables through
 * NewsDatabaseHelper, the DataManager singleton and Robolectric's shadows for toasts, dialogs,
 * started activities and alarms.
 */
package com.rallelix.newsoffline.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.FeedServer;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NewsDatabaseHelper;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit builds a new instance per test, so these are fetched fresh each time; prefs is the
     * preferences file whose keys the tests assert.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("ConfigManager", Context.MODE_PRIVATE);

    /**
     * Clicks the navigation button first, then looks up the fragment of the requested type.
     */
    private static <T> T page(MainActivity activity, int button, Class<T> type) {
        activity.findViewById(button).performClick();
        return AppHost.page(activity, type);
    }

    /**
     * Each group has one child holding its controls, 0 general, 1 schedule and 2 statistics as the
     * titles show; it is built fresh with isLastChild true and no view to reuse.
     */
    private static View child(SettingsFragment settings, int group) {
        return settings.listAdapter.getChildView(group, 0, true, null, settings.expandableList);
    }

    /**
     * try-with-resources closes the database once the count is read.
     */
    private long rows(String table) {
        try (SQLiteDatabase db = new NewsDatabaseHelper(app).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * openMarkedFull later takes this article as row 0 of the Marked page, and the WebView must
     * load its link.
     */
    private static void mark() {
        RSSFeedMessage article = new RSSFeedMessage();
        article.setSource("NDTV.com");
        article.setGuid("g1");
        article.setTitle("A marked story to read in full");
        article.setLink("http://feeds.feedburner.com/NDTV-Tech/entry1");
        DataManager.getInstance().addOrUpdateArticle(article);
    }

    /**
     * Each call opens a new full-story dialog and returns its WebView, so the WebView reflects the
     * settings in force at that moment; the count is requested before the row is built, as
     * elsewhere.
     */
    private WebView openMarkedFull(MainActivity activity) {
        MarkedFragment marked = page(activity, R.id.markedButtonId, MarkedFragment.class);
        marked.adapter.getCount();
        marked.adapter.getView(0, null, null).findViewById(R.id.titleViewId).performClick();
        return (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.contentWebViewId);
    }

    // Three groups, one open at a time; the general switches store their keys, ads and JavaScript follow.
    @Test
    public void generalSwitchesStoreAndApply() {
        MainActivity activity = AppHost.start();
        SettingsFragment settings = page(activity, R.id.settingsButtonId, SettingsFragment.class);
        ExpandableListView list = settings.expandableList;
        String titles = "";
        for (int i = 0; i < settings.listAdapter.getGroupCount(); i++) {
            // Each title gets a "|" prefix, giving "|General Settings|Schedule Pull|Statistics"
            // for the three groups.
            titles += "|" + text(settings.listAdapter.getGroupView(i, false, null, list), R.id.groupTitleTextViewId);
        }
        assertEquals("|General Settings|Schedule Pull|Statistics", titles);
        list.expandGroup(0);
        // Opening group 2 must close group 0.
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));

        View general = child(settings, 0);
        // getBoolean's default of true passes only if a false value was stored.
        general.findViewById(R.id.checkBox2).performClick();
        general.findViewById(R.id.checkBox4).performClick();
        assertFalse(prefs.getBoolean("Settings_NewsDescription", true));
        assertFalse(prefs.getBoolean("Settings_AllowJavascript", true));

        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adViewId);
        // Switching ads off hides the ad container; switching back shows it with an AdView as its
        // first child.
        general.findViewById(R.id.checkBox5).performClick();
        assertFalse(prefs.getBoolean("Settings_ShowAds", true));
        assertEquals(View.GONE, ads.getVisibility());
        general.findViewById(R.id.checkBox5).performClick();
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        mark();
        // JavaScript was turned off above, so this WebView starts with it disabled; one more click
        // on checkBox4 enables it for the next dialog.
        assertFalse(openMarkedFull(activity).getSettings().getJavaScriptEnabled());
        general.findViewById(R.id.checkBox4).performClick();
        WebView web = openMarkedFull(activity);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://feeds.feedburner.com/NDTV-Tech/entry1", shadowOf(web).getLastLoadedUrl());
    }

    // Clear cache empties the cache and Home shows "Never"; factory reset confirms, wipes and restarts.
    @Test
    public void clearCacheThenFactoryReset() throws Exception {
        MainActivity activity = AppHost.startAndPull();
        TextView lastUpdated = (TextView) activity.findViewById(R.id.lastUpdatedTextViewId);
        assertNotEquals("Last Updated: Never", lastUpdated.getText().toString());
        assertTrue(DataManager.getInstance().getArticleCount() > 0);

        SettingsFragment settings = page(activity, R.id.settingsButtonId, SettingsFragment.class);
        View general = child(settings, 0);
        // The toast and the Home label change at once, while the article count is checked only
        // after background work has settled.
        general.findViewById(R.id.clearCacheTextViewId).performClick();
        assertEquals("Cache Cleared.", ShadowToast.getTextOfLatestToast());
        assertEquals("Last Updated: Never", lastUpdated.getText().toString());
        AppHost.settle();
        assertEquals(0, DataManager.getInstance().getArticleCount());

        mark();
        general.findViewById(R.id.factoryResetTextViewId).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset Application?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm queued there before settle waits for
        // the rest.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.settle();
        assertEquals(0, rows("newstable"));
        assertEquals(0, rows("markedtable"));
        // Reset must clear every preference key and then start MainActivity again.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // The statistics group shows SDK, memory, cached rows, connectivity, last update and
    // sizes, and can be rebuilt (as the list does on each pull event) while a pull stores its items.
    @Test
    public void statisticsShowTheState() throws Exception {
        MainActivity activity = AppHost.startEnglish();
        SettingsFragment settings = page(activity, R.id.settingsButtonId, SettingsFragment.class);
        // finally stops the server even if the click or the wait throws.
        FeedServer server = FeedServer.start();
        try {
            activity.findViewById(R.id.cacheNewsTextViewId).performClick();
            // Waits until the statistics child can be built, with the server still running.
            AppHost.settle(() -> child(settings, 2) != null);
        } finally {
            server.stop();
        }
        View stats = child(settings, 2);
        long cached = rows("newstable");
        assertTrue(cached > 0);
        assertEquals("Android SDK Version: 35", text(stats, R.id.row1ViewId));
        // Matches e.g. "Max Allowed Memory: 256 MB": digits with dots or commas, a space, then KB,
        // MB or GB.
        assertTrue(text(stats, R.id.row2ViewId).matches("Max Allowed Memory: [0-9.,]+ [KMG]B"));
        assertTrue(text(stats, R.id.row3ViewId).matches("Memory Consumption: [0-9.,]+ [KMG]B"));
        assertEquals("Raw Cached Entries: " + cached, text(stats, R.id.row4ViewId));
        assertEquals("Connectivity: 2G", text(stats, R.id.row5ViewId));
        View home = activity.findViewById(R.id.fragmentPagerId);
        assertNotEquals("Last Updated: Never", text(home, R.id.lastUpdatedTextViewId));
        // Row 6 repeats the Home page's last-updated text verbatim.
        assertEquals(text(home, R.id.lastUpdatedTextViewId), text(stats, R.id.row6ViewId));
        String pulled = text(home, R.id.currentCacheSizeTextViewId);
        assertTrue(pulled, pulled.matches("Last Pulled News Data: [0-9.,]+ KB"));
        assertEquals(pulled, text(stats, R.id.row7ViewId));
        // Only one pull happens in this test, so the total equals the last pull: "Last Pulled News
        // Data: 12 KB" becomes "Total Pulled News Data: 12 KB".
        assertEquals(pulled.replace("Last", "Total"), text(stats, R.id.row8ViewId));
    }

    // Hours 3 and 15 are stored, one alarm is set at the next of them; schedule off cancels and dims.
    @Test
    public void hourTogglesSetTheNextAlarm() {
        MainActivity activity = AppHost.start();
        SettingsFragment settings = page(activity, R.id.settingsButtonId, SettingsFragment.class);
        View autoSync = child(settings, 1);
        Calendar next = Calendar.getInstance();
        int hour = next.get(Calendar.HOUR_OF_DAY);
        // Picks whichever of 3 and 15 comes next: hour 10 gives 15, hour 20 or hour 1 gives 3.
        int target = hour >= 3 && hour < 15 ? 15 : 3;
        // The later of the two hours is tapped first: its alarm must give way to the nearer one.
        settings.autoPullToggle.getView(18 - target, null, settings.gridView).performClick();
        settings.autoPullToggle.getView(target, null, settings.gridView).performClick();
        assertTrue(prefs.getBoolean("Settings_AutoPull_3", false));
        assertTrue(prefs.getBoolean("Settings_AutoPull_15", false));

        // Hour 20 with target 3 moves to tomorrow at 03:00; hour 1 keeps today at 03:00.
        if (hour >= target) {
            next.add(Calendar.DATE, 1);
        }
        next.set(Calendar.HOUR_OF_DAY, target);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two hours are on, but only one alarm, of type RTC_WAKEUP, may be pending.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.getScheduledAlarms().get(0).getType());
        // MILLISECOND is left at the current value, so both times are cut to whole seconds before
        // comparing.
        assertEquals(next.getTimeInMillis() / 1000, alarms.getScheduledAlarms().get(0).getTriggerAtMs() / 1000);

        // Turning the schedule off must store false, cancel the alarm and dim the hour grid to
        // alpha 0.6.
        autoSync.findViewById(R.id.checkBox1).performClick();
        assertFalse(prefs.getBoolean("Settings_ScheduleAutoPull", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0.6f, autoSync.findViewById(R.id.gridViewScheduleId).getAlpha(), 0.001f);
    }
}
