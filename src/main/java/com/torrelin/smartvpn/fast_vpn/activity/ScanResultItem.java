package com.torrelin.smartvpn.fast_vpn.activity;

import android.net.wifi.ScanResult;

/**
 * One network of a Wi-Fi scan, and whether it is the one this device is connected to.
 */
public final class ScanResultItem {

    final ScanResult scanResult;
    final boolean connected;

    /**
     * The connected flag is fixed when the item is made, so a later change of network needs a new
     * check.
     */
    ScanResultItem(ScanResult scanResult, boolean connected) {
        this.scanResult = scanResult;
        this.connected = connected;
    }
}
