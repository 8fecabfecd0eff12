package com.torrelin.smartvpn.fast_vpn.activity;

import android.net.NetworkInfo;

/**
 * Numbers a Wi-Fi connection's detailed state in the order a connection goes through; 4 is
 * connected and 6 disconnected, as WifiScanController reads them.
 */
final class ConnectionStateCodes {

    /**
     * Any other detailed state maps to 7. A null info throws.
     */
    static int getNetworkStateCode(NetworkInfo info) {
        switch (info.getDetailedState()) {
            case IDLE:
                return 0;
            case SCANNING:
                return 1;
            case CONNECTING:
            case AUTHENTICATING:
                return 2;
            case OBTAINING_IPADDR:
                return 3;
            case CONNECTED:
                return 4;
            case SUSPENDED:
            case DISCONNECTING:
                return 5;
            case DISCONNECTED:
                return 6;
            default:
                return 7;
        }
    }
}
