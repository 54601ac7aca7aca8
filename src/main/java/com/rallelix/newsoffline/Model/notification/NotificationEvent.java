/*
 * Pairs one event kind with the SingleSiteData it concerns, for delivery to observers. With the
 * one-argument constructor, data stays null, so observers must check it before use.
 */
package com.rallelix.newsoffline.Model.notification;

import com.rallelix.newsoffline.Model.DataManagement.SingleSiteData;

/**
 * holds data that accompanies notification
 */
public class NotificationEvent {

    public NotificationEvent(INotificationListener.EVENT event) {
        this.event = event;
    }

    public NotificationEvent(INotificationListener.EVENT event, SingleSiteData data) {
        this.event = event;
        this.data = data;
    }

    public INotificationListener.EVENT event;
    public SingleSiteData data;
}
