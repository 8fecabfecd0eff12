package com.torrelin.smartvpn.notification;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens the notification's page: NsCAllsWebActivity gets the "link" and "type" of the
 * notification's additional data as extras. Without data both stay null and the page loads nothing.
 */
public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    private final Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        JSONObject data = result.getNotification().getAdditionalData();
        Intent intent = new Intent(context, NsCAllsWebActivity.class);
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            // The null fallback leaves the extra null when the key is absent from the data.
            intent.putExtra("link", data.optString("link", null));
            intent.putExtra("type", data.optString("type", null));
        }
        context.startActivity(intent);
    }
}
