package org.fenvevel.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IVpnManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;

import org.fenvevel.OutlinePlugin;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test side of the VPN: plays the OS (a bind gets VpnTunnelService's binder, the prepared app gets
 * its interface, the VPN network follows the tunnel) and the page, whose JavaScript does not run
 * under Robolectric: a "javascript:" URL calls the bridge as the page's function would. Use with
 * {@code @Config(shadows = VpnHost.class)}.
 */
@Implements(WebView.class)
public class VpnHost extends ShadowWebView {
    /**
     * The service from the last start; tests read its tunnel config.
     */
    public static VpnTunnelService service;

    /** Installs the OS side and runs VPNPRXY_MainActivity until it has returned to its caller. */
    public static void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: no session timer left from an earlier test.
        UsageMonitor.timerHandler = null;
        service = Robolectric.setupService(VpnTunnelService.class);
        // Binds to VpnTunnelService reach this instance, so the app drives the service the tests
        // read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnTunnelService.class), service.onBind(new Intent()));
        // establishVpn opens this temporary file read-write as the VPN interface.
        File tun = File.createTempFile("tun", null);
        ShadowServiceManager.addBinderService(Context.VPN_MANAGEMENT_SERVICE, IVpnManager.class, new IVpnManager.Default() {
            @Override
            public ParcelFileDescriptor establishVpn(com.android.internal.net.VpnConfig config) throws RemoteException {
                try {
                    return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (FileNotFoundException e) {
                    // Rethrown as RemoteException, the only checked exception establishVpn may
                    // throw.
                    throw new RemoteException(e.getMessage());
                }
            }
        });
        Preferences.init(app);
        Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        // Runs main-looper tasks due within three seconds, so whatever the activity posted or
        // delayed is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Forgets the services started so far; tests see only those started after start returns.
        shadowOf(app).clearStartedServices();
        // The VPN network matches whatever tunnel start-up brought up.
        syncVpnNetwork();
    }

    public static OutlinePlugin bridge() {
        return (OutlinePlugin) shadowOf(VPNPRXY_MainActivity.webView).getJavascriptInterface("OutlinePlugin");
    }

    /** The server key of the tunnel the service last started. */
    public static String tunnelServer() {
        return service.config.server;
    }

    /** The OS shows a VPN network while the tunnel is up, and none otherwise. */
    static void syncVpnNetwork() {
        boolean up = new VpnStatusReader(RuntimeEnvironment.getApplication()).getVpnState() == OutlinePlugin.VpnState.CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // The shadow still records this URL as the last one loaded.
        super.loadUrl(url);
        try {
            if (url.equals("javascript:customConnectionToggle()")) {
                bridge().toggle();
            } else if (url.equals("javascript:customDisconnect()")) {
                bridge().disconnect();
            } else if (url.startsWith("javascript:customForgot('")) {
                // Drops the prefix and the closing quote and parenthesis, then unescapes:
                // javascript:customForgot('it\'s') gives it's.
                bridge().forget(url.substring("javascript:customForgot('".length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
            }
        } catch (RemoteException e) {
            // loadUrl cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
        // Runs after every URL, whatever it was, so the VPN network follows the tunnel.
        syncVpnNetwork();
    }
}
