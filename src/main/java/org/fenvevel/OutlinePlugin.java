package org.fenvevel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.JavascriptInterface;

import org.fenvevel.android.client.Server;
import org.fenvevel.transport.TransportOptions;
import org.fenvevel.vpn.VpnTunnelService;

/**
 * The bridge that the VPN page calls. It binds VpnTunnelService and starts or stops the app's one
 * tunnel to the server whose key Preferences holds.
 */
public class OutlinePlugin implements ServiceConnection {
    public enum VpnState { CONNECTED, DISCONNECTED }

    /**
     * Toggle, connect and disconnect all name this id, so they act on the same tunnel.
     */
    static final String TUNNEL_ID = "smartvpn";
    IVpnTunnelService vpnTunnelService;

    public OutlinePlugin(Context context) {
        // The binding uses the application context so it outlives the caller. vpnTunnelService
        // stays null until onServiceConnected runs.
        context.getApplicationContext().bindService(new Intent(context, VpnTunnelService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        vpnTunnelService = IVpnTunnelService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Toggle, connect and disconnect need the service connected, so they fail while this is
        // null.
        vpnTunnelService = null;
    }

    @JavascriptInterface
    public void toggle() throws RemoteException {
        if (vpnTunnelService.isTunnelRunning(TUNNEL_ID)) {
            disconnect();
        } else {
            connect();
        }
    }

    @JavascriptInterface
    public int connect() throws RemoteException {
        Server server = chosenServer();
        // The host and port for the transport come from the key parsed as a URI. A key without a
        // port gives -1.
        Uri key = Uri.parse(server.getKey());
        VpnConfig config = new VpnConfig();
        config.name = TUNNEL_ID;
        config.server = server.getKey();
        config.options = new TransportOptions(key.getHost(), key.getPort());
        int result = vpnTunnelService.startTunnel(config);
        // The location screen looks up this address while the VPN is up.
        if (result == VpnTunnelService.SUCCESS) {
            // The host is saved only when the tunnel started.
            Preferences.setHostIp(key.getHost());
        }
        return result;
    }

    @JavascriptInterface
    public void disconnect() throws RemoteException {
        vpnTunnelService.stopTunnel(TUNNEL_ID);
    }

    /**
     * Forgets the chosen server for the one the server list named; the next connect uses it.
     */
    @JavascriptInterface
    public void forget(String serverName) {
        // The loop has no break, so if names repeat the last match wins. An unknown name changes
        // nothing.
        for (Server server : ClientRegistry.servers) {
            if (server.getName().equals(serverName)) {
                Preferences.setKey(server.getKey());
                Preferences.setCountryName(server.getName());
                UsageMonitor.countryName = server.getName();
            }
        }
    }

    /**
     * The server whose key Preferences holds; with none, the first of the list.
     */
    public static Server chosenServer() {
        for (Server server : ClientRegistry.servers) {
            if (server.getKey().equals(Preferences.getKey())) {
                return server;
            }
        }
        // With no match the first server is used. An empty list throws here.
        return ClientRegistry.servers.get(0);
    }
}
