/*
 * Receives connectivity-change and scheduled-alarm broadcasts and hands each one to a new
 * AutoPullTask. For the alarm, it first acquires a partial wake lock, which the task later
 * releases through updateWakeLock(false). shouldAutoPull combines user settings, network state and
 * battery level to decide whether the alarm should start a pull. context is stored by onReceive
 * and then read by AutoPullTask and ShowToastRunnable, so onReceive must run before either of them
 * uses it.
 */
package com.rallelix.newsoffline.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.Log;

import com.rallelix.newsoffline.Model.DataManagement.AlarmScheduler;
import com.rallelix.newsoffline.Model.DataManagement.ConfigPreferences;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;

public class BroadcastIntentReceiver extends BroadcastReceiver {
    /**
     * Replaced on every onReceive call, and shared with AutoPullTask and ShowToastRunnable through
     * package access.
     */
    Context  context;
    private PowerManager powerManager;
    /**
     * Holds the lock from the most recent acquire.
     */
    private PowerManager.WakeLock wakeLock;
    final String tag =BroadcastIntentReceiver.class.getName();


    /**
     * true creates and acquires a new partial wake lock, which keeps the CPU running while the
     * screen may turn off. false releases the current lock only if it is still held, so a second
     * release call does nothing.
     */
    final void updateWakeLock(boolean acquire){
        if(acquire){
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewsOffline");
            wakeLock.acquire();
        }else {
            if (wakeLock != null && wakeLock.isHeld()) {
                Log.d(tag, "release wake lock");
                wakeLock.release();
            }
        }

    }

    /**
     * Initialises the scheduler, preferences and network singletons with the current context
     * first, since the reads below go through them.
     */
    final boolean shouldAutoPull (){
        ConfigPreferences configPreferences = ConfigPreferences.getInstance();
        NetworkManager networkManager =NetworkManager.getInstance();
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
        alarmScheduler.init(context);
        configPreferences.init(context);
        networkManager.init(context);
        boolean ifAllowAutoPull = false;
        boolean ifScheduleAutoPull = false;
        boolean ifAllowPullOverWifiOnly = false;
        boolean ifNetworkConnected = false;
        boolean ifAllowPullOverLowBattery = false;

        // The stored setting means "skip on low battery", so it is negated here. A true value in
        // this variable means the battery level is not checked.
        ifAllowPullOverLowBattery = !configPreferences.getBoolean("Settings_SkipAutoPullLowBattery");

        ifScheduleAutoPull = configPreferences.getBoolean("Settings_ScheduleAutoPull");

        ifAllowPullOverWifiOnly = configPreferences.getBoolean("Settings_AutoPullOverWifiOnly");

        //is network connected
        if(networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.NONE && networkManager.getConnectivityState() != NetworkManager.NetworkConnectivityStates.UNKNOWN){
            ifNetworkConnected = true;
        }
        Log.d(tag, "network connection "+ ifNetworkConnected);
        //if yes then check if auto pull is scheduled
        if(ifNetworkConnected ==true){
            // A pull is allowed only when the network is connected and the schedule setting is on.
            // If the flag stays false here, none of the later checks can set it back to true.
            ifAllowAutoPull = true && ifScheduleAutoPull == true;
        }
        Log.d(tag, "ifScheduleAutoPull "+ ifAllowAutoPull);

        if(ifAllowAutoPull ==true && ifAllowPullOverLowBattery ==false ){
            //check battery level
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // the last battery intent without subscribing to future ones.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 15 with scale 100 gives 15.0, which is below 20, so the pull is
            // refused. Float division keeps fractions, so a value of 19.5 also blocks the pull.
            float batteryPct = level / (float) scale * 100;
            Log.d(tag, "Current Battery Percentage: " + batteryPct);
            if(batteryPct <20){
                ifAllowAutoPull = false;
            }
        }
        Log.d(tag, "battery level allowed  "+ ifAllowAutoPull);

        if(ifAllowAutoPull ==true && ifAllowPullOverWifiOnly == true){
            // With the wifi-only setting on, any connectivity state other than WIFI blocks the
            // pull.
            if((networkManager.getConnectivityState()) != NetworkManager.NetworkConnectivityStates.WIFI){
                ifAllowAutoPull = false;
            }
        }
        Log.d(tag, "cache over wifi "+ ifAllowAutoPull);

        return ifAllowAutoPull;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "onReceive intent: "+ intent);
        // Stored before the null check, so the field is refreshed even for an intent that is
        // ignored.
        this.context = context;
        //receives intent on network connectivity change and on scheduled alarm
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Log.d(tag, "onReceive intent action: "+ intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A connectivity change takes no wake lock, because the task only notifies
            // NetworkManager.
            new AutoPullTask(this).execute(new String[]{ConnectivityManager.CONNECTIVITY_ACTION});
        } else if (intent.getAction().equals("ACTION_ALARM_RECEIVER")) {
            // Acquired before the task starts: released by AutoPullTask, either when the pull is
            // skipped or when CACHING_FINISHED arrives.
            updateWakeLock(true);
            new AutoPullTask(this).execute(new String[]{"ACTION_ALARM_RECEIVER"});
        }

    }

}
