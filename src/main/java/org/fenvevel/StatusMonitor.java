/*
 * Polls once a second on a Handler until the tunnel is idle and the main activity is ready. Other
 * code sets the shared static flags while a tunnel starts or stops.
 */
package org.fenvevel;

import android.os.Handler;

import org.fenvevel.android.client.VPNPRXY_ConnectionActivity;
import org.fenvevel.android.client.VPNPRXY_MainActivity;

public class StatusMonitor {
    public static android.os.Handler handler;
    public static boolean tunnelStarting=false;
    public static boolean tunnelStopping=false;
    public static boolean connectionShown=false;

    public static void startPolling() {
        // Only the first call schedules polling. The no-argument Handler binds to the calling
        // thread's Looper, so that thread must have one.
        if (handler == null) {
            handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next run is posted before the idle check, so removeCallbacksAndMessages
                    // below also cancels that pending run.
                    handler.postDelayed(this, 1000);
                    // Stop polling once nothing is busy and the main activity is ready
                    boolean idle=
                            !VPNPRXY_MainActivity.active &&
                            !tunnelStarting &&
                            !tunnelStopping &&
                            !VPNPRXY_ConnectionActivity.isVisible;
                    if(idle) {
                        if(VPNPRXY_MainActivity.isReady() && VPNPRXY_MainActivity.instance!=null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }, 1000);
        }
    }
}
