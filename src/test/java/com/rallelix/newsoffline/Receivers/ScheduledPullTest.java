/*
 * Checks how the broadcast receiver handles the alarm, connectivity changes and its auto-pull
 * rules, by sending broadcasts to the application and reading Robolectric's shadow services. The
 * shared fields hold the app, the "ConfigManager" preferences the receiver reads, the connectivity
 * manager and the shadow alarm manager. wifi() and battery() set the network and battery state
 * that shouldAutoPull reads, and receive() then delivers an action. Tests that pull start a local
 * FeedServer and stop it in a finally block. allowed() skips broadcast delivery and calls
 * shouldAutoPull directly on a fresh receiver.
 */
package com.rallelix.newsoffline.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.rallelix.newsoffline.AppHost;
import com.rallelix.newsoffline.Controller.MainActivity;
import com.rallelix.newsoffline.FeedServer;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduledPullTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test sets the receiver's rules by writing keys into this file, such as
     * "Settings_AutoPull_<hour>" or the wifi-only and low-battery switches.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ConfigManager", Context.MODE_PRIVATE);
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The shadow lets the test read the alarms the receiver sets without waiting for them to fire.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * After this call the active network is a connected wifi network, which is what the wifi-only
     * rule accepts.
     */
    private void wifi() {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * With the scale fixed at 100, percent is the battery percentage as a level: 15 counts as low
     * for the skip rule and 50 does not, as autoPullRules shows.
     */
    private void battery(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    // Reaches the receiver through its manifest declaration, as Android delivers it.
    private void receive(String action) {
        app.sendBroadcast(new Intent(action));
    }

    // The alarm, allowed, shows toast and notification, pulls under a wake lock, sets the next alarm.
    @Test
    public void alarmPullsUnderWakeLock() throws Exception {
        AppHost.startEnglish();
        wifi();
        battery(80);
        // Five hours ahead, wrapped at midnight: at 21:xx this is (21 + 5) % 24 = 2. Only this
        // hour is switched on, so the next alarm is expected at exactly this hour.
        int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 24;
        prefs.edit().putBoolean("Settings_AutoPull_" + nextHour, true).commit();
        // No alarm exists before the broadcast, so any alarm found later was set by the receiver.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        FeedServer server = FeedServer.start();
        try {
            receive("ACTION_ALARM_RECEIVER");
            // The lock shows up only after the broadcast has been handled, so the test waits for
            // it before checking that it is held.
            AppHost.waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null);
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            AppHost.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
            assertEquals("Scheduled news pull", ShadowToast.getTextOfLatestToast());
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Scheduled news pull", shown.extras.getString(Notification.EXTRA_TITLE));
            // While the cache update is still ongoing the lock must still be held, which the next
            // assertion checks.
            AppHost.waitUntil(() -> DataManager.getInstance().getCacheState() == DataManager.CACHE_STATE.CACHE_UPDATE_ONGOING);
            assertTrue(lock.isHeld());
            // Once all pending work has run, the pull is finished: the lock is released, articles
            // are stored and the next alarm is set.
            AppHost.settle();
            assertFalse(lock.isHeld());
            assertTrue(DataManager.getInstance().getArticleCount() > 0);
            ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
            assertNotNull(next);
            Calendar at = Calendar.getInstance();
            // The trigger time is turned back into a calendar so that only its hour is compared
            // with nextHour.
            at.setTimeInMillis(next.getTriggerAtMs());
            assertEquals(nextHour, at.get(Calendar.HOUR_OF_DAY));
        } finally {
            server.stop();
        }
    }

    // Wifi only on a mobile network, or skip on low battery under 20 %, pulls nothing and frees the lock.
    @Test
    public void alarmNotAllowedReleasesLock() {
        AppHost.startEnglish();
        // Both limits are on and wifi() is not called, so the first alarm comes in on the default
        // mobile network and is refused by the wifi-only rule.
        prefs.edit().putBoolean("Settings_AutoPullOverWifiOnly", true)
                .putBoolean("Settings_SkipAutoPullLowBattery", true).commit();
        battery(80);
        receive("ACTION_ALARM_RECEIVER");
        // The test waits for a lock that was taken and then released, which shows that a refused
        // alarm still frees its wake lock.
        AppHost.waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null
                && !ShadowPowerManager.getLatestWakeLock().isHeld());
        // Second round: wifi passes the wifi-only rule, but 15 % is under the low-battery skip.
        wifi();
        battery(15);
        // The first lock is kept so the wait below can tell the second alarm's new lock apart from
        // it.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        receive("ACTION_ALARM_RECEIVER");
        AppHost.waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != first
                && !ShadowPowerManager.getLatestWakeLock().isHeld());
        AppHost.settle();
        // Neither refused round stored articles or posted a notification.
        assertEquals(0, DataManager.getInstance().getArticleCount());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    // A connectivity change is passed on as NETWORK_STATE_CHANGED; Home's connectivity text follows.
    @Test
    public void connectivityChangeReachesHome() {
        MainActivity activity = AppHost.start();
        TextView network = (TextView) activity.findViewById(R.id.networkInfoTextViewId);
        // The default shadow network reads as 2G until a broadcast reports a change.
        assertEquals("Connectivity: 2G", network.getText().toString());
        wifi();
        // Running the main looper without a broadcast leaves the text unchanged, so the later
        // update comes only from the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connectivity: 2G", network.getText().toString());
        receive(ConnectivityManager.CONNECTIVITY_ACTION);
        AppHost.waitUntil(() -> "Connectivity: WiFi".equals(network.getText().toString()));
    }

    /**
     * The receiver is built by hand and its context field is set directly, because onReceive is
     * never called here and shouldAutoPull reads state through this context.
     */
    private boolean allowed() {
        BroadcastIntentReceiver receiver = new BroadcastIntentReceiver();
        receiver.context = app;
        return receiver.shouldAutoPull();
    }

    // shouldAutoPull's rules: network, schedule switch, wifi only, low battery skip.
    @Test
    public void autoPullRules() {
        // Both optional limits are off, so the first checks test only the network and the schedule
        // switch.
        prefs.edit().putBoolean("Settings_AutoPullOverWifiOnly", false)
                .putBoolean("Settings_SkipAutoPullLowBattery", false).commit();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse("no network", allowed());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // Settings_ScheduleAutoPull has not been written yet, so the default the receiver reads
        // allows a pull on mobile.
        assertTrue("mobile, schedule on", allowed());
        prefs.edit().putBoolean("Settings_ScheduleAutoPull", false).commit();
        assertFalse("schedule off", allowed());
        prefs.edit().putBoolean("Settings_ScheduleAutoPull", true).putBoolean("Settings_AutoPullOverWifiOnly", true).commit();
        assertFalse("wifi only on mobile", allowed());
        wifi();
        assertTrue("wifi only on wifi", allowed());

        // Wifi and wifi-only are still on, so from here only the battery level and the skip switch
        // decide: 15 % is refused only while the skip is on, and 50 % passes.
        battery(15);
        assertTrue("15 %, skip off", allowed());
        prefs.edit().putBoolean("Settings_SkipAutoPullLowBattery", true).commit();
        assertFalse("15 %, skip on", allowed());
        battery(50);
        assertTrue("50 %, skip on", allowed());
    }
}
