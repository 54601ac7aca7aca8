/*
 * Tests the Home page: its connectivity, last-updated and pulled-size texts, the live and cache
 * entries that start a pull or open the Live page, the settings link, and the help card. Pulls go
 * to a local FeedServer whose missing and broken sets make chosen feeds fail, and stopServer()
 * shuts it down after each test. Results are read from the DataManager singleton, its site list
 * and the newstable database. Because the singleton lives across activity starts in one process, a
 * second start can be checked against what the first one stored.
 */
package com.rallelix.newsoffline.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.FeedServer;
import com.rallelix.newsoffline.R;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NewsDatabaseHelper;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The server is told to answer this feed as missing, and the next one as broken. Both must end
     * up with no items after a pull.
     */
    private static final String MISSING = "http://feeds.hindustantimes.com/HT-HomePage-TopStories";
    private static final String BROKEN = "http://zeenews.india.com/rss/india-national-news.xml";

    /**
     * All assertions read this one instance, which each pull under test fills.
     */
    private final DataManager data = DataManager.getInstance();
    private FeedServer server;

    /**
     * Runs even when an assertion fails partway, so no test leaves a server running.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    // Home shows connectivity, "Never" and the pulled size; offline the live entry only toasts.
    @Test
    public void homeShowsStateAndRefusesToPullOffline() {
        MainActivity activity = AppHost.start();
        View home = home(activity);
        assertEquals("Connectivity: 2G", text(home, R.id.networkInfoTextViewId));
        assertEquals("Last Updated: Never", text(home, R.id.lastUpdatedTextViewId));
        assertEquals("Last Pulled News Data: 0 B", text(home, R.id.currentCacheSizeTextViewId));

        // With no active network the live entry only toasts, and the cache stays empty.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.liveNewsTextViewId).performClick();
        assertEquals(activity.getString(R.string.application_data_pull_nonetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(DataManager.CACHE_STATE.CACHE_EMPTY, data.getCacheState());
    }

    // The live entry pulls every feed with progress, opens Live and fills sites and newstable.
    @Test
    public void liveEntryPullsTheFeedsIntoTheCache() throws Exception {
        server = FeedServer.start();
        server.missing.add(MISSING);
        server.broken.add(BROKEN);
        MainActivity activity = AppHost.startEnglish();
        View home = home(activity);
        ProgressBar bar = (ProgressBar) home.findViewById(R.id.progressbarId);

        // The first tap starts the pull and opens the Live page, which is pager item 1. The second
        // tap comes while the pull is still running and only gets the in-progress toast.
        home.findViewById(R.id.liveNewsTextViewId).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        home.findViewById(R.id.liveNewsTextViewId).performClick();
        assertEquals(activity.getString(R.string.application_data_pull_inprogress), ShadowToast.getTextOfLatestToast());
        // A one-element array lets the lambda update the flag. It records that on some poll the
        // bar was visible with progress strictly between 0 and 100 while the update was ongoing.
        // The wait ends as soon as the state leaves ongoing.
        boolean[] moved = { false };
        AppHost.waitUntil(() -> {
            moved[0] |= data.getCacheState() == DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING
                    && bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100;
            return data.getCacheState() != DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING;
        });
        AppHost.settle();
        assertTrue("progress bar never moved", moved[0]);

        assertEquals(DataManager.CACHE_STATE.CACHE_AVAILABLE, data.getCacheState());
        assertEquals(activity.getString(R.string.home_cached), text(home, R.id.cacheNewsTextViewId));
        assertNotEquals("Last Updated: Never", text(home, R.id.lastUpdatedTextViewId));
        assertNotEquals("Last Pulled News Data: 0 B", text(home, R.id.currentCacheSizeTextViewId));

        // Keys combine site name, category and guid. The stored article count must equal the
        // number of distinct keys, so a story that appears twice under the same site and category
        // counts once.
        Set<String> keys = new HashSet<>();
        for (SingleSiteData site : sites()) {
            for (RSSFeedMessage item : site.items) {
                keys.add(site.siteName + "|" + site.category + "|" + item.getGuid());
                // An item titled "Short" must never reach the cache.
                assertNotEquals("Short", item.getTitle());
            }
            if (site.rssLink.equals(MISSING) || site.rssLink.equals(BROKEN)) {
                assertTrue(site.rssLink, site.items.isEmpty());
            } else if (site.language == SingleSiteData.Language.ENGLISH) {
                // Each English feed must give exactly two items. Sites in other languages stay
                // empty in this run (last branch).
                assertEquals(site.rssLink, 2, site.items.size());
                RSSFeedMessage first = byTitle(site, FeedServer.title(site.rssLink, 1));
                // For feeds on this host the first item's link is the feed link plus "/entry1".
                // For the others the first item's description is checked instead.
                if (site.rssLink.contains("feeds.feedburner.com")) {
                    assertEquals(site.rssLink + "/entry1", first.getLink());
                } else {
                    assertEquals("About story 1", first.getDescription());
                }
            } else {
                assertTrue(site.rssLink, site.items.isEmpty());
            }
        }
        assertEquals(keys.size(), data.getArticleCount());

        // A round in which every feed fails pulls nothing: no size stays from the round before.
        for (SingleSiteData site : sites()) {
            server.missing.add(site.rssLink);
        }
        home.findViewById(R.id.liveNewsTextViewId).performClick();
        AppHost.settle();
        assertEquals("Last Pulled News Data: 0 B", text(home, R.id.currentCacheSizeTextViewId));
    }

    // The cache entry pulls when empty, else opens Live; settings link; help card shown and hidden.
    @Test
    public void cacheEntrySettingsLinkAndHelp() throws Exception {
        server = FeedServer.start();
        MainActivity activity = AppHost.startEnglish();
        View home = home(activity);

        home.findViewById(R.id.cacheNewsTextViewId).performClick();
        assertEquals(DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING, data.getCacheState());
        assertEquals(activity.getString(R.string.home_caching), text(home, R.id.cacheNewsTextViewId));
        assertEquals(0, pager(activity).getCurrentItem());
        AppHost.settle();

        home.findViewById(R.id.cacheNewsTextViewId).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        home.findViewById(R.id.settingsLinkTextViewId).performClick();
        assertEquals(4, pager(activity).getCurrentItem());

        View card = activity.findViewById(R.id.helpTextCardViewId);
        home.findViewById(R.id.liveNewsHelpViewId).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(html(activity, R.string.help_live), text(card, R.id.helpTextId));
        card.performClick();
        assertEquals(View.GONE, card.getVisibility());
        home.findViewById(R.id.cacheNewsHelpViewId).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(html(activity, R.string.help_cache), text(card, R.id.helpTextId));
    }

    // A restart offline prunes rows older than two days, loads the rest; Settings' clear cache empties it.
    @Test
    public void cacheIsReloadedPrunedAndCleared() throws Exception {
        MainActivity first = AppHost.startAndPull();
        // The size text after the first pull is kept so that the restart below can be compared
        // with it.
        String pulled = text(home(first), R.id.currentCacheSizeTextViewId);
        int stored = data.getArticleCount();
        assertTrue(stored > 0);

        ContentValues old = new ContentValues();
        old.put("sitename", "NDTV.com");
        old.put("language", "ENGLISH");
        old.put("category", "TopStories");
        old.put("title", "A story from three days ago");
        old.put("guid", "old-guid");
        // Three days back is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms before now, past the two-day
        // limit.
        old.put("pubdate", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
        NewsDatabaseHelper helper = new NewsDatabaseHelper(first.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The row is written straight into newstable, and the count of stored + 1 shows that
        // getArticleCount reads the database.
        db.insert("newstable", null, old);
        helper.close();
        assertEquals(stored + 1, data.getArticleCount());

        // Going offline keeps the second start from pulling, so its counts reflect only the reload
        // and the pruning.
        shadowOf((ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity second = AppHost.start();
        View home = home(second);
        // The old row was pruned during the restart, so the count is back to what the pull stored.
        assertEquals(stored, data.getArticleCount());
        assertEquals("Connectivity: None", text(home, R.id.networkInfoTextViewId));
        // The finished round is not counted again when the app starts anew in the same process.
        assertEquals(pulled, text(home, R.id.currentCacheSizeTextViewId));
        assertEquals(second.getString(R.string.home_cached), text(home, R.id.cacheNewsTextViewId));
        int loaded = 0;
        for (SingleSiteData site : sites()) {
            for (RSSFeedMessage item : site.items) {
                assertNotEquals("A story from three days ago", item.getTitle());
                loaded++;
            }
        }
        assertEquals(stored, loaded);

        second.findViewById(R.id.settingsButtonId).performClick();
        SettingsFragment settings = AppHost.page(second, SettingsFragment.class);
        // The first child of group 0 is built straight from the adapter, which reaches the
        // clear-cache entry without expanding the list.
        View general = settings.listAdapter.getChildView(0, 0, true, null, settings.expandableList);
        general.findViewById(R.id.clearCacheTextViewId).performClick();
        assertEquals("Cache Cleared.", ShadowToast.getTextOfLatestToast());
        // The count drops to zero only some time after the tap, so the test waits for it instead
        // of asserting at once.
        AppHost.waitUntil(() -> data.getArticleCount() == 0);
        assertEquals("Last Updated: Never", text(home, R.id.lastUpdatedTextViewId));
        assertEquals("Last Pulled News Data: 0 B", text(home, R.id.currentCacheSizeTextViewId));
    }

    @SuppressWarnings("unchecked")
    private List<SingleSiteData> sites() {
        // getSites is read through an unchecked cast to the list type.
        return (List<SingleSiteData>) data.getSites();
    }

    private static RSSFeedMessage byTitle(SingleSiteData site, String title) {
        // Returns the first item whose title matches exactly, or fails with the missing title in
        // the message.
        return site.items.stream().filter(i -> i.getTitle().equals(title)).findFirst()
                .orElseThrow(() -> new AssertionError("no item " + title));
    }

    private static View home(MainActivity activity) {
        return AppHost.page(activity, HomeFragment.class).getView();
    }

    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.fragmentPagerId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String html(MainActivity activity, int id) {
        return Html.fromHtml(activity.getString(id)).toString();
    }
}
