package org.fenvevel.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.model.MarkerOptions;
import com.torrelin.smartvpn.fast_vpn.activity.Start2Activity;
import com.torrelin.smartvpn.fast_vpn.service.VPNPRXY_ClosingService;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnHost.class)
public class SessionScreensTest {
    @Before
    public void startEngine() throws Exception {
        StubServer.start();
        VpnHost.start();
    }

    /** Runs the main looper until the condition holds: work of other threads ends there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locationShowsTheServersPlaceWhileConnected() throws Exception {
        Preferences.setKey(ClientRegistry.servers.get(1).getKey());
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        VPNPRXY_LocationActivity location = Robolectric.buildActivity(VPNPRXY_LocationActivity.class).setup().get();
        waitFor(() -> !text(location, R.id.txtCity).isEmpty());
        assertEquals("192.0.2.10", text(location, R.id.txtCurrentCountryName));
        assertEquals("City : New York", text(location, R.id.txtCity));
        assertEquals("Country : \nUnited States", text(location, R.id.txtCountry));
        List<MarkerOptions> markers = new CopyOnWriteArrayList<>();
        location.mapFragment.getMapAsync(map -> markers.addAll(map.getMarkers()));
        waitFor(() -> markers.size() == 2);
    }

    @Test
    public void reportShowsLiveSpeedsAndTakesARating() throws Exception {
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(1000);
        VPNPRXY_ConnectionReportActivity report = Robolectric.buildActivity(VPNPRXY_ConnectionReportActivity.class).setup().get();
        assertEquals(UsageMonitor.textL, text(report, R.id.cr_country_name));
        ShadowTrafficStats.setTotalTxBytes(1000 + 2048);
        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024);
        // About a second's traffic: 3 MiB down, 2 KiB up (the measured second may run a little long).
        waitFor(() -> text(report, R.id.txtDownloadData).matches("Data Download\n[23]\\.\\d MB/s"));
        assertTrue(text(report, R.id.txtUploadData).matches("Data Upload\n[12]\\.\\d KB/s"));

        report.findViewById(R.id.star4).performClick();
        report.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=" + report.getPackageName(), shadowOf(report).getNextStartedActivity().getDataString());
        report.findViewById(R.id.nothanks).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.cr_box2).getVisibility());
    }

    @Test
    public void sessionClockRunsAndTheDailyLimitDisconnects() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(1000);
        VPNPRXY_ConnectionActivity connection = Robolectric.buildActivity(VPNPRXY_ConnectionActivity.class).setup().get();
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        waitFor(() -> text(connection, R.id.txt_connection_time).startsWith("00:00:02"));
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(VPNPRXY_ClosingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Preferences.setDate(DateFormat.format("yyyy-MM-dd", new Date()).toString());
        Preferences.setDataUsage(String.valueOf(UsageMonitor.dataLimitMb));
        waitFor(() -> !VPNPRXY_MainActivity.isVpnConnected());
        assertEquals(VPNPRXY_ClosingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void closingServiceShowsConnectedThenDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<VPNPRXY_ClosingService> service = Robolectric.buildService(VPNPRXY_ClosingService.class).create();
        assertEquals(app.getString(R.string.app_name) + "-Monitor", shadowOf(shadowOf(notifications).getNotification(1337)).getContentTitle());
        service.destroy();
        assertEquals("SuperFast VPN Disconnected", shadowOf(shadowOf(notifications).getNotification(1337)).getContentTitle());
    }

    @Test
    public void startScreenConnectsThenOpensHome() throws Exception {
        VPNPRXY_Start_ConnectionActivity start = Robolectric.buildActivity(VPNPRXY_Start_ConnectionActivity.class).setup().get();
        start.findViewById(R.id.quickconnect).performClick();
        Intent consent = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(consent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        assertEquals(Start2Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
