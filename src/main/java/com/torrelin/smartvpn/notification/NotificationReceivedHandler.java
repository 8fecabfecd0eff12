package com.torrelin.smartvpn.notification;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

/**
 * A notification that arrives while the app is open is shown as it came.
 */
public class NotificationReceivedHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {
    public NotificationReceivedHandler(Context context) {
    }

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        // Completing with the notification itself displays it unchanged. Completing with null
        // would suppress it.
        event.complete(event.getNotification());
    }
}
