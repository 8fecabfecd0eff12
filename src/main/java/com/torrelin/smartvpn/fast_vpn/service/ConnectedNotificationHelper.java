/*
 * Posts a low-priority notification titled with the app name plus "-Monitor", then returns its id
 * and Notification object so a caller can hand them to startForeground. showConnectedNotification
 * first registers the channel on Android O and later. It then builds the notification on that
 * channel id and posts it under a fixed id. Android treats creating a channel whose id already
 * exists as an update, not an error, so every call can repeat the registration.
 */
package com.torrelin.smartvpn.fast_vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.torrelin.smartvpn.fast_vpn.R;

public class ConnectedNotificationHelper {
    /**
     * The channel id must equal the one created in createNotificationChannel, or the notification
     * is not shown on Android O and above.
     */
    private static Notification buildConnectedNotification(Context context) {
        NotificationCompat.Builder notificationBuilder = null;

        // Notification builder object tho create notifications
        notificationBuilder =
                new NotificationCompat.Builder(context, "app.example.monitor.quickscreenshot");

        // Icon and title for the notification
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The title is the app_name string resource with "-Monitor" appended, so a name of "Acme"
        // gives "Acme-Monitor".
        notificationBuilder.setContentTitle(context.getString(R.string.app_name) + "-Monitor");


        // keep the notification after the user taps it
        notificationBuilder.setAutoCancel(false);
        // make it less important
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);

        return notificationBuilder.build();
    }

    private static void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (O); below that NotificationCompat ignores
        // the builder's channel id and uses the builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the channel's IMPORTANCE_LOW decides how the notification is
            // presented, and the builder's PRIORITY_LOW only matters on older versions.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("app.example.monitor.quickscreenshot", "app.example.monitor.quickscreenshot", importance);
            // VISIBILITY_PRIVATE shows only a redacted form of the notification on a secure lock
            // screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE
            );
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static Pair<Integer, Notification> showConnectedNotification(
            Context context) {
        // The channel must exist before notify on Android O and later, so this call has to come
        // before posting.
        createNotificationChannel(context);

        final Notification notification = buildConnectedNotification(context);
        // DisconnectedNotificationHelper posts under this same id, so whichever helper posts last
        // replaces the other's notification.
        final int id=1337;

        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);

        // The Pair carries the id and object so the caller can pass the same pair to
        // startForeground.
        return new Pair<>(id, notification);
    }
}
