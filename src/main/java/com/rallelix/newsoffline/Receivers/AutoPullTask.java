/*
 * Background task started by BroadcastIntentReceiver that handles one action string. On a
 * connectivity change it only tells NetworkManager that the state changed. On the alarm action it
 * asks the receiver whether an automatic pull is allowed. If so, it registers itself with
 * NotificationBroadcaster and starts loading or refreshing the feeds. In every alarm case it then
 * schedules the next alarm. Events from the broadcaster continue the work in update:
 * CACHE_LOADED_FROM_DB starts a refresh, and CACHING_FINISHED unregisters the task and releases
 * the receiver's wake lock.
 */
package com.rallelix.newsoffline.Receivers;

import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.rallelix.newsoffline.Model.DataManagement.AlarmScheduler;
import com.rallelix.newsoffline.Model.DataManagement.DataManager;
import com.rallelix.newsoffline.Model.DataManagement.NetworkManager;
import com.rallelix.newsoffline.Model.notification.INotificationListener;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;
import com.rallelix.newsoffline.Model.notification.NotificationEvent;

import java.util.Observable;
import java.util.Observer;

class AutoPullTask extends AsyncTask implements Observer {

    final BroadcastIntentReceiver receiver; 

    AutoPullTask ( BroadcastIntentReceiver receiver){
        this.receiver = receiver;
    }


    /**
     * Expects at least one parameter. Only params[0] is read, and it is also returned as the task
     * result.
     */
    protected String handleAction(String ...params) {
        Log.d(receiver.tag, "doInBackground params: " + params[0]);
        if(params[0].equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){

            NetworkManager.getInstance().notifyNetworkStateChanged();

        }else if(params[0].equalsIgnoreCase("ACTION_ALARM_RECEIVER")){
            if(receiver.shouldAutoPull()){
                // The Handler on the main looper makes the toast and notification run on the UI
                // thread, because this method runs on the AsyncTask worker thread.
                Handler handler = new Handler(receiver.context.getMainLooper());
                handler.post(new ShowToastRunnable(this));
                Log.d(receiver.tag, "auto pull triggered");
                //get fresh data and save to db
                NotificationBroadcaster.getInstance().addListener(this);
                // A null site list means DataManager has not been initialised in this process. In
                // that case init runs here, and the refresh is started later from update when
                // CACHE_LOADED_FROM_DB arrives.
                if(DataManager.getInstance().getSites() == null){
                    DataManager.getInstance().init(receiver.context.getApplicationContext());
                }else {
                    DataManager.getInstance().refreshFeeds();
                }
            } else {
                Log.d(receiver.tag, "auto pull skipped");
                // No pull means no CACHING_FINISHED will arrive, so the wake lock the receiver
                // took for the alarm is released here instead.
                receiver.updateWakeLock(false);
            }
            // Reached whether or not the pull was allowed, so skipping a pull does not stop later
            // alarms.
            AlarmScheduler.getInstance().scheduleNextAlarm();
        }

        return params[0];
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask passes an Object[]. The cast succeeds because BroadcastIntentReceiver
        // calls execute with a String[].
        return handleAction((String[])params);
    }

    /*
    * triggered by NotificationBroadcaster
    * */
    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes a NotificationEvent, which is what both notifyListeners overloads in
        // NotificationBroadcaster send.
        INotificationListener.EVENT event = ((NotificationEvent) arg).event;
        Log.d(receiver.tag, "update: "+ event);
        try{
            if(event == INotificationListener.EVENT.CACHE_LOADED_FROM_DB){
                DataManager.getInstance().refreshFeeds();
            }else if(event == INotificationListener.EVENT.CACHING_FINISHED){
                //release wake lock & unregister as a listener to notification broadcaster
                NotificationBroadcaster.getInstance().removeListener(this);
                receiver.updateWakeLock(false);
            }
        }catch(Exception e){
            // An exception thrown while starting a refresh still releases the wake lock, so a
            // failed refresh does not keep the CPU awake.
            Log.d(receiver.tag, "caught exception: "+e.getMessage());
            //release wake lock
            receiver.updateWakeLock(false);
        }

    }


}
