/*
 * Defines the observer type for notification events and the set of event kinds. Because it extends
 * java.util.Observer, implementers receive each event through update(Observable, Object).
 */
package com.rallelix.newsoffline.Model.notification;

import java.util.Observer;

/**
 * protocol used by application to listen to notification events
 */
public interface INotificationListener extends Observer {
    /**
     * Event kinds carried in NotificationEvent.event. Of the shown listeners, AutoPullTask acts
     * only on CACHE_LOADED_FROM_DB and CACHING_FINISHED.
     */
    enum EVENT {
        CACHE_LOADED_FROM_DB,
        CACHING_STARTED,
        REFRESH_UPDATE,
        REFRESH_FAILED,
        CACHING_FINISHED,
        NETWORK_STATE_CHANGED,
        LAUNCH_LIVE_TAB,
        LAUNCH_SETTINGS_TAB,
        SORT_MODE_CHANGED,
        CATEGORY_FILTER_CHANGED,
        SOURCES_CHANGED,
        PAGE_CHANGED,
        MARK_UPDATED,
        CACHE_CLEARED,
        ADS_OPTION_CHANGED,
        DATA_PULL_IN_PROGRESS,
        DATA_PULL_NO_NETWORK
    }
}
