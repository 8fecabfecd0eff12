/*
 * Keeps the latest scan list, network info, a recorded radio state and one-shot enable and disable
 * callbacks, each guarded by its own lock object. Construction registers the receiver and runs a
 * first NetworkCheckTask pass whose list is stored through updateScanResults. Later scan
 * broadcasts and network changes may rerun the check with the current NetworkInfo, and the list
 * then goes through onScanResultsChanged, which attaches a permission and location status. Radio
 * state changes notify the state listener, may clear the list and complete pending callbacks,
 * while network changes also update an optional ConnectionTracker when its ssid matches.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tracks Wi-Fi radio state, scan results and connection changes for one activity by registering a
 * WifiReceiver on construction, until unregisterWifiReceiver, and forwarding its events to the
 * listeners.
 */
public final class WifiScanController {

    /**
     * The list passed is the controller's scanResults field itself, so later changes to that list
     * are visible to a listener that keeps it.
     */
    public interface ScanResultsListener {

        void onScanResults(int status, List<ScanResultItem> results);
    }

    public interface StateListener {

        void onStateChanged(int state);
    }

    /**
     * Holds an ssid to watch; onNetworkChanged sets connected on a state code of 4 and clears it
     * on 6 when the event's normalized ssid equals this one.
     */
    public static class ConnectionTracker {

        String ssid;
        boolean connected;
    }

    public interface BooleanCallback {

        void onResult(boolean value);
    }

    private WifiManager wifiManager;
    private WifiReceiver receiver;
    private StateListener stateListener;
    private ScanResultsListener scanResultsListener;
    /**
     * scanLock guards scanResults and is held while scan listeners are notified.
     */
    private final Object scanLock = new Object();
    private List<ScanResultItem> scanResults = new ArrayList<>();
    private final Object stateLock = new Object();
    private int wifiState;
    private BooleanCallback disableCallback;
    private final Object disableLock = new Object();
    private BooleanCallback enableCallback;
    private final Object enableLock = new Object();
    private ConnectionTracker connectionTracker;
    private final Object networkInfoLock = new Object();
    private NetworkInfo networkInfo = null;
    private final Object networkLock = new Object();

    /**
     * Hands back the pending callback and clears it under its lock, so each stored callback fires
     * at most once.
     */
    private BooleanCallback takeEnableCallback() {
        synchronized (enableLock) {
            BooleanCallback callback = enableCallback;
            enableCallback = null;
            return callback;
        }
    }

    private BooleanCallback takeDisableCallback() {
        synchronized (disableLock) {
            BooleanCallback callback = disableCallback;
            disableCallback = null;
            return callback;
        }
    }

    /**
     * Every caller holds scanLock, so scan listeners run while that lock is held.
     */
    private void notifyScanResults(int scanError) {
        ScanResultsListener listener = this.scanResultsListener;
        if (listener != null) {
            listener.onScanResults(scanError, this.scanResults);
        }
    }

    private void notifyState(int state) {
        StateListener listener = this.stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Stores the constructor's first list; an empty list is stored but not reported.
     */
    private void updateScanResults(List<ScanResultItem> scanResults) {
        synchronized (scanLock) {
            this.scanResults = scanResults;
            if (!scanResults.isEmpty()) {
                notifyScanResults(0);
            }
        }
    }

    private void onScanResultsChanged(List<ScanResultItem> scanResults) {
        synchronized (scanLock) {
            // When both the stored and the new list are empty nothing is stored or reported, so
            // repeated empty checks produce no callbacks.
            if (this.scanResults.isEmpty() && scanResults.isEmpty()) {
                return;
            }
            this.scanResults = scanResults;
            // Status passed to the listener: 3 and 2 report a failed check, 0 means ok
            int error;
            // A missing scan permission takes precedence, so status 3 is reported even when
            // location is also off.
            if (!WifiUtils.hasScanPermission(activity)) {
                error = 3;
            } else {
                boolean locationEnabled = WifiUtils.isLocationEnabled(activity);
                error = locationEnabled ? 0 : 2;
            }
            notifyScanResults(error);
        }
    }

    /**
     * The receiver passes resultsUpdated as force, so a broadcast with false starts a check only
     * while no results are stored; the constant true tells the receiver the event was handled.
     */
    private boolean requestScanResults(boolean force) {
        if (force || scanResults.isEmpty()) {
            // Holding networkInfoLock while starting the check keeps the info passed in step with
            // the latest value stored by onNetworkChanged.
            synchronized (networkInfoLock) {
                NetworkInfo info = this.networkInfo;
                NetworkCheckTask.check(activity, info, list -> onScanResultsChanged(list));
            }
        }
        return true;
    }

    /**
     * The info is stored before the forced check below so that check uses it.
     */
    private boolean onNetworkChanged(NetworkInfo info) {
        synchronized (networkInfoLock) {
            networkInfo = info;
        }
        requestScanResults(true);
        synchronized (networkLock) {
            ConnectionTracker tracker = connectionTracker;
            if (tracker != null) {
                String ssid;
                // The ssid comes from the network info's extra info when present, otherwise from
                // the current WifiInfo, and is normalized before being compared with tracker.ssid.
                if (!TextUtils.isEmpty(info.getExtraInfo())) {
                    ssid = WifiUtils.normalizeSsid(info.getExtraInfo());
                } else {
                    ssid = WifiUtils.normalizeSsid(getWifiInfo().getSSID());
                }
                if (TextUtils.equals(tracker.ssid, ssid)) {
                    // State codes other than 4 and 6 leave connected unchanged.
                    int stateCode = ConnectionStateCodes.getNetworkStateCode(info);
                    if (4 == stateCode) {
                        tracker.connected = true;
                    }
                    if (6 == stateCode) {
                        tracker.connected = false;
                    }
                }
            }
            return true;
        }
    }

    private boolean onWifiStateChanged(int newState, int previousState) {
        setWifiState(previousState);
        notifyState(newState);

        // DISABLED or UNKNOWN completes a pending enable request: the callback gets true on
        // DISABLED and false on UNKNOWN.
        if (newState == WifiManager.WIFI_STATE_DISABLED
                || newState == WifiManager.WIFI_STATE_UNKNOWN) {
            // When scanning stays available with the radio off, the stored list is kept and no
            // listener call is made.
            if (!isScanAlwaysAvailable()) {
                synchronized (scanLock) {
                    this.scanResults.clear();
                    notifyScanResults(0);
                }
            }
            BooleanCallback enableCallback = takeEnableCallback();
            if (enableCallback != null) {
                enableCallback.onResult(newState != WifiManager.WIFI_STATE_UNKNOWN);
            }
        }

        // ENABLED or UNKNOWN completes a pending disable request: true on ENABLED, false on
        // UNKNOWN; UNKNOWN therefore completes both kinds.
        if (newState == WifiManager.WIFI_STATE_ENABLED
                || newState == WifiManager.WIFI_STATE_UNKNOWN) {
            BooleanCallback disableCallback = takeDisableCallback();
            if (disableCallback != null) {
                disableCallback.onResult(newState != WifiManager.WIFI_STATE_UNKNOWN);
            }
        }
        return true;
    }

    private Activity activity;

    /**
     * Routes receiver events to this controller; all three methods return true, so the receiver
     * never logs these events.
     */
    private WifiReceiver.WifiEventListener wifiListener = new WifiReceiver.WifiEventListener() {

        @Override
        public boolean onWifiStateChanged(int newState, int previousState) {
            return WifiScanController.this.onWifiStateChanged(newState, previousState);
        }

        @Override
        public boolean onScanResultsAvailable(boolean resultsUpdated) {
            return WifiScanController.this.requestScanResults(resultsUpdated);
        }

        @Override
        public boolean onNetworkChanged(NetworkInfo info) {
            return WifiScanController.this.onNetworkChanged(info);
        }
    };

    /**
     * Registers only while receiver is null, so repeated calls do not register a second receiver.
     */
    private void registerWifiReceiver() {
        if (receiver == null) {
            IntentFilter filters = new IntentFilter();
            filters = WifiReceiver.addWifiActions(filters);
            receiver = new WifiReceiver(wifiListener);
            activity.registerReceiver(receiver, filters);
        }
    }

    /**
     * Unregisters the receiver, which holds this controller and its activity; the activity calls
     * it when it is destroyed.
     */
    public void unregisterWifiReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void setWifiState(int state) {
        synchronized (stateLock) {
            wifiState = state;
        }
    }

    public WifiScanController(Activity ctx) {
        // The activity must be non-null; it is kept for registering the receiver and for the
        // permission and location checks.
        this.activity = Objects.requireNonNull(ctx);
        this.wifiManager = WifiUtils.getWifiManager(ctx);
        this.wifiState = WifiManager.WIFI_STATE_UNKNOWN;
        registerWifiReceiver();
        NetworkCheckTask.check(ctx, null, list -> updateScanResults(list));
    }

    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager.getDhcpInfo();
    }

    /**
     * Returns false where WifiUtils reports the query unsupported, without calling WifiManager.
     */
    public boolean isScanAlwaysAvailable() {
        if (!WifiUtils.isScanAlwaysAvailableSupported()) {
            return false;
        }
        return wifiManager.isScanAlwaysAvailable();
    }
}
