/*
 * Answers two kinds of bind. The system gets the VpnService binder, and every other bind gets the
 * IVpnTunnelService stub. Stub calls go through the synchronized startTunnel and stopTunnel. These
 * replace or close the single interface in tunInterface and save the state, plus the config when
 * there is one, to the store that VpnStatusReader reads. onStartCommand with "autostart" rebuilds
 * a config from that store, and onRevoke tears the tunnel down.
 */
package org.fenvevel.vpn;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.torrelin.smartvpn.fast_vpn.service.ConnectedNotificationHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.fenvevel.IVpnTunnelService;
import org.fenvevel.OutlinePlugin;
import org.fenvevel.VpnConfig;
import org.fenvevel.transport.TransportOptions;

/**
 * Holds the app's one VPN interface. startTunnel establishes it for a VpnConfig and stores the
 * state and the config, so that VpnStatusReader and an "autostart" after boot find them. Relaying
 * the interface's packets to the server is the host's part and not done here.
 */
public class VpnTunnelService extends VpnService {
    /**
     * Result codes returned by startTunnel, both directly and through the stub.
     */
    public static final int SUCCESS = 0, VPN_PERMISSION_NOT_GRANTED = 1, ILLEGAL_CONFIG = 2;

    /**
     * Non-null only while an interface is established. config keeps the last config that started
     * successfully, even after a stop.
     */
    ParcelFileDescriptor tunInterface;
    VpnConfig config;

    private final IVpnTunnelService.Stub binder = new IVpnTunnelService.Stub() {
        @Override
        public int startTunnel(VpnConfig config) {
            return VpnTunnelService.this.startTunnel(config);
        }

        @Override
        public int getTunnelStatus(String tunnelId) {
            // Reports the state as the enum ordinal, so the caller must map it back using the same
            // VpnState order.
            return (isTunnelRunning(tunnelId) ? OutlinePlugin.VpnState.CONNECTED : OutlinePlugin.VpnState.DISCONNECTED).ordinal();
        }

        @Override
        public boolean isTunnelRunning(String tunnelId) {
            // The short-circuit on tunInterface means config is only read after a successful
            // start, which is when it was set.
            return tunInterface != null && config.name.equals(tunnelId);
        }

        @Override
        public boolean isPortReachable(String host, int port) {
            // Opens a plain TCP connection with a 5000 ms timeout, and try-with-resources closes
            // it. A refused connection, a timeout or an unresolved host all raise IOException and
            // give false.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 5000);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void stopTunnel(String tunnelId) {
            // A tunnel id that does not match the running tunnel is ignored.
            if (isTunnelRunning(tunnelId)) {
                VpnTunnelService.this.stopTunnel();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action; the app gets the tunnel interface.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, and only an explicit "autostart" extra restores the stored
        // tunnel.
        if (intent != null && intent.getBooleanExtra("autostart", false)) {
            // Started with startForegroundService after boot: foreground first, then the stored tunnel.
            Pair<Integer, Notification> notification = ConnectedNotificationHelper.showConnectedNotification(this);
            startForeground(notification.first, notification.second);
            startTunnel(storedConfig());
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // Stopping first stores DISCONNECTED, so VpnStatusReader stops reporting a tunnel the
        // system has taken away.
        stopTunnel();
        super.onRevoke();
    }

    synchronized int startTunnel(VpnConfig config) {
        if (config == null || config.options == null) {
            return ILLEGAL_CONFIG;
        }
        // Closes any previous interface before building the new one, so at most one interface is
        // held.
        closeInterface();
        ParcelFileDescriptor tun;
        try {
            tun = new Builder()
                    .setSession(config.name)
                    .addAddress(InetAddress.getByName("10.111.222.1"), 24)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .addDnsServer(InetAddress.getByName("1.1.1.1"))
                    .establish();
        } catch (UnknownHostException e) {
            return ILLEGAL_CONFIG;
        }
        // establish gives null while the app is not prepared as the VPN.
        if (tun == null) {
            return VPN_PERMISSION_NOT_GRANTED;
        }
        // The state is recorded only after establish has returned an interface.
        tunInterface = tun;
        this.config = config;
        store(OutlinePlugin.VpnState.CONNECTED);
        return SUCCESS;
    }

    synchronized void stopTunnel() {
        closeInterface();
        store(OutlinePlugin.VpnState.DISCONNECTED);
        // Removes the notification that autostart put in the foreground. The call does nothing
        // harmful when the service is not in the foreground.
        stopForeground(true);
    }

    private void closeInterface() {
        if (tunInterface != null) {
            try {
                // A failed close is ignored, but the field is still cleared, so isTunnelRunning
                // reports false.
                tunInterface.close();
            } catch (IOException ignored) {
            }
            tunInterface = null;
        }
    }

    private void store(OutlinePlugin.VpnState state) {
        // Writes through VpnStatusReader's preferences so that both use the same file. On a stop,
        // the last config stays stored next to DISCONNECTED.
        SharedPreferences.Editor editor = new VpnStatusReader(this).store.edit().putString("state", state.name());
        if (config != null) {
            editor.putString("name", config.name).putString("server", config.server)
                    .putString("host", config.options.host).putInt("port", config.options.port);
        }
        // commit writes synchronously, so the state is on disk before startTunnel or stopTunnel
        // returns.
        editor.commit();
    }

    private VpnConfig storedConfig() {
        VpnStatusReader reader = new VpnStatusReader(this);
        VpnConfig stored = new VpnConfig();
        // Keys that were never stored read as null, and the port as 0.
        stored.name = reader.store.getString("name", null);
        stored.server = reader.store.getString("server", null);
        stored.options = new TransportOptions(reader.store.getString("host", null), reader.store.getInt("port", 0));
        return stored;
    }
}
