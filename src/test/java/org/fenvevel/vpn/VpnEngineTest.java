package org.fenvevel.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.IVpnManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.fenvevel.ClientRegistry;
import org.fenvevel.OutlinePlugin;
import org.fenvevel.Preferences;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnEngineTest {
    Application app;
    VpnTunnelService service;
    OutlinePlugin bridge;

    @Before
    public void startMainActivity() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The OS: a bind gets the service's own binder, and the prepared app gets its interface.
        service = Robolectric.setupService(VpnTunnelService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnTunnelService.class), service.onBind(new Intent()));
        File tun = File.createTempFile("tun", null);
        ShadowServiceManager.addBinderService(Context.VPN_MANAGEMENT_SERVICE, IVpnManager.class, new IVpnManager.Default() {
            @Override
            public ParcelFileDescriptor establishVpn(com.android.internal.net.VpnConfig config) throws RemoteException {
                try {
                    return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (FileNotFoundException e) {
                    throw new RemoteException(e.getMessage());
                }
            }
        });
        Preferences.init(app);
        ActivityController<VPNPRXY_MainActivity> main = Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(main.get()).getResultCode());
        assertTrue(main.get().isFinishing());
        // The page's functions call this object.
        bridge = (OutlinePlugin) shadowOf(VPNPRXY_MainActivity.webView).getJavascriptInterface("OutlinePlugin");
    }

    @Test
    public void pageBridgeStartsAndStopsTheTunnelToTheChosenServer() throws Exception {
        Preferences.setKey(ClientRegistry.servers.get(1).getKey());
        bridge.toggle();
        assertEquals(OutlinePlugin.VpnState.CONNECTED, new VpnStatusReader(app).getVpnState());
        assertEquals(ClientRegistry.servers.get(1).getKey(), service.config.server);
        bridge.toggle();
        assertEquals(OutlinePlugin.VpnState.DISCONNECTED, new VpnStatusReader(app).getVpnState());
    }

    @Test
    public void bootRestartsOnlyAConnectedTunnel() throws Exception {
        bridge.connect();
        shadowOf(app).clearStartedServices();
        new VpnServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent autostart = shadowOf(app).getNextStartedService();
        VpnTunnelService restarted = Robolectric.buildService(VpnTunnelService.class, autostart).create().startCommand(0, 1).get();
        assertEquals(ClientRegistry.servers.get(0).getKey(), restarted.config.server);

        bridge.disconnect();
        new VpnServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
