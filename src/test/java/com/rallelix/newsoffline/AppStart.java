/*
 * Smoke test that boots the app through AppHost.start. It prints the tab labels, the pager's
 * current page and the Home page's text views to standard output. Only the tab labels, in order,
 * are asserted.
 */
package com.rallelix.newsoffline;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rallelix.newsoffline.Controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric, as the Android host, creates MainApplication and the launcher
 * activity; the splash and the cache load run, then this prints what the main screen shows.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The six tab buttons in screen order. The expected string in the assertion depends on this
     * order.
     */
    private static final int[] TABS = { R.id.homeButtonId, R.id.liveButtonId, R.id.markedButtonId,
            R.id.sourcesButtonId, R.id.settingsButtonId, R.id.aboutButtonId };

    /**
     * Home page text views whose contents are printed but never asserted, so their values can
     * change without failing the test.
     */
    private static final int[] HOME_TEXTS = { R.id.networkInfoTextViewId, R.id.lastUpdatedTextViewId,
            R.id.currentCacheSizeTextViewId, R.id.liveNewsTextViewId, R.id.liveNewsInfoId,
            R.id.cacheNewsTextViewId, R.id.cacheNewsInfoId, R.id.settingsLinkTextViewId };

    @Test
    public void mainScreenComes() {
        MainActivity activity = AppHost.start();

        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int id : TABS) {
            tabs.append(" [").append(((TextView) activity.findViewById(id)).getText()).append(']');
        }
        // Each label is wrapped in brackets, so an empty label still shows as [] in the output and
        // in the comparison.
        System.out.println(tabs);
        System.out.println("Page: " + ((ViewPager) activity.findViewById(R.id.fragmentPagerId)).getCurrentItem());
        for (int id : HOME_TEXTS) {
            System.out.println("  " + ((TextView) activity.findViewById(id)).getText());
        }

        assertEquals("Tabs: [Home] [Live] [Marked] [Sources] [Settings] [About]", tabs.toString());
    }
}
