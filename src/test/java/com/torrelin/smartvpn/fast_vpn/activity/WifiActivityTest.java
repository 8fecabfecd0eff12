/*
 * Tests the Wi-Fi screen with shadow WifiManager data and the stub server download. The first test
 * fakes a connected network and checks the details and the speed, and that destroy unregisters the
 * WifiReceiver. The others point the download at an empty body or at failing addresses through a
 * system property and restore it afterwards. Speed checks poll with real sleeps and main-looper
 * idling until the background result is shown.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torrelin.smartvpn.fast_vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    @Test
    public void showsWifiDetailsAndSpeedTier() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, since Android ties Wi-Fi connection details to
        // location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        // COMPLETED makes the shadow connection a finished association.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // The address is stored lowest byte first: C0, A8, 00, 01 read as 192.168.0.1.
        dhcp.ipAddress = 0x0100A8C0;
        shadowOf(wifiManager).setDhcpInfo(dhcp);

        ActivityController<WIFIMASTERHELPER_wifiActivity> controller = Robolectric.buildActivity(WIFIMASTERHELPER_wifiActivity.class).setup();
        WIFIMASTERHELPER_wifiActivity activity = controller.get();
        // Trimmed because the name shown may carry surrounding spaces.
        assertEquals("Home", text(activity, R.id.tv_name).trim());
        assertEquals("72 Mbps", text(activity, R.id.tv_link_speed));
        assertEquals("192.168.0.1", text(activity, R.id.tv_ip));
        assertEquals("02:00:00:00:00:01", text(activity, R.id.tv_adress));

        // Up to 100 rounds of 100 ms, about 10 s, until the speed ends in MB/s.
        for (int i = 0; i < 100 && !text(activity, R.id.tv_speed).endsWith("MB/s"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Digits with dots or commas accept either decimal separator the locale uses.
        assertTrue(text(activity, R.id.tv_speed).matches("[\\d.,]+MB/s"));
        assertEquals(View.GONE, activity.findViewById(R.id.netwoek_scan_layout).getVisibility());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the screen lets go of its Wi-Fi receiver.
        controller.pause().stop().destroy();
        // Every receiver still registered after the full pause, stop and destroy is checked; none
        // may be a WifiReceiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof WifiReceiver);
        }
    }

    @Test
    public void speedComesFromTheBytesDownloaded() throws Exception {
        String base = StubServer.start();
        String downloadUrl = System.getProperty("smartvpn.downloadUrl");
        System.setProperty("smartvpn.downloadUrl", base + "/download?size=0");
        try {
            WIFIMASTERHELPER_wifiActivity activity = Robolectric.setupActivity(WIFIMASTERHELPER_wifiActivity.class);
            for (int i = 0; i < 100 && !text(activity, R.id.tv_speed).endsWith("MB/s"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An empty body is no bytes per second, however quickly it came.
            assertEquals("0MB/s", text(activity, R.id.tv_speed));
        } finally {
            System.setProperty("smartvpn.downloadUrl", downloadUrl);
        }
    }

    @Test
    public void reportsNoInternetWhenTheDownloadFails() throws Exception {
        String base = StubServer.start();
        String downloadUrl = System.getProperty("smartvpn.downloadUrl");
        // No server at all, and a server that answers 404.
        for (String url : new String[] {"http://127.0.0.1:1/download", base + "/missing"}) {
            // Port 1 on the loopback address normally has no listener, so the connection fails;
            // the stub's /missing path answers 404.
            System.setProperty("smartvpn.downloadUrl", url);
            try {
                WIFIMASTERHELPER_wifiActivity activity = Robolectric.setupActivity(WIFIMASTERHELPER_wifiActivity.class);
                // Polls until the speed reads exactly 0, the value shown for a failed download.
                for (int i = 0; i < 100 && !text(activity, R.id.tv_speed).equals("0"); i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("0", text(activity, R.id.tv_speed));
                assertEquals("Device connected to internet but no Internet detected", text(activity, R.id.txtConnect));
            } finally {
                // Restored after each address, so a failing check still leaves the property as it
                // was.
                System.setProperty("smartvpn.downloadUrl", downloadUrl);
            }
        }
    }

    /**
     * Reads a view's text; the id must belong to a TextView.
     */
    private static String text(WIFIMASTERHELPER_wifiActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
