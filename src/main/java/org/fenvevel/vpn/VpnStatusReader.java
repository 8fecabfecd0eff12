package org.fenvevel.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import org.fenvevel.OutlinePlugin;

/**
 * Reads the tunnel state that VpnTunnelService stores, so it outlives the process (a reboot).
 */
public class VpnStatusReader {
    /**
     * VpnTunnelService writes through this same file name, so the writer and the reader stay in
     * step.
     */
    static final String STORE = "VpnTunnelStore";
    final SharedPreferences store;

    public VpnStatusReader(Context context) {
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public OutlinePlugin.VpnState getVpnState() {
        // With nothing stored, the state reads as DISCONNECTED. A stored name that is not a
        // VpnState constant makes valueOf throw.
        return OutlinePlugin.VpnState.valueOf(store.getString("state", OutlinePlugin.VpnState.DISCONNECTED.name()));
    }
}
