// Stand-in for the OneSignal push SDK: keeps the handlers it is given; no push service.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    /** Called when the user taps a notification. */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    /** Called when a notification arrives while the app is in the foreground; it decides whether it shows. */
    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent event);
    }

    static OSNotificationOpenedHandler openedHandler;
    static OSNotificationWillShowInForegroundHandler receivedHandler;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {}

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        receivedHandler = handler;
    }

    public static void initWithContext(Context context) {}

    public static void setAppId(String id) {}

    public static OSNotificationOpenedHandler getOpenedHandler() {
        return openedHandler;
    }

    public static OSNotificationWillShowInForegroundHandler getReceivedHandler() {
        return receivedHandler;
    }
}
