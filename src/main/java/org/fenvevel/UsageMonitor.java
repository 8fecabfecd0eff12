/*
 * Measures a VPN session: a Handler loop ticking every 500 ms shows the elapsed time, reads the
 * device byte counters and adds what passed since the last tick to the day's usage stored through
 * Preferences. When the network drops, the stored usage reaches dataLimitMb, or the main activity
 * reports the VPN down, it runs the page's disconnect script and stops the closing service, which
 * also ends the loop. startTimer must be called first, as it sets the appContext that the network
 * checks use. The class also holds many static settings and ad unit ids shared across screens.
 */
package org.fenvevel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.fenvevel.android.client.VPNPRXY_ConnectionActivity;
import org.fenvevel.android.client.VPNPRXY_MainActivity;

public class UsageMonitor {
    /**
     * Non-null while the tick loop runs; startTimer and stopVpnService use it as the running flag.
     */
    public static Handler timerHandler;
    /**
     * Counter values seen at the previous tick or network change; the next tick measures from
     * them. A value of -1, which TrafficStats returns when counters are unsupported, makes
     * monitorDataUsage do nothing.
     */
    private static long baselineRxBytes;
    private static long baselineTxBytes;
    /**
     * Holds the stored total right after startTimer, but each tick overwrites it with only that
     * tick's megabytes.
     */
    static double dailyUsageMb;
    static Context appContext;
    /**
     * ConnectivityManager type the baselines were read for: TYPE_WIFI selects the total counters,
     * any other value the mobile ones.
     */
    static int connectionType;

    public static String labelT="11",labelU="11",labelV="11",labelW="11",labelX="11",labelY="11",labelZ="11";
    public static String networkTestBannerAdUnitId="",labelL,getStartBannerAdUnitId,connectionNativeAdId="0",labelS="1";
    /**
     * Stored usage at or above this many megabytes ends the session on the next tick.
     */
    public  static double dataLimitMb =100;
    public  static  boolean autoDisconnect=true;
    public static String textI="11",textJ="11",textK="11",countryName="11",textM="11",textN="11",textO="11",textP="11";
    public static String textA="11",textB="11",textC="11",textD="11",textE="11",textF="11",textG="11",textH="11";
    public static String backgroundColor="#201F1F",textColor="#ffffff",secondaryBackgroundColor="#18161C";
    public static  int stateN;
    public static String locationBackAdUnitId="11";
    public static  boolean showSkipButton,showAutoConnect,autoConnectOnStart,flagY,adShowing,flagQ,flagR;
    public static String disconnectAdUnitId="11",startConnectAdUnitId="11",startDisconnectAdUnitId="11",homeBannerAdUnitId="11",serversBannerAdUnitId="11",locationBannerAdUnitId="11",reportNativeAdId="11",backAdUnitId="11";
    public static String connectAdUnitId="11",serversAdUnitId="11",reportAdUnitId="11",interstitialAdId="11",serverSelectAdUnitId="11",serversBackAdUnitId="11",nativeAdId="11",mediumBannerAdUnitId="11",bannerSpeedTest="11",bannerWifi="11";
    public static String loadAdOnDemand="1",alternateBackAds="1",usageText="",serverSelectedAction,randomFromList,flagT;
    public static boolean isLoaded,isBackPressed,skipAds,skipReportAd,skipBackAd,vpnConnected;
    public static int countN,currentScreen,backPressCount;



    /**
     * Returns the active network's ConnectivityManager type. With no connected network it warns
     * the user, tears the session down and returns 0, which equals TYPE_MOBILE, so callers treat
     * it as a mobile network.
     */
    public static int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork.getType();
        } else {
            Toast.makeText(appContext, "Check Your Network Connection", Toast.LENGTH_SHORT).show();
            disconnect();
            stopVpnService();
            return 0;
        }
    }

    public static String timerText = "";

    /**
     * Example: 3,725,000 ms is 1 h, 62 min mod 60 = 2, 3725 s mod 60 = 5, giving 01:02:05. Hours
     * are not wrapped, so 100 hours prints as 100.
     */
    public static String formatElapsed(long millis) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
        );
    }
    /**
     * Acts only when the main activity's WebView exists: it runs the page's customDisconnect
     * script and stops the service. With no WebView it only logs, and the timer keeps running.
     */
    public static void disconnect()
    {
        String tag="VPNPRXY_Functionalities";

        Log.e(tag, "disconnected: "+ (VPNPRXY_MainActivity.webView != null ? VPNPRXY_MainActivity.webView.getUrl() : null) );
        if (VPNPRXY_MainActivity.webView !=null)
        {
            Log.e(tag, "disconnected: not null "+ VPNPRXY_MainActivity.webView.getUrl() );
            VPNPRXY_MainActivity.webView.loadUrl("javascript:customDisconnect()");
           stopVpnService();
        }
    }
    public static void onConnectionChanged(int newType) {
        // Rebaselining on a type change makes the next delta come from the new network's counters
        // instead of subtracting one counter from another.
        if (connectionType != newType) {
            // Reset the byte counters to the new network's totals
            if (newType == ConnectivityManager.TYPE_WIFI) {
                baselineRxBytes = TrafficStats.getTotalRxBytes();
                baselineTxBytes = TrafficStats.getTotalTxBytes();
            } else {
                baselineRxBytes = TrafficStats.getMobileRxBytes();
                baselineTxBytes = TrafficStats.getMobileTxBytes();
            }

            connectionType = newType;

        }
    }

    public static String splashAdUnitId="1";
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Adds the bytes moved since the last tick to the stored daily total. Example: rx rises from
     * 10,000,000 to 11,048,576 and tx by 524,288, giving 1.0 + 0.5 = 1.5 MB, so a stored 2.0
     * becomes 3.5.
     */
    private static void monitorDataUsage() {

        if (baselineRxBytes == -1 || baselineTxBytes == -1) {
            return;
        }

        // The default date never matches today's string, so the first run starts a fresh day at
        // zero.
        String dataDate = Preferences.getDate();
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();



        // Usage is counted per day
        if (!dataDate.equals(today)) {
            Preferences.setDate(today);
            Preferences.setDataUsage("0.0");
            dailyUsageMb = 0;

        }
        long rxBytes;
        long txBytes;

        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            rxBytes = TrafficStats.getTotalRxBytes() - baselineRxBytes;
            txBytes = TrafficStats.getTotalTxBytes() - baselineTxBytes;
        } else {
            rxBytes = TrafficStats.getMobileRxBytes() - baselineRxBytes;
            txBytes = TrafficStats.getMobileTxBytes() - baselineTxBytes;
        }

        // Megabytes here are 1024 × 1024 bytes.
        double rxMb = rxBytes / Math.pow(1024, 2);
        double txMb = txBytes / Math.pow(1024, 2);


        // Moving the baseline to the current counters makes each tick count only its own bytes, so
        // nothing is added twice.
        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            baselineRxBytes = TrafficStats.getTotalRxBytes();
            baselineTxBytes = TrafficStats.getTotalTxBytes();
        } else {
            baselineRxBytes = TrafficStats.getMobileRxBytes();
            baselineTxBytes = TrafficStats.getMobileTxBytes();
        }
        // Each tick adds the bytes received and sent since the one before; a negative result is
        // flipped to positive.
        dailyUsageMb = rxMb + txMb;

        if (dailyUsageMb < 0) {
            dailyUsageMb = -1 * dailyUsageMb;
        }


        // Larger jumps are ignored rather than added to the stored usage
        if (dailyUsageMb < 100d) {
            if (isNetworkConnected()) {
                Preferences.setDataUsage(String.valueOf(Double.parseDouble(Preferences.getDataUsage()) + dailyUsageMb));
            } else {
              disconnect();
            }

        }

        // Checked on every tick, even when the delta was skipped, so a total already at the limit
        // ends the session at once.
        if (Double.parseDouble(Preferences.getDataUsage())>=dataLimitMb)
        {
            disconnect();
            stopVpnService();
        }
    }
    /**
     * Hides the time label, drops all pending ticks and clears timerHandler, so a tick in progress
     * stops reposting and the next startTimer rebaselines and starts a new loop. The service is
     * looked up by class name; if that class is absent the error is printed and ignored.
     */
    private static void stopVpnService() {
        if (VPNPRXY_ConnectionActivity.connectionTimeText != null) {
            VPNPRXY_ConnectionActivity.connectionTimeText.setVisibility(View.INVISIBLE);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }



        try {
            appContext.stopService(new Intent(appContext, Class.forName("com.torrelin.smartvpn.fast_vpn.service.VPNPRXY_ClosingService")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startTimer(Context context) {
        // Kept for the network checks and for stopping the service later.
        appContext = context;

        // Both baselines are taken from the mobile counters only when no timer is running, and
        // connectionType is set to match; onConnectionChanged then replaces both if the network
        // type differs.
        if (timerHandler == null) {
            baselineRxBytes = TrafficStats.getMobileRxBytes();
            baselineTxBytes= TrafficStats.getMobileTxBytes();
            connectionType = ConnectivityManager.TYPE_MOBILE;
        }
        // This can itself end the session when no network is connected.
        onConnectionChanged(getConnectionType());


        // Used only by a newly created loop; calling again while a loop runs does not reset the
        // shown time.
        final long startMillis = System.currentTimeMillis();

        if (VPNPRXY_ConnectionActivity.connectionTimeText != null) {
            VPNPRXY_ConnectionActivity.connectionTimeText.setVisibility(View.VISIBLE);
        }

        try {
            context.startService(new Intent(context, Class.forName("com.torrelin.smartvpn.fast_vpn.service.VPNPRXY_ClosingService")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ignored) {}

        dailyUsageMb = Double.parseDouble(Preferences.getDataUsage());

        if (timerHandler == null) {
            // The no-argument Handler posts to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread.
            timerHandler = new Handler();
            // Ticks every 500 ms: updates the elapsed time and the data usage
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerText = formatElapsed(System.currentTimeMillis() - startMillis) + " ";


                    if (VPNPRXY_ConnectionActivity.connectionTimeText != null) {
                        VPNPRXY_ConnectionActivity.connectionTimeText.setText(timerText);
                    }

                    // Rechecked every tick so a switch between Wi-Fi and mobile rebaselines before
                    // usage is measured.
                    onConnectionChanged(getConnectionType());

                    ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(appProcessInfo);

                    // Only logs whether the app is out of the foreground; nothing depends on the
                    // result.
                    Log.e("VPNPRXY_Functionalities", ": "  +(appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));

                    monitorDataUsage();
                    // Stopping here clears timerHandler, so the check below ends the loop.
                    if (!VPNPRXY_MainActivity.isVpnConnected()) {
                        stopVpnService();
                    }

                    // Reposts only if nothing during this tick stopped the loop.
                    if (timerHandler != null) {
                        timerHandler.postDelayed(this, 500);
                    }
                }
            }, 500);
        }
    }
}
