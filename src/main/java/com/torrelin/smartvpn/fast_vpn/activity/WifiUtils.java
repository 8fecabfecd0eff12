package com.torrelin.smartvpn.fast_vpn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Wi-Fi helpers for WifiScanController and WifiReceiver: the system's WifiManager, what this
 * Android version supports, and whether a scan may run.
 */
final class WifiUtils {

    static WifiManager getWifiManager(Context context) {
        // The application context is used so the manager holds no reference to the activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static boolean isResultsUpdatedExtraSupported() {
        // The results-updated extra of the scan broadcast exists from API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static boolean isScanAlwaysAvailableSupported() {
        // The always-available scan setting can be queried from API 18.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Scan results are given only to an app that holds a location permission.
     */
    static boolean hasScanPermission(Activity activity) {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isLocationEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location turned off.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * Android reports an SSID that decodes as UTF-8 wrapped in double quotes; this removes them.
     */
    static String normalizeSsid(String ssid) {
        // The length check keeps a lone quote unchanged. For example, "\"Home\"" becomes Home,
        // while null and unquoted names come back as given.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
