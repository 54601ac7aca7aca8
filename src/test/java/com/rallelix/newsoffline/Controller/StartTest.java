/*
 * Robolectric tests of MainActivity's start. They cover the splash giving way to the pager and the
 * delayed ad, the first-launch language dialog, tab and Back navigation with the tab highlight,
 * and the CrashHandler installed as the default uncaught-exception handler. Each test starts the
 * app through AppHost or Robolectric directly and advances the main looper so posted work runs.
 * App singletons such as DataManager, ConfigPreferences and NotificationBroadcaster are read or
 * changed directly to set up or check state.
 */
package com.rallelix.newsoffline.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.R;
import com.rallelix.newsoffline.View.CustomCheckBoxView;
import com.rallelix.newsoffline.View.SettingsFragment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Text colour of the selected tab. assertHighlighted expects every other tab's text to be
     * white.
     */
    private static final int HIGHLIGHT = Color.parseColor("#C0CA33");
    private static final int[] TABS = { R.id.homeButtonId, R.id.liveButtonId, R.id.markedButtonId,
            R.id.sourcesButtonId, R.id.settingsButtonId, R.id.aboutButtonId };

    // Splash with the version, then Home highlighted, then the ad 3 s later (on and off).
    @Test
    public void splashThenHomeThenAd() {
        // Built directly instead of through AppHost so the splash can be inspected before the
        // pager appears.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("version: 1.0", ((TextView) activity.findViewById(R.id.versionDetailsId)).getText().toString());
        // No pager yet, because the splash layout is still up.
        assertNull(activity.findViewById(R.id.fragmentPagerId));

        AppHost.waitUntil(() -> activity.findViewById(R.id.fragmentPagerId) != null);
        // The splash lasts at least 1500 ms, measured from the activity's startTime.
        assertTrue(System.currentTimeMillis() - activity.startTime.getTime() >= 1500);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.fragmentPagerId)).getCurrentItem());
        assertHighlighted(activity, R.id.homeButtonId);

        // The ad container stays empty until the delayed ad insertion runs.
        FrameLayout ads = (FrameLayout) activity.findViewById(R.id.adViewId);
        assertEquals(0, ads.getChildCount());
        // Advancing the looper 3000 ms lets the delayed ad task run. It adds exactly one AdView
        // and leaves the container visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // A second start, with ads switched off in ConfigPreferences before its 3 s delay passes.
        // Its ad task then leaves the container hidden and empty.
        MainActivity second = AppHost.start();
        ConfigPreferences.getInstance().putBoolean("Settings_ShowAds", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        FrameLayout noAds = (FrameLayout) second.findViewById(R.id.adViewId);
        assertEquals(View.GONE, noAds.getVisibility());
        assertEquals(0, noAds.getChildCount());
    }

    // First-launch language dialog: ENGLISH on, last one can't be cleared, close applies, once only.
    @Test
    public void firstLaunchLanguageDialog() {
        AppHost.start();
        // Robolectric gives each test a fresh application, so this start counts as a first launch
        // and the language dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Choose your news languages", ((TextView) dialog.findViewById(R.id.titleTextId)).getText().toString());
        GridLayout grid = (GridLayout) dialog.findViewById(R.id.gridId);
        Map<String, CustomCheckBoxView> boxes = new HashMap<>();
        List<String> checked = new ArrayList<>();
        // Indexes the grid's boxes by label and notes which ones start checked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CustomCheckBoxView box = (CustomCheckBoxView) grid.getChildAt(i);
            boxes.put(box.getText().toString(), box);
            if (box.isChecked()) {
                checked.add(box.getText().toString());
            }
        }
        // Eight boxes, one for each Language constant, each labelled with the constant's name.
        assertEquals(8, boxes.size());
        for (SingleSiteData.Language language : SingleSiteData.Language.values()) {
            assertTrue(language.name(), boxes.containsKey(language.name()));
        }
        assertEquals(List.of("ENGLISH"), checked);

        // Clicking the only checked language is refused: the box stays checked and a toast
        // explains why.
        boxes.get("ENGLISH").performClick();
        assertTrue(boxes.get("ENGLISH").isChecked());
        assertEquals("Select at least one language", ShadowToast.getTextOfLatestToast());

        boxes.get("HINDI").performClick();
        dialog.findViewById(R.id.closeButtonId).performClick();
        // The close button's effect on the sources comes from a dismiss listener that runs from
        // the looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Each site's filter must now be on exactly when its language is ENGLISH or HINDI.
        // getSites returns untyped elements, hence the cast.
        Map<String, Boolean> sources = DataManager.getInstance().getSourceFilters();
        for (Object entry : DataManager.getInstance().getSites()) {
            SingleSiteData site = (SingleSiteData) entry;
            boolean wanted = site.language == SingleSiteData.Language.ENGLISH
                    || site.language == SingleSiteData.Language.HINDI;
            assertEquals(site.siteName, wanted, sources.get(site.siteName));
        }

        AppHost.start();
        // A later start opens no new dialog, because the latest one is still the first dialog, so
        // the language choice is not asked again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // Tab buttons and swipes move the pager and the highlight; Back closes help, goes back, leaves.
    @Test
    public void tabsSwipesAndBack() {
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity> host = AppHost.host();
        MainActivity activity = host.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragmentPagerId);

        // Every page stays alive whichever tab is chosen: going Home keeps the Settings page's view.
        activity.findViewById(R.id.aboutButtonId).performClick();
        View settings = AppHost.page(activity, SettingsFragment.class).getView();
        activity.findViewById(R.id.homeButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame compares the view object itself, so a recreated Settings view would fail even
        // if its content were identical.
        assertSame(settings, AppHost.page(activity, SettingsFragment.class).getView());

        activity.findViewById(R.id.liveButtonId).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertHighlighted(activity, R.id.liveButtonId);

        // The page is changed directly, as a swipe would change it, to show that the highlight
        // follows page changes and not only button clicks.
        pager.setCurrentItem(3);
        assertHighlighted(activity, R.id.sourcesButtonId);

        View help = activity.findViewById(R.id.helpTextCardViewId);
        // Back first hides a visible help card and stays on page 3.
        activity.showHelpText(true, R.string.help_live);
        assertEquals(View.VISIBLE, help.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(3, pager.getCurrentItem());

        // Each further Back moves one page toward Home, from 3 to 2, 1 and then 0, without
        // finishing the activity.
        for (int page = 2; page >= 0; page--) {
            activity.onBackPressed();
            assertEquals(page, pager.getCurrentItem());
            assertFalse(activity.isFinishing());
        }
        assertHighlighted(activity, R.id.homeButtonId);
        // Back on the Home page finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Once the app is left and destroyed, its screens no longer listen: only the DataManager does.
        host.pause().stop().destroy();
        // A count of 1 shows that every activity and fragment observer removed itself during the
        // lifecycle calls.
        assertEquals(1, NotificationBroadcaster.getInstance().countObservers());
    }

    // The default handler is a CrashHandler that sends a chooser around an e-mail with the trace.
    @Test
    @SuppressWarnings("removal")
    public void crashReportChooser() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // The handler the app installed at start. It is restored in finally so later tests keep
        // it.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(original instanceof CrashHandler);
        RuntimeException boom = new RuntimeException("boom");
        boolean exitStopped = false;
        // A security manager that allows everything except exit turns the handler's System.exit
        // into a catchable SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the handler on this thread. It is expected to kill the process and then exit
            // with status 10.
            original.uncaughtException(Thread.currentThread(), boom);
        } catch (SecurityException e) {
            exitStopped = "exit 10".equals(e.getMessage());
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(original);
            // crashHandled is cleared again so this static flag does not carry over into later
            // tests.
            MainApplication.crashHandled = false;
        }
        assertTrue(exitStopped);
        // Robolectric's ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The handler started a chooser around an ACTION_SEND, whose subject and text are checked
        // below.
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("News Offline crash report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        StringWriter trace = new StringWriter();
        boom.printStackTrace(new PrintWriter(trace));
        // The expected text is the full stack trace exactly as printStackTrace writes it, so any
        // added or missing text in the report fails the match.
        assertEquals(trace.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks every tab: the given tab must have the HIGHLIGHT text colour and the rest white. A
     * failing tab is named by its resource entry name.
     */
    private static void assertHighlighted(MainActivity activity, int tabId) {
        for (int id : TABS) {
            int colour = ((TextView) activity.findViewById(id)).getCurrentTextColor();
            assertEquals(activity.getResources().getResourceEntryName(id), id == tabId ? HIGHLIGHT : Color.WHITE, colour);
        }
    }
}
