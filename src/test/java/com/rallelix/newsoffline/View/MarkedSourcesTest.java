/*
 * Drives the Marked and Sources pages of MainActivity under Robolectric, starting the app through
 * AppHost and reading results from views, shadows, the ConfigManager preferences, the database and
 * the DataManager singleton. Each test reaches a page by clicking its navigation button and only
 * then fetches the fragment with AppHost.page, so the fragment's adapter and list are read after
 * that click. Restarts go through AppHost.start, and the checks made after them require marked
 * items and source toggles to be persisted rather than held only in memory. The private helpers
 * wait for the marked list, search the grouped live articles and read texts from row views.
 */
package com.rallelix.newsoffline.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NewsDatabaseHelper;
import com.rallelix.newsoffline.Model.DataManagement.NewsGroup;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;
import com.rallelix.newsoffline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkedSourcesTest {

    // An item marked from the Live dialog is listed, kept after a restart, opened, shared and deleted.
    @Test
    public void markedItemIsListedOpenedSharedAndDeleted() throws Exception {
        // startAndPull is used here and plain start only for the restart, so articles exist before
        // group 0 is expanded and its first child is taken.
        MainActivity activity = AppHost.startAndPull();
        LiveFragment live = AppHost.page(activity, LiveFragment.class);
        // The count is requested and discarded before a child view is built; groupTitle makes the
        // same call before getGroupView.
        live.adapter.getGroupCount();
        live.groupList.expandGroup(0);
        View item = live.adapter.getChildView(0, 0, false, null, live.groupList);
        // The child view carries its RSSFeedMessage as its tag, and that message supplies the
        // expected values for every later check.
        RSSFeedMessage msg = (RSSFeedMessage) item.getTag();
        item.performClick();
        // Clicking the item opens a dialog whose mark button marks the message; settle lets that
        // work finish before the Marked page is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.markButtonId).performClick();
        AppHost.settle();

        ListView list = markedList(activity);
        View row = list.getChildAt(0);
        // Exactly one row is expected, since this is the only item marked.
        assertEquals(1, list.getCount());
        assertEquals(msg.getSource(), text(row, R.id.siteNameViewId));
        assertEquals(msg.getTitle(), text(row, R.id.titleViewId));
        assertEquals(msg.getFormattedDate(), text(row, R.id.dateViewId));

        // Restart: markedtable brings the item back.
        activity = AppHost.start();
        list = markedList(activity);
        row = list.getChildAt(0);
        assertEquals(msg.getTitle(), text(row, R.id.titleViewId));

        // Tapping the title opens the full-story dialog, which must load the item's link into its
        // WebView and hide the mark button.
        row.findViewById(R.id.titleViewId).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertEquals(msg.getLink(), shadowOf((WebView) full.findViewById(R.id.contentWebViewId)).getLastLoadedUrl());
        assertEquals(View.GONE, full.findViewById(R.id.markButtonId).getVisibility());
        full.findViewById(R.id.shareButtonId).performClick();
        AppHost.assertSharedByChooser(msg);
        full.findViewById(R.id.closeButtonId).performClick();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the same tap then gives a toast
        // instead of the dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.findViewById(R.id.titleViewId).performClick();
        assertEquals("To Read Full Story Connect Network", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.deleteImageViewId).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Marked Link?", shadowOf(ask).getMessage().toString());
        // The negative button cancels, so the row and the count of 1 must stay.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertEquals(1, list.getCount());

        row.findViewById(R.id.deleteImageViewId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // list was reassigned after the restart, so it is not effectively final and cannot be
        // captured by the lambda; this copy can.
        ListView shown = list;
        AppHost.waitUntil(() -> shown.getChildCount() == 0);
        AppHost.settle();
        assertEquals(0, list.getCount());
        // The table is counted as well, so the delete must reach markedtable and not only the
        // adapter.
        assertEquals(0, new NewsDatabaseHelper(activity).countRows("markedtable"));
    }

    // Sources by language with "(checked /total)"; a toggle is saved, survives a restart and the Live list follows.
    @Test
    public void uncheckedSourceIsSavedAndLeavesLive() throws Exception {
        MainActivity activity = AppHost.startAndPull();
        activity.findViewById(R.id.sourcesButtonId).performClick();
        SourcesFragment sources = AppHost.page(activity, SourcesFragment.class);
        // Eight language groups are expected, in the order of names below.
        assertEquals(8, sources.adapter.getGroupCount());
        String[] names = { "ENGLISH", "HINDI", "BENGALI", "MARATHI", "PUNJABI", "KANNADA", "TAMIL", "MALAYALAM" };
        for (int g = 0; g < 8; g++) {
            int total = sources.adapter.getChildrenCount(g);
            // Default state: every English source is checked and no other language has any, so
            // titles read e.g. "ENGLISH (20 /20)" and "HINDI (0 /12)".
            int checked = g == 0 ? total : 0;
            assertEquals(names[g] + " (" + checked + " /" + total + ")", groupTitle(sources, g));
        }
        int english = sources.adapter.getChildrenCount(0);

        sources.listView.expandGroup(0);
        CustomCheckBoxView box = (CustomCheckBoxView) sources.adapter
                .getChildView(0, 0, false, null, sources.listView).findViewById(R.id.checkboxId);
        String site = box.getText().toString();
        assertTrue(hasLiveItemOf(site));
        // Unchecking the first English source must at once lower the title by one, e.g. "ENGLISH
        // (19 /20)", store false under the site name and drop that site's items from the grouped
        // live articles, all without a settle.
        box.setChecked(false);
        assertEquals("ENGLISH (" + (english - 1) + " /" + english + ")", groupTitle(sources, 0));
        // getBoolean's default is true, so only a stored false value passes.
        assertFalse(activity.getSharedPreferences("ConfigManager", Context.MODE_PRIVATE).getBoolean(site, true));
        assertFalse(hasLiveItemOf(site));

        // One group open at a time; the collapse button closes it.
        sources.listView.expandGroup(1);
        assertFalse(sources.listView.isGroupExpanded(0));
        sources.listView.expandGroup(0);
        assertFalse(sources.listView.isGroupExpanded(1));
        // Builds the view at child index 13, so English needs at least fourteen sources; after it
        // the collapse button is expected to be visible, and clicking it closes group 0.
        sources.adapter.getChildView(0, 13, false, null, sources.listView);
        assertEquals(View.VISIBLE, sources.collapseFab.getVisibility());
        sources.collapseFab.performClick();
        assertFalse(sources.listView.isGroupExpanded(0));

        // Restart: the choice is read back from the preferences.
        activity = AppHost.start();
        activity.findViewById(R.id.sourcesButtonId).performClick();
        assertEquals("ENGLISH (" + (english - 1) + " /" + english + ")", groupTitle(AppHost.page(activity, SourcesFragment.class), 0));
        // assertFalse unboxes the map's value, so the filters must hold an entry for the site, set
        // to false.
        assertFalse(DataManager.getInstance().getSourceFilters().get(site));
        AppHost.settle();
    }

    /**
     * Opens the Marked page and waits for exactly one row, so callers must have one marked item;
     * the list is returned after that wait.
     */
    private static ListView markedList(MainActivity activity) {
        activity.findViewById(R.id.markedButtonId).performClick();
        ListView list = (ListView) AppHost.page(activity, MarkedFragment.class).getView().findViewById(R.id.listViewId);
        AppHost.waitUntil(() -> list.getChildCount() == 1);
        return list;
    }

    /**
     * Scans every feed of every group in DataManager and returns true on the first message whose
     * source equals site; elements are cast, so any other type would throw ClassCastException.
     */
    private static boolean hasLiveItemOf(String site) {
        for (Object group : DataManager.getInstance().getGroupedArticles()) {
            for (Object msg : ((NewsGroup) group).getFeeds()) {
                if (site.equals(((RSSFeedMessage) msg).getSource())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the group view and returns its title text, such as "ENGLISH (19 /20)".
     */
    private static String groupTitle(SourcesFragment sources, int group) {
        sources.adapter.getGroupCount();
        return text(sources.adapter.getGroupView(group, false, null, sources.listView), R.id.groupTitleTextViewId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
