/*
 * Process-wide singleton Observable that passes notification events to registered observers.
 * Callers register with addListener. notifyListeners then wraps the event, and optionally a
 * SingleSiteData, in a NotificationEvent, marks the observable as changed and calls each
 * registered observer's update. Delivery is synchronous, on the thread that called
 * notifyListeners, so a slow observer delays the sender.
 */
package com.rallelix.newsoffline.Model.notification;

import android.util.Log;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;

import java.util.Observable;
import java.util.Observer;

/**
 * Holds list of listeners that receive notification events
 * Used for sending updates to the UI
 */
public class NotificationBroadcaster extends Observable {
    private static volatile NotificationBroadcaster instance = null;
    private final String tag = NotificationBroadcaster.class.getName();

    private NotificationBroadcaster (){

    }

    /**
     * Lazily creates the single instance. The method is synchronized, so two threads making the
     * first call at the same time cannot create two instances.
     */
    public static synchronized NotificationBroadcaster getInstance() {
        if (instance == null) {
            instance = new NotificationBroadcaster();
        }
        return instance;
    }

    public synchronized void notifyListeners(INotificationListener.EVENT newEvent) {
        Log.d(tag, "notifyAllObservers: " + newEvent);
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag again after notifying.
        setChanged();
        instance.notifyObservers(new NotificationEvent(newEvent));
    }

    public synchronized void notifyListeners(INotificationListener.EVENT newEvent, SingleSiteData newData) {
        Log.d(tag, "notifyAllObservers: " + newEvent);
        setChanged();
        instance.notifyObservers( new NotificationEvent(newEvent, newData));
    }

    /**
     * Observable ignores an observer that is already registered, so adding the same listener twice
     * does not double its deliveries.
     */
    public void addListener(final Observer listener) {
        addObserver(listener);
    }

    /**
     * Removes every observer at once, including background listeners such as AutoPullTask, not
     * only the UI.
     */
    public void clearListeners() {
        deleteObservers();
    }

    public void removeListener(final Observer listener) {
        deleteObserver(listener);
    }

}
