/*
 * Test helper that drives the app under Robolectric and waits out its asynchronous work by
 * advancing the main looper. host builds and sets up MainActivity, then waitUntil steps the looper
 * until the pager view exists. start, startEnglish and startAndPull build on that; the last points
 * the JVM's HTTP proxy at a FeedServer for one pull. settle waits for the DataManager's cache
 * state to leave CACHE_UPDATE_ONGOING, then for AsyncTask's serial executor to drain. State lives
 * in the app's singletons and Robolectric's shadows, which every test shares.
 */
package com.rallelix.newsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.RSS.RSSFeedMessage;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays Android's part in tests: starts the app as its manifest declares it (Robolectric creates
 * MainApplication, then the launcher activity) and runs the main looper while the app's
 * background tasks work.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The next started activity is a chooser around a plain-text send of the title and link. */
    public static void assertSharedByChooser(RSSFeedMessage article) {
        // Robolectric's shadow keeps the activities the app asked to start, and each call takes
        // one of them. If no start is recorded, it returns null and the next line fails.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(article.getTitle() + "\n" + article.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts the app and returns once the splash has given way to the main screen. */
    public static MainActivity start() {
        return host().get();
    }

    /** As start(), returning the activity's controller, through which the host later destroys it. */
    public static ActivityController<MainActivity> host() {
        // setup runs create, start, postCreate, resume and visible. At that point the activity
        // still shows its splash, so the pager does not exist yet.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        // The pager view appearing marks the end of the splash. StartTest expects this to take at
        // least 1500 ms, which waitUntil reaches by advancing the looper clock.
        waitUntil(() -> host.get().findViewById(R.id.fragmentPagerId) != null);
        return host;
    }

    /** Starts the app and closes the first-launch language dialog: the English sources stay on. */
    public static MainActivity startEnglish() {
        MainActivity activity = start();
        // Takes the latest dialog to be the language dialog, which the app shows on a fresh start.
        // Closing it without clicks keeps its preselected ENGLISH.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButtonId).performClick();
        // The dialog's dismiss listener, which switches the sources, runs from the looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the app with the English sources and pulls once, through the Home page's live entry. */
    public static MainActivity startAndPull() throws IOException {
        MainActivity activity = startEnglish();
        // Starting the server sets the JVM's http proxy properties, so the pull's requests reach
        // it. The finally block clears them even when the wait fails.
        FeedServer server = FeedServer.start();
        try {
            // Tapping the Home page's live entry starts the pull round that settle then waits out.
            activity.findViewById(R.id.liveNewsTextViewId).performClick();
            settle();
        } finally {
            server.stop();
        }
        return activity;
    }

    /** The pager's page of the given fragment type. */
    public static <T> T page(MainActivity activity, Class<T> type) {
        // Returns the first fragment of the given type in the fragment manager's list. The
        // assertion fails when none is attached.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper, 10 ms of its clock at a time, until done holds (30 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        // Each step advances Robolectric's looper clock by 10 ms and runs whatever became due. It
        // then sleeps 10 ms of real time so background threads can progress. 3000 steps give the
        // 30 s cap.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so holding on the last step still
        // passes, and a timeout fails with this message.
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Waits until a pull round has ended and the database writes it queued have run. */
    public static void settle() {
        // With an always-true step, only the cache state and the executor drain decide when the
        // wait ends.
        settle(() -> true);
    }

    /** As settle(), checking also at every step of the wait that the given step holds. */
    public static void settle(BooleanSupplier step) {
        // First stage: the pull round is over once the cache state is no longer
        // CACHE_UPDATE_ONGOING.
        waitUntil(() -> step.getAsBoolean()
                && DataManager.getInstance().getCacheState() != DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING);
        CountDownLatch queued = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order. This marker therefore
        // counts down only after every task queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        // step is rechecked during the drain as well, so a step that stops holding keeps the wait
        // going until it holds again or time runs out.
        waitUntil(() -> step.getAsBoolean() && queued.getCount() == 0);
    }
}
