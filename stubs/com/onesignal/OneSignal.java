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

    /** setNotificationOpenedHandler */
    public static void G1(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** setNotificationWillShowInForegroundHandler */
    public static void F1(OSNotificationWillShowInForegroundHandler handler) {
        receivedHandler = handler;
    }

    /** initWithContext */
    public static void L0(Context context) {}

    /** setAppId */
    public static void B1(String id) {}

    public static OSNotificationOpenedHandler getOpenedHandler() {
        return openedHandler;
    }

    public static OSNotificationWillShowInForegroundHandler getReceivedHandler() {
        return receivedHandler;
    }
}
