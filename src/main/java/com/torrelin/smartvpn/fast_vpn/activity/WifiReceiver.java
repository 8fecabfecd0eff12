/*
 * Receives Wi-Fi broadcasts for radio state, scan completion and network state, reads the matching
 * extras from each intent and hands them to one WifiEventListener. Callers build the filter with
 * addWifiActions and pass the listener at construction. Each listener method returns whether it
 * handled the event, and a false return or a null listener leads to a warning log with a readable
 * summary instead.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

final class WifiReceiver extends BroadcastReceiver {

    /**
     * Each callback returns true when it consumed the event; false makes the receiver log that
     * event at warning level.
     */
    public interface WifiEventListener {

        boolean onWifiStateChanged(int newState, int previousState);

        boolean onScanResultsAvailable(boolean resultsUpdated);

        boolean onNetworkChanged(NetworkInfo wifiNetwork);
    }

    /**
     * May be null, in which case every event is only logged.
     */
    private WifiEventListener listener;

    public WifiReceiver(WifiEventListener listener) {
        this.listener = listener;
    }

    /**
     * Adds exactly the three actions onReceive switches on and returns the same filter object, so
     * the result can be assigned or chained.
     */
    public static IntentFilter addWifiActions(IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    private void onScanResultsEvent(boolean resultsUpdated) {
        // The field is read once so the null check and the call use the same reference.
        WifiEventListener listener = this.listener;
        boolean handled = listener != null && listener.onScanResultsAvailable(resultsUpdated);
        if (!handled) {
            Log.w("WifiReceiver", "onScanResultsAvailable(" + resultsUpdated + ")");
        }
    }

    private void onWifiConnectionChanged(NetworkInfo networkInfo) {
        WifiEventListener listener = this.listener;
        boolean handled = listener != null && listener.onNetworkChanged(networkInfo);
        if (!handled) {
            Log.w("WifiReceiver", "onWifiConnectionStateChanged(" + networkInfo.getState().name() + ", " + networkInfo.getDetailedState().name() + ")");
        }
    }

    private void onWifiStateEvent(int newState, int prevState) {
        WifiEventListener listener = this.listener;
        boolean handled = listener != null && listener.onWifiStateChanged(newState, prevState);
        if (!handled) {
            Log.w("WifiReceiver", "onWifiStateChanged(" + stateName(newState) + ", " + stateName(prevState) + ")");
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or action ends the call early, since a switch on a null String would
        // throw.
        if (null == intent) return;
        if (null == intent.getAction()) return;
        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Both extras fall back to WIFI_STATE_UNKNOWN when absent, which stateName logs as
                // unknown.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                int prevState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                onWifiStateEvent(state, prevState);
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // Where WifiUtils reports the updated-results extra unsupported, every scan
                // broadcast counts as new results; otherwise a missing extra counts as not
                // updated.
                boolean resultsUpdated = WifiUtils.isResultsUpdatedExtraSupported() ? intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) : true;
                onScanResultsEvent(resultsUpdated);
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only networks whose type name is WIFI, compared ignoring case, reach the
                // listener; other types are dropped without logging.
                if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName())) {
                    onWifiConnectionChanged(networkInfo);
                }
                break;
        }
    }

    /**
     * Maps radio state constants to short log labels; any other value, WIFI_STATE_UNKNOWN
     * included, gives unknown.
     */
    private String stateName(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                return "closing...";
            case WifiManager.WIFI_STATE_DISABLED:
                return "closed";
            case WifiManager.WIFI_STATE_ENABLING:
                return "opening…";
            case WifiManager.WIFI_STATE_ENABLED:
                return "opened";
            default:
                return "unknown";
        }
    }
}
