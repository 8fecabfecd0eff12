/*
 * Robolectric tests of the VPN engine as the page drives it, with VpnHost.start() before each test
 * playing both the OS and the WebView page. They check that a page toggle starts a tunnel to the
 * saved server key and then stops it. They check that starting the main activity connects, and
 * starts UsageMonitor's timer, only with auto-connect on. They also check that a boot broadcast
 * restarts the tunnel service only when the tunnel was left connected.
 */
package org.fenvevel.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.fenvevel.ClientRegistry;
import org.fenvevel.OutlinePlugin;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnHost.class)
public class VpnEngineTest {
    Application app;

    @Before
    public void startMainActivity() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VpnHost.start();
    }

    @Test
    public void pageStartsAndStopsTheTunnelToTheChosenServer() {
        Preferences.setKey(ClientRegistry.servers.get(1).getKey());
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        // Each VpnStatusReader reads the current state, so a new one is built after every toggle.
        assertEquals(OutlinePlugin.VpnState.CONNECTED, new VpnStatusReader(app).getVpnState());
        assertEquals(ClientRegistry.servers.get(1).getKey(), VpnHost.service.config.server);
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        assertEquals(OutlinePlugin.VpnState.DISCONNECTED, new VpnStatusReader(app).getVpnState());
    }

    @Test
    public void startConnectsOnlyWithAutoConnectOn() throws Exception {
        ShadowVpnService.setPrepareResult(null); // the VPN consent is given
        // Reruns the main activity now that consent is given. With auto-connect off it must stay
        // disconnected, and since start() clears the timer handler, a null handler means no
        // session timer was started.
        VpnHost.start();
        assertEquals(OutlinePlugin.VpnState.DISCONNECTED, new VpnStatusReader(app).getVpnState());
        assertNull(UsageMonitor.timerHandler);

        Preferences.setAutoConnect(true);
        VpnHost.start();
        assertEquals(OutlinePlugin.VpnState.CONNECTED, new VpnStatusReader(app).getVpnState());
        assertNotNull(UsageMonitor.timerHandler);
    }

    @Test
    public void bootRestartsOnlyAConnectedTunnel() throws Exception {
        // Connects through the bridge directly; the restarted tunnel is then expected to use
        // server 0's key.
        VpnHost.bridge().connect();
        new VpnServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent autostart = shadowOf(app).getNextStartedService();
        // The intent the boot receiver started is replayed into a fresh VpnTunnelService: create,
        // then a start command with flags 0 and startId 1.
        VpnTunnelService restarted = Robolectric.buildService(VpnTunnelService.class, autostart).create().startCommand(0, 1).get();
        assertEquals(ClientRegistry.servers.get(0).getKey(), restarted.config.server);

        VpnHost.bridge().disconnect();
        new VpnServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After a disconnect, the boot receiver starts no service, so no started intent is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
