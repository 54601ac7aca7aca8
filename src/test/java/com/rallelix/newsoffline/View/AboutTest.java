/*
 * Opens the About page from the main activity and taps each entry, checking what each tap
 * produces. Asset pages must open in a dialog with a WebView, and feedback must start a chooser
 * around a send intent. Help icons must put rendered HTML into the shared help text view, and the
 * store entries must fall back from the market link to the web link and then to a toast. The store
 * checks rely on handlers registered in the shadow package manager by addHandler, and on
 * checkActivities(true), so the outcome depends on which link schemes have a handler.
 */
package com.rallelix.newsoffline.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    // Version, credits and licence pages, store links with their fallbacks, feedback mail, help icons.
    @Test
    public void aboutPageEntriesWork() {
        MainActivity activity = AppHost.startEnglish();
        activity.findViewById(R.id.aboutButtonId).performClick();
        // AppHost.page returns the About fragment instance after the about button has switched
        // pages, and its view is the root for every entry lookup below.
        View about = AppHost.page(activity, AboutFragment.class).getView();
        Application app = activity.getApplication();

        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionNameId)).getText().toString());

        assertPageOpens(about, R.id.creditsTextViewId, "file:///android_asset/Credits.html");
        assertPageOpens(about, R.id.licenseTextViewId, "file:///android_asset/LICENSE-2.0.html");

        about.findViewById(R.id.feedbackTextViewId).performClick();
        // The tap starts a chooser, and the actual mail intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient is the contact string resource itself, and the subject is the fixed prefix
        // "feedback: ".
        assertArrayEquals(new String[] { activity.getString(R.string.about_contact_desc) },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("feedback: ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        TextView help = (TextView) activity.findViewById(R.id.helpTextId);
        about.findViewById(R.id.ratingsHelpViewId).performClick();
        // The help view holds rendered HTML, so the expected text goes through Html.fromHtml
        // before the plain strings are compared.
        assertEquals(Html.fromHtml(activity.getString(R.string.help_ratings)).toString(), help.getText().toString());
        about.findViewById(R.id.feedbackHelpViewId).performClick();
        assertEquals(Html.fromHtml(activity.getString(R.string.help_feedback)).toString(), help.getText().toString());

        // Store links: no app at all gives the toast, a browser only gets the web link, a store gets the market link.
        shadowOf(app).checkActivities(true);
        String market = activity.getString(R.string.about_app_market_link);
        String web = activity.getString(R.string.about_app_web_link);
        about.findViewById(R.id.ratingsTextViewId).performClick();
        assertEquals(activity.getString(R.string.about_app_link_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        addHandler(activity, web);
        // The check-latest entry uses the same fallback as ratings: only the web link is handled,
        // so the started intent carries it.
        about.findViewById(R.id.checkLatestTextViewId).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(web, view.getDataString());

        addHandler(activity, market);
        // Once a market handler exists, the ratings entry picks the market link ahead of the web
        // link.
        about.findViewById(R.id.ratingsTextViewId).performClick();
        assertEquals(market, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Taps an entry, expects a showing dialog whose WebView last loaded url, then checks that the
     * close button dismisses it.
     */
    private static void assertPageOpens(View about, int entry, String url) {
        about.findViewById(entry).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webviewtId)).getLastLoadedUrl());
        dialog.findViewById(R.id.closeButtonId).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void addHandler(MainActivity activity, String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name comes from the link's scheme, so the web and market handlers differ
        // when their schemes differ.
        info.activityInfo.packageName = "handler.of." + Uri.parse(link).getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }
}
