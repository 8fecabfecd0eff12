package com.torrelin.smartvpn.fast_vpn.service;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;

import org.fenvevel.android.client.VPNPRXY_MainActivity;

/**
 * Runs as a foreground service with a status notification. It does not return a binder and is
 * restarted by the system after being killed.
 */
public class VPNPRXY_ClosingService extends VpnService {
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android Q and above the foreground service type is passed as well
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The connected notification is posted and used as the foreground notification under
            // the same id, 1337.
            Pair<Integer, Notification> notification =
                    ConnectedNotificationHelper.showConnectedNotification(this);
            // From Android Q onward this overload also declares the foreground service type, which
            // must match a type the service is declared with.
            startForeground(notification.first, notification.second,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            Pair<Integer, Notification> notification =
                    ConnectedNotificationHelper.showConnectedNotification(this);
            // Before Android Q the two-argument overload is the only one available, so no service
            // type is passed.
            startForeground(notification.first, notification.second);
        }
        // The Handler is bound to the looper of the thread running onCreate, which is the main
        // thread for a service, so the runnable runs there.
        handler= new Handler();

        // Reschedules itself every 1000 ms until onDestroy removes it. Each run only builds a
        // string from VPNPRXY_MainActivity.i.
        final Runnable r = new Runnable()
        {
            public void run()
            {
                String message = "run: called.." + VPNPRXY_MainActivity.i;
                handler.postDelayed(this, 1000);
            }
        };

        //first argument is the runnable i.e. the code to be run
        //second parameter is the delay time
        handler.postDelayed(r, 1000);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

        // On Android Q and above the foreground service type is passed as well
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both helpers post under id 1337, so this replaces the connected notification instead
            // of adding a second one.
            Pair<Integer, Notification> notification =
                    DisconnectedNotificationHelper.showDisconnectedNotification(this);
            startForeground(notification.first, notification.second,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            Pair<Integer, Notification> notification =
                    DisconnectedNotificationHelper.showDisconnectedNotification(this);
            startForeground(notification.first, notification.second);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then receive a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
