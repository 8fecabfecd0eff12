/*
 * Restarts the VPN tunnel service with an autostart extra, but only when the stored VPN state
 * reads CONNECTED. It uses startForegroundService on Android O and later, where background service
 * starts are restricted.
 */
package org.fenvevel.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.fenvevel.OutlinePlugin;

public class VpnServiceStarter extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    VpnStatusReader vpnStatusReader = new VpnStatusReader(context);
    // Any state other than CONNECTED, null included, ends the receiver without starting anything.
    if(!OutlinePlugin.VpnState.CONNECTED.equals(vpnStatusReader.getVpnState())) {return;}

    Intent startVpn = new Intent(context, VpnTunnelService.class);
    startVpn.putExtra("autostart", true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      context.startForegroundService(startVpn);
    else
      context.startService(startVpn);


  }
}
