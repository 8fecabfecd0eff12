/*
 * Robolectric tests of the screens around a VPN session: location, report, connection clock, usage
 * accounting, the closing service's notification and the start screen. StubServer and VpnHost are
 * started before each test. Connecting means loading "javascript:customConnectionToggle()" into
 * the main activity's WebView, which VpnHost turns into a bridge toggle. Traffic totals set
 * through ShadowTrafficStats drive the speed and usage numbers. waitFor lets other threads' work
 * land on the main looper, and queued checks for leftover runnables of a class;
 * ConnectionScreensTest uses both helpers too.
 */
package org.fenvevel.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnHost.class)
public class SessionScreensTest {
    @Before
    public void startEngine() throws Exception {
        // Both run before every test; VpnHost.start also clears UsageMonitor's timer handler and
        // runs the main activity.
        StubServer.start();
        VpnHost.start();
    }

    /** Runs the main looper until the condition holds: work of other threads ends there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 50 ms real sleep plus 100 ms of looper time, about 10 s of wall
        // clock. The final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether a runnable of the class's own code waits on the main looper. */
    static boolean queued(Class<?> owner) {
        // Walks the queue's pending messages as a linked list, from the mMessages head through
        // each message's next field, both read by reflection.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Inner, anonymous and lambda classes of a class have names starting with its name
            // plus "$", so any posted Runnable of its code matches. Messages with no callback are
            // not counted.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(owner.getName() + "$")) {
                return true;
            }
        }
        return false;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locationShowsTheServersPlaceWhileConnected() throws Exception {
        // Saving server 1's key before the toggle makes the tunnel connect to that server.
        Preferences.setKey(ClientRegistry.servers.get(1).getKey());
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        VPNPRXY_LocationActivity location = Robolectric.buildActivity(VPNPRXY_LocationActivity.class).setup().get();
        // The labels fill in only after the location lookup answers, so the test waits until the
        // city text is nonempty.
        waitFor(() -> !text(location, R.id.txtCity).isEmpty());
        assertEquals("192.0.2.10", text(location, R.id.txtCurrentCountryName));
        assertEquals("City : New York", text(location, R.id.txtCity));
        assertEquals("Country : \nUnited States", text(location, R.id.txtCountry));
        List<MarkerOptions> markers = new CopyOnWriteArrayList<>();
        // getMapAsync calls back later, so the markers go into a thread-safe list and waitFor
        // checks for two of them.
        location.mapFragment.getMapAsync(map -> markers.addAll(map.getMarkers()));
        waitFor(() -> markers.size() == 2);
    }

    @Test
    public void locationScreenOpensWithoutWaitingForTheIpCheck() throws Exception {
        // Kept so the finally block can restore the property for later tests.
        String ipCheck = System.getProperty("smartvpn.ipCheckUrl");
        // No VPN is up, and the IP check takes the connection but never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // ServerSocket(0) binds a free port; the OS accepts connections into its backlog, but
            // nothing ever reads or replies.
            System.setProperty("smartvpn.ipCheckUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            long start = System.nanoTime();
            Robolectric.buildActivity(VPNPRXY_LocationActivity.class).setup();
            // Setup must return within 5 s (5_000_000_000 ns), so it must not wait for the IP
            // check.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
        } finally {
            System.setProperty("smartvpn.ipCheckUrl", ipCheck);
        }
        // Once the try block has closed the silent socket, the check fails and the screen is
        // expected to show this toast.
        waitFor(() -> "Unable to catch location.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportShowsLiveSpeedsAndTakesARating() throws Exception {
        // These totals are the starting point. The next values add 2048 bytes up and 3 * 1024 *
        // 1024 = 3145728 bytes down, which reads 3.0 MB/s over one second.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(1000);
        VPNPRXY_ConnectionReportActivity report = Robolectric.buildActivity(VPNPRXY_ConnectionReportActivity.class).setup().get();
        assertEquals(UsageMonitor.countryName, text(report, R.id.cr_country_name));
        ShadowTrafficStats.setTotalTxBytes(1000 + 2048);
        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024);
        // About a second's traffic: 3 MiB down, 2 KiB up (the measured second may run a little long).
        waitFor(() -> text(report, R.id.txtDownloadData).matches("Data Download\n[23]\\.\\d MB/s"));
        assertTrue(text(report, R.id.txtUploadData).matches("Data Upload\n[12]\\.\\d KB/s"));

        // Picking four stars and then rate us opens this package's store page through a market:
        // URI; no thanks then hides the rating box.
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
        // The clock reads hh:mm:ss, so reaching 00:00:02 shows it has ticked for at least two
        // seconds.
        waitFor(() -> text(connection, R.id.txt_connection_time).startsWith("00:00:02"));
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        Application app = RuntimeEnvironment.getApplication();
        // Connecting starts VPNPRXY_ClosingService, and the later disconnect stops it.
        assertEquals(VPNPRXY_ClosingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Preferences.setDate(DateFormat.format("yyyy-MM-dd", new Date()).toString());
        Preferences.setDataUsage(String.valueOf(UsageMonitor.dataLimitMb));
        // No further call is made: the running session timer must see the used-up limit and
        // disconnect by itself.
        waitFor(() -> !VPNPRXY_MainActivity.isVpnConnected());
        assertEquals(VPNPRXY_ClosingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void usageCountsEachTicksTrafficAcrossWifiSessions() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is the active network and mobile counters stay at 0, so only the total byte
        // counters can carry usage.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        // 40 << 20 = 41943040 bytes, 40 MiB received before any session; none of it may count
        // toward usage.
        int total = 40 << 20; // received before the sessions
        ShadowTrafficStats.setTotalRxBytes(total);
        for (int session = 0; session < 2; session++) {
            VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
            UsageMonitor.startTimer(RuntimeEnvironment.getApplication());
            for (int tick = 0; tick < 2; tick++) {
                // Each tick adds 1 MiB to the total received and gives the timer 500 ms. Two ticks
                // in each of two sessions make 4 MiB, so the stored usage must read 4.0 within
                // 0.01.
                ShadowTrafficStats.setTotalRxBytes(total += 1 << 20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            // The second toggle disconnects, and the following 500 ms lets the session's timer
            // wind down before the next session starts.
            VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(4.0, Double.parseDouble(Preferences.getDataUsage()), 0.01);
    }

    @Test
    public void closingServiceShowsConnectedThenDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<VPNPRXY_ClosingService> service = Robolectric.buildService(VPNPRXY_ClosingService.class).create();
        // Creating the service posts notification 1337 titled with the app name plus "-Monitor".
        assertEquals(app.getString(R.string.app_name) + "-Monitor", shadowOf(shadowOf(notifications).getNotification(1337)).getContentTitle());
        service.destroy();
        // Destroy replaces notification 1337 with the disconnected title, and no runnable of the
        // service may remain queued.
        assertEquals("SuperFast VPN Disconnected", shadowOf(shadowOf(notifications).getNotification(1337)).getContentTitle());
        assertFalse(queued(VPNPRXY_ClosingService.class));
    }

    @Test
    public void startScreenConnectsThenOpensHome() throws Exception {
        VPNPRXY_Start_ConnectionActivity start = Robolectric.buildActivity(VPNPRXY_Start_ConnectionActivity.class).setup().get();
        start.findViewById(R.id.quickconnect).performClick();
        Intent consent = shadowOf(start).getNextStartedActivityForResult().intent;
        // Clearing drops the consent intent, so the later peek sees only the screen the connect
        // opens.
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(consent, Activity.RESULT_OK, null);
        // A second tap while the connect settles, with the consent now given, starts no second
        // transition.
        ShadowVpnService.setPrepareResult(null);
        // 1200 ms of looper time lets the connect start settling before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        start.findViewById(R.id.quickconnect).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(VPNPRXY_MainActivity.isVpnConnected());
        // Only one transition may follow, and it must be to Start2Activity.
        assertEquals(Start2Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
