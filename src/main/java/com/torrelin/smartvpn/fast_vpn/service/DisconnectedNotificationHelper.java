/*
 * Posts a "Disconnected" notification that opens VPNPRXY_SplashScreen when tapped, and returns its
 * id and Notification for startForeground. showDisconnectedNotification registers the channel,
 * builds the notification on that channel id and posts it under id 1337.
 * ConnectedNotificationHelper uses the same channel id and notification id, so the two
 * notifications share one channel. Whichever helper posts last replaces the other in the
 * notification shade.
 */
package com.torrelin.smartvpn.fast_vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;

public class DisconnectedNotificationHelper {

    private static Notification buildDisconnectedNotification(Context context) {
        // An explicit Intent for VPNPRXY_SplashScreen, wrapped below so the system can launch it
        // when the notification is tapped.
        Intent intent = new Intent(context, VPNPRXY_SplashScreen.class);
        // Request code 0 with an equal Intent yields the same PendingIntent on later calls; a
        // mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = null;

        // Notification builder object tho create notifications
        notificationBuilder =
                new NotificationCompat.Builder(context, "app.example.monitor.quickscreenshot");

        // Tapping the notification opens the splash screen
        notificationBuilder.setContentIntent(pendingIntent);
        // Icon, title and text for the notification
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Title and text are fixed literals, not string resources, so they are not localized.
        notificationBuilder.setContentTitle("SuperFast VPN Disconnected");
        notificationBuilder.setContentText("Tap To Connect");

        // keep the notification after the user taps it
        notificationBuilder.setAutoCancel(false);
        // make it more important
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The builder set PRIORITY_HIGH, but that only governs devices below Android O; on O and
        // later the channel's importance applies instead.
        return notificationBuilder.build();
    }

    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance is LOW here even though the builder asks for high priority, so on Android
            // O and later this notification is presented at low importance.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // This is the same channel id and name as in ConnectedNotificationHelper; once the
            // channel exists, re-creating it cannot change its importance, so the first
            // registration's settings stay in force.
            NotificationChannel channel = new NotificationChannel("app.example.monitor.quickscreenshot", "app.example.monitor.quickscreenshot", importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE
            );
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static Pair<Integer, Notification> showDisconnectedNotification(
            Context context) {
        // The channel must be registered before notify, or Android O and later drops the
        // notification.
        createNotificationChannel(context);

        final Notification notification = buildDisconnectedNotification(context);
        // This is the same id ConnectedNotificationHelper uses, so this post replaces a connected
        // notification still in the shade.
        final int id=1337;

        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);

        return new Pair<>(id, notification);
    }
}
