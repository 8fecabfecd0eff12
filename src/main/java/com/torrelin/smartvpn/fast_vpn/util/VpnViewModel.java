package com.torrelin.smartvpn.fast_vpn.util;

import androidx.lifecycle.y;

import org.fenvevel.f_2;

public class VpnViewModel extends y {

    @Override
    protected void d() {
        // Calls f_2.e() on clearing only when f_2.b is set, then runs the superclass clean-up.
        if (f_2.b) {
            f_2.e();
        }
        super.d();
    }
}
