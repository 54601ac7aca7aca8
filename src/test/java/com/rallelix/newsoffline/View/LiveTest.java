/*
 * Tests the Live page on a freshly pulled cache. Each test first pulls and opens Live, then reads
 * group titles and rows by building views straight from the fragment's adapter instead of from the
 * screen. The tests cover category and website grouping, the filter and sort dialogs, search,
 * reading and sharing an item, and marking items, checking marks in both the DataManager and
 * markedtable. Taps go through tap(), which runs the main looper so that posted work and dialog
 * dismissals finish before the assertions.
 */
package com.rallelix.newsoffline.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.TextView;

import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NewsDatabaseHelper;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private MainActivity activity;
    private LiveFragment live;

    @Before
    public void pullAndOpenLive() throws Exception {
        activity = AppHost.startAndPull();
        live = AppHost.page(activity, LiveFragment.class);
        // The adapter is filled only after the page has loaded the cache, so every test waits
        // until it has at least one group.
        AppHost.waitUntil(() -> live.adapter.getGroupCount() > 0);
    }

    // The list grouped by category with counts, the sort dialog's website and category
    // choices, and one group open at a time.
    @Test
    public void groupsByCategoryAndSortsByWebsite() {
        List<String> groups = groupTitles();
        // Group titles have the form "<name> (<count>)", and the pattern requires a number for
        // Sports.
        assertTrue(groups.toString(), groups.stream().anyMatch(g -> g.matches("Sports \\(\\d+\\)")));
        int sports = indexOf("Sports (");
        View row = row(sports, 0);
        assertTrue(text(row, R.id.titleViewId).startsWith("Story "));
        assertFalse(text(row, R.id.dateViewId).isEmpty());
        // In category grouping a row's third line names its source, and in website grouping it
        // names the category instead (see below).
        assertTrue(text(row, R.id.siteNameViewId).startsWith("source: "));

        tap(R.id.sortButtonId);
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        sort.findViewById(R.id.radioButtonWebsiteId).performClick();
        AppHost.waitUntil(() -> !sort.isShowing());
        int site = indexOf("hindustantimes.com (");
        assertTrue(groupTitles().toString(), site >= 0);
        assertTrue(text(row(site, 0), R.id.siteNameViewId).startsWith("category: "));
        // newindianexpress.com lists its nation feed twice: each story is shown once.
        int nie = indexOf("newindianexpress.com (");
        Set<String> titles = new HashSet<>();
        // Titles are collected in a set, so the count in the group title must equal the number of
        // distinct titles.
        for (int c = 0; c < live.adapter.getChildrenCount(nie); c++) {
            titles.add(text(row(nie, c), R.id.titleViewId));
        }
        assertEquals("newindianexpress.com (" + titles.size() + ")", groupTitles().get(nie));

        tap(R.id.sortButtonId);
        Dialog back = ShadowDialog.getLatestDialog();
        back.findViewById(R.id.radioButtonCategoryId).performClick();
        AppHost.waitUntil(() -> !back.isShowing());
        assertTrue(indexOf("Sports (") >= 0);

        // Opening group 1 must close group 0, which keeps one group open at a time.
        live.groupList.expandGroup(0);
        live.groupList.expandGroup(1);
        assertFalse(live.groupList.isGroupExpanded(0));
        assertTrue(live.groupList.isGroupExpanded(1));
    }

    // Unchecking a category in the filter dialog hides its items and saves the choice.
    @Test
    public void filterHidesUncheckedCategory() {
        // Sports is opened first so the test can check that filtering resets expandedGroup to -1
        // and collapses every group.
        live.groupList.expandGroup(indexOf("Sports ("));
        tap(R.id.filterButtonId);
        Dialog filter = ShadowDialog.getLatestDialog();
        GridLayout grid = filter.findViewById(R.id.categoryGridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i);
            // The Sports box is found by its label, and clicking it unchecks it. The saved
            // preference is then false, which the last assertion reads with a default of true.
            if (box.getText().toString().equals("Sports")) {
                box.performClick();
            }
        }
        filter.findViewById(R.id.closeButtonId).performClick();
        // The looper is run so that the close button's dismissal and the list refresh finish.
        idle();
        assertFalse(filter.isShowing());

        assertEquals(-1, indexOf("Sports ("));
        assertEquals(-1, live.expandedGroup);
        for (int g = 0; g < live.adapter.getGroupCount(); g++) {
            assertFalse(live.groupList.isGroupExpanded(g));
        }
        assertTrue(indexOf("World (") >= 0);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ConfigManager", Context.MODE_PRIVATE)
                .getBoolean("Sports", true));
    }

    // Search needs three characters, shows one group of the matching titles, and closing
    // the panel returns to category grouping.
    @Test
    public void searchGroupsMatchingTitles() {
        // The expected matches are every row title containing "sport", ignoring case. They are
        // kept in a set, so the count in the search group title is compared against distinct
        // titles.
        Set<String> matching = new HashSet<>();
        for (int g = 0; g < live.adapter.getGroupCount(); g++) {
            for (int c = 0; c < live.adapter.getChildrenCount(g); c++) {
                String title = text(row(g, c), R.id.titleViewId);
                if (title.toLowerCase().contains("sport")) {
                    matching.add(title);
                }
            }
        }
        assertFalse(matching.isEmpty());

        tap(R.id.showSearchButtonId);
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.searchPanelId).getVisibility());
        // Two characters are refused with a toast, whose text is matched exactly as the app spells
        // it.
        live.searchText.setText("ab");
        tap(R.id.startSearchButtonId);
        assertEquals("Enter Atleast 3 Charccters", ShadowToast.getTextOfLatestToast());

        live.searchText.setText("sport");
        tap(R.id.startSearchButtonId);
        // A search gives exactly one group, titled with the search term and the number of matches.
        assertEquals(Arrays.asList("sport (" + matching.size() + ")"), groupTitles());
        Set<String> found = new HashSet<>();
        for (int c = 0; c < live.adapter.getChildrenCount(0); c++) {
            found.add(text(row(0, c), R.id.titleViewId));
        }
        assertEquals(matching, found);

        tap(R.id.closeSearchButtonId);
        assertEquals(View.GONE, live.getView().findViewById(R.id.searchPanelId).getVisibility());
        assertTrue(indexOf("Sports (") >= 0);
    }

    // A row's dialog, the full page in a WebView, share, and mark from both dialogs.
    @Test
    public void readShareAndMark() {
        int sports = indexOf("Sports (");
        View first = row(sports, 0);
        // Each row carries its RSSFeedMessage as a tag, which lets the test compare dialog text
        // with the item.
        RSSFeedMessage item = (RSSFeedMessage) first.getTag();
        first.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(item.getTitle(), text(dialog.getWindow().getDecorView(), R.id.titleTextId));
        assertFalse(item.getDescription().isEmpty());
        assertEquals(item.getDescription(), text(dialog.getWindow().getDecorView(), R.id.descTextId));

        // Reading in full closes the item dialog and opens a second dialog whose WebView loads the
        // item's link.
        dialog.findViewById(R.id.readFullButtonId).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        WebView web = full.findViewById(R.id.contentWebViewId);
        assertEquals(item.getLink(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof NewsWebViewClient);
        // Returning false lets the WebView load the next link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/next"));

        full.findViewById(R.id.shareButtonId).performClick();
        AppHost.assertSharedByChooser(item);

        // One item is marked from the full-page dialog and a second from a plain row dialog, so
        // both mark buttons are covered.
        full.findViewById(R.id.markButtonId).performClick();
        View second = row(sports, 1);
        second.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.markButtonId).performClick();
        AppHost.settle();

        // Both titles must be in the in-memory marked list and in markedtable, and nothing else
        // may be.
        Set<String> expected = new HashSet<>(Arrays.asList(item.getTitle(), ((RSSFeedMessage) second.getTag()).getTitle()));
        Set<String> marked = new HashSet<>();
        for (Object a : DataManager.getInstance().getArticles()) {
            marked.add(((RSSFeedMessage) a).getTitle());
        }
        assertEquals(expected, marked);
        Set<String> stored = new HashSet<>();
        try (Cursor rows = new NewsDatabaseHelper(activity).getReadableDatabase()
                .rawQuery("select title from markedtable", null)) {
            while (rows.moveToNext()) {
                stored.add(rows.getString(0));
            }
        }
        assertEquals(expected, stored);
    }

    /**
     * Runs the main looper after the click so that work posted by the click has happened before
     * the caller asserts.
     */
    private void tap(int id) {
        live.getView().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds each group view fresh from the adapter and reads its title, so the result follows the
     * adapter's data rather than what is on screen.
     */
    private List<String> groupTitles() {
        List<String> titles = new ArrayList<>();
        for (int g = 0; g < live.adapter.getGroupCount(); g++) {
            titles.add(text(live.adapter.getGroupView(g, false, null, live.groupList), R.id.groupTitleTextViewId));
        }
        return titles;
    }

    /**
     * Returns the first group whose title starts with the prefix, or -1. The prefixes include "
     * (", so "Sports (" matches only the Sports group and not a longer name that starts with
     * Sports.
     */
    private int indexOf(String prefix) {
        List<String> titles = groupTitles();
        for (int g = 0; g < titles.size(); g++) {
            if (titles.get(g).startsWith(prefix)) {
                return g;
            }
        }
        return -1;
    }

    private View row(int group, int child) {
        live.adapter.getGroupCount();
        View row = live.adapter.getChildView(group, child, false, null, live.groupList);
        assertNotNull(row);
        return row;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
