package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.Activity;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the latest Wi-Fi scan off the main thread and hands the networks to a callback on the
 * activity's main thread, marking the one that the given NetworkInfo says is connected.
 */
final class NetworkCheckTask {

    interface Callback {

        void onResult(List<ScanResultItem> results);
    }

    static void check(Activity activity, NetworkInfo networkInfo, Callback callback) {
        // Each call starts its own thread, so results of overlapping calls can arrive in any
        // order.
        new Thread(() -> {
            List<ScanResultItem> results = new ArrayList<>();
            // Without a location permission the callback still runs, with an empty list.
            if (WifiUtils.hasScanPermission(activity)) {
                WifiManager wifiManager = WifiUtils.getWifiManager(activity);
                String connectedSsid = null;
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The extra info is preferred, and the SSID of the current connection is used
                    // when it is empty. Quotes are stripped to match ScanResult.SSID.
                    connectedSsid = WifiUtils.normalizeSsid(TextUtils.isEmpty(networkInfo.getExtraInfo())
                            ? wifiManager.getConnectionInfo().getSSID() : networkInfo.getExtraInfo());
                }
                List<ScanResult> scan = wifiManager.getScanResults();
                if (scan != null) {
                    for (ScanResult result : scan) {
                        // A null connectedSsid matches no named network, so nothing is marked as
                        // connected.
                        results.add(new ScanResultItem(result, TextUtils.equals(connectedSsid, result.SSID)));
                    }
                }
            }
            activity.runOnUiThread(() -> callback.onResult(results));
        }).start();
    }
}
