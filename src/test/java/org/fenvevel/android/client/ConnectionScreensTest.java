/*
 * Robolectric tests of the connect screens. VpnHost is the WebView shadow: page calls reach the
 * VPN bridge, and the test plays the OS side of the VPN. Each test starts from VpnHost.start() and
 * a fully set-up VPNPRXY_ConnectionActivity, then advances the main looper by hand so delayed work
 * runs. The tests cover connecting with consent and picking a server through
 * VPNPRXY_ServersActivity's result. They also check the daily data limit, and that the connect
 * buttons become usable again after no-network or failed-tunnel connects. The last test checks
 * that destroyed screens leave none of their runnables queued.
 */
package org.fenvevel.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IVpnManager;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Date;

import org.fenvevel.ClientRegistry;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.vpn.VpnHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnHost.class)
public class ConnectionScreensTest {
    /**
     * Kept so that destroyedScreensLeaveNoLoopBehind can destroy the same instance the setup
     * built.
     */
    ActivityController<VPNPRXY_ConnectionActivity> controller;
    VPNPRXY_ConnectionActivity connection;

    @Before
    public void openConnectionScreen() throws Exception {
        // Must come before the screen is built. It binds VpnTunnelService's binder, installs an
        // IVpnManager that hands out an interface, and runs the main activity.
        VpnHost.start();
        controller = Robolectric.buildActivity(VPNPRXY_ConnectionActivity.class).setup();
        connection = controller.get();
    }

    static void idle(int seconds) {
        // Runs every main-looper message that falls due within the given span of looper time,
        // which is how the screens' posted and delayed steps get executed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the screen's connect button and gives the VPN consent it asks for. */
    static void tapConnect(Activity screen) {
        screen.findViewById(R.id.swipe_to_connect).performClick();
        // The connect tap asks for VPN consent with startActivityForResult; replying RESULT_OK
        // with that same intent is the user accepting.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void connectButtonConnectsThenOpensTheReport() {
        connection.findViewById(R.id.swipe_to_connect).performClick();
        // The user allows the app's VPN.
        Intent consent = shadowOf(connection).getNextStartedActivityForResult().intent;
        shadowOf(connection).receiveResult(consent, Activity.RESULT_OK, null);
        // Three seconds of looper time lets the screen's delayed steps after consent run through.
        idle(3);
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        assertEquals(UsageMonitor.countryName, ((android.widget.TextView) connection.findViewById(R.id.txt_country_name)).getText().toString());
        assertTrue(connection.isFinishing());
        // Once connected, the screen finishes itself and opens the report screen.
        assertEquals(VPNPRXY_ConnectionReportActivity.class.getName(), shadowOf(connection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverPickedInTheListCarriesTheNextTunnel() {
        connection.findViewById(R.id.hm_sc_current_city_box).performClick();
        // The city box opens the server list for a result; that same intent builds a real
        // ServersActivity so its result can be passed back.
        Intent list = shadowOf(connection).getNextStartedActivityForResult().intent;
        VPNPRXY_ServersActivity servers = Robolectric.buildActivity(VPNPRXY_ServersActivity.class, list).setup().get();
        idle(1);
        RecyclerView rows = servers.findViewById(R.id.recycleView);
        // Row 2 is expected to be ClientRegistry.servers index 2, which the tunnel and country
        // assertions check.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(servers.isFinishing());
        // Passing back the list's result code and intent plays the system's return of the result;
        // the connection screen then connects to the picked server.
        shadowOf(connection).receiveResult(list, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
        idle(4);
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        // tunnelServer reads the server key from the config of the tunnel the service last
        // started.
        assertEquals(ClientRegistry.servers.get(2).getKey(), VpnHost.tunnelServer());
        assertEquals(ClientRegistry.servers.get(2).getName(), UsageMonitor.countryName);
    }

    @Test
    public void dailyLimitRefusesAConnect() {
        // Today's date with usage already at dataLimitMb means the day's allowance is used up, so
        // the tap must give the toast and no VPN.
        Preferences.setDate(DateFormat.format("yyyy-MM-dd", new Date()).toString());
        Preferences.setDataUsage(String.valueOf(UsageMonitor.dataLimitMb));
        connection.findViewById(R.id.swipe_to_connect).performClick();
        idle(3);
        assertEquals("Limit Exceeded\n Can't Connect", ShadowToast.getTextOfLatestToast());
        assertFalse(VPNPRXY_MainActivity.isVpnConnected());
    }

    @Test
    public void connectWithoutANetworkLeavesTheConnectButtonsUsable() {
        ConnectivityManager cm = (ConnectivityManager) connection.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connectivity; the tap must not leave the connect button
        // disabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        VPNPRXY_Start_ConnectionActivity start = Robolectric.buildActivity(VPNPRXY_Start_ConnectionActivity.class).setup().get();
        // Both screens use the same swipe_to_connect id, so one loop checks them alike.
        for (Activity screen : new Activity[] {connection, start}) {
            tapConnect(screen);
            assertTrue(screen.findViewById(R.id.swipe_to_connect).isEnabled());
        }
    }

    @Test
    public void failedConnectFreesTheConnectButtonsAfterTheClickTimeout() throws Exception {
        // The OS gives no VPN interface, so the tunnel never comes up.
        ShadowServiceManager.addBinderService(Context.VPN_MANAGEMENT_SERVICE, IVpnManager.class, new IVpnManager.Default());
        VPNPRXY_Start_ConnectionActivity start = Robolectric.buildActivity(VPNPRXY_Start_ConnectionActivity.class).setup().get();
        // Connects time out after a second of the wall clock here, instead of seven.
        connection.clickTimeoutMillis = start.clickTimeoutMillis = 1000;
        for (Activity screen : new Activity[] {connection, start}) {
            tapConnect(screen);
            // Right after the tap, each button is disabled while its connect is pending.
            assertFalse(screen.findViewById(R.id.swipe_to_connect).isEnabled());
        }
        // The timeout runs on the wall clock, so waitFor sleeps for real between looper runs until
        // both buttons are enabled again.
        SessionScreensTest.waitFor(() -> connection.findViewById(R.id.swipe_to_connect).isEnabled()
                && start.findViewById(R.id.swipe_to_connect).isEnabled());
        assertFalse(VPNPRXY_MainActivity.isVpnConnected());
    }

    @Test
    public void destroyedScreensLeaveNoLoopBehind() {
        // After both screens are destroyed and a second of looper time has passed, neither class
        // may have an inner or lambda runnable still queued.
        Robolectric.buildActivity(VPNPRXY_Start_ConnectionActivity.class).setup().destroy();
        controller.destroy();
        idle(1);
        assertFalse(SessionScreensTest.queued(VPNPRXY_Start_ConnectionActivity.class));
        assertFalse(SessionScreensTest.queued(VPNPRXY_ConnectionActivity.class));
    }
}
