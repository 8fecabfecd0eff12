package com.torrelin.smartvpn.fast_vpn.util;

import androidx.lifecycle.ViewModel;

import org.fenvevel.StatusMonitor;

public class VpnViewModel extends ViewModel {

    @Override
    protected void onCleared() {
        // Calls StatusMonitor.startPolling() on clearing only when StatusMonitor.tunnelStarting is set, then runs the superclass clean-up.
        if (StatusMonitor.tunnelStarting) {
            StatusMonitor.startPolling();
        }
        super.onCleared();
    }
}
