// Stand-in for OneSignal's OSNotificationReceivedEvent: complete(notification) lets it show, complete(null) drops it.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private OSNotification shown;
    private boolean completed;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        completed = true;
        shown = notification;
    }

    /** The notification that is to be shown, or null while not completed or when dropped. */
    public OSNotification getShownNotification() {
        return completed ? shown : null;
    }
}
