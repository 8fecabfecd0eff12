/*
 * Checks the home dashboard through Robolectric: each test builds Start2Activity, clicks views or
 * steps the main looper, and reads the next started intent or the text on screen. The
 * connected-state tests first make the shadow ConnectivityManager report a connected VPN network
 * and set UsageMonitor statics that the screen then shows. Statics changed here outlive a test, so
 * the tests that change them set them again before ending.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelin.smartvpn.SplashScreenTest;
import com.torrelin.smartvpn.VPNPRXY_ExitActivity;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.torrelin.smartvpn.webbrowser.activity.GetStartActivity;

import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_ConnectionActivity;
import org.fenvevel.android.client.VPNPRXY_LocationActivity;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import stubserver.StubServer;

/** The home dashboard: its tiles, the VPN status and the auto-connect popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Runs before each test so Preferences is bound to the test application before any screen
     * reads or writes it.
     */
    @Before
    public void initPreferences() {
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the view, runs what the click posted to the main looper, and returns the class of the
     * activity then started. getNextStartedActivity removes each intent it returns, so successive
     * calls see successive starts. A click that starts nothing fails with a NullPointerException.
     */
    private static String opened(Start2Activity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyTileOpensItsScreenFromTheAppStart() throws Exception {
        StubServer.start();
        // Home is built with the intent the splash screen leads to, as on a real start.
        Intent homeIntent = SplashScreenTest.homeFromSplash(SplashScreenTest.splashUntilMainScreen());
        Start2Activity home = Robolectric.buildActivity(Start2Activity.class, homeIntent).setup().get();

        // With no VPN network reported, the status reads disconnected.
        assertEquals("VPN Disconnected", ((TextView) home.findViewById(R.id.connecttext)).getText().toString());
        assertEquals(VPNPRXY_ConnectionActivity.class.getName(), opened(home, R.id.vpn));
        assertEquals(VPNPRXY_SettingActivity.class.getName(), opened(home, R.id.setting));
        assertEquals(GetStartActivity.class.getName(), opened(home, R.id.inconinto));
        assertEquals(VPNPRXY_SpeedTestActivity.class.getName(), opened(home, R.id.speedtest));
        assertEquals(VPNPRXY_LocationActivity.class.getName(), opened(home, R.id.getlocation));
        assertEquals(WIFIMASTERHELPER_NetworkTestActivity.class.getName(), opened(home, R.id.nettest));
        assertEquals(WIFIMASTERHELPER_wifiActivity.class.getName(), opened(home, R.id.netinfo));
        assertEquals(VPNPRXY_ExitActivity.class.getName(), opened(home, R.id.back));
        // The system back key leads to the same exit screen as the back tile.
        home.onBackPressed();
        assertEquals(VPNPRXY_ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onDemandAdThatFailsStillOpensTheScreen() {
        // Set before home is built so its onCreate sees them; under these values the location tile
        // must still open its screen.
        UsageMonitor.isLoaded = true;
        VPNPRXY_SplashScreen.vkMainAct = "0";
        VPNPRXY_SplashScreen.showPopup = "1";
        VPNPRXY_SplashScreen.fullscreenStart = "unit-start";
        Start2Activity home = Robolectric.buildActivity(Start2Activity.class).setup().get();

        assertEquals(VPNPRXY_LocationActivity.class.getName(), opened(home, R.id.getlocation));
        // The statics outlive this test, so both changed fields are set again before it ends.
        VPNPRXY_SplashScreen.fullscreenStart = "11";
        VPNPRXY_SplashScreen.vkMainAct = "1";
    }

    @Test
    public void connectedHomeShowsCountryTimerAndAutoConnectPopup() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        // The shadow ConnectivityManager now reports a connected TYPE_VPN network, which home is
        // expected to show as connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_VPN,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        UsageMonitor.countryName = "Germany";
        // The trailing space is kept; the timer view is expected to show this text unchanged.
        UsageMonitor.timerText = "00:01:05 ";
        UsageMonitor.showAutoConnect = true;
        Start2Activity home = Robolectric.buildActivity(Start2Activity.class).setup().get();
        // Advances 1.1 s of app time so updates home posts with a delay up to that long run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals("VPN Connected", ((TextView) home.findViewById(R.id.connecttext)).getText().toString());
        assertEquals("Germany", ((TextView) home.findViewById(R.id.connectcountry)).getText().toString());
        assertEquals("00:01:05 ", ((TextView) home.findViewById(R.id.timer)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.timer).getVisibility());
        PopupWindow popup = home.autoConnectPopup;
        assertTrue(popup.isShowing());
        // Accepting in the popup is expected to close it and store autoconnectyes as true in the
        // bdcPref preferences.
        popup.getContentView().findViewById(R.id.rateus).performClick();
        assertFalse(popup.isShowing());
        assertTrue(home.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).getBoolean("autoconnectyes", false));
        // Reset so later tests do not get the popup.
        UsageMonitor.showAutoConnect = false;
    }

    @Test
    public void connectedTimerStopsWhileTheScreenIsPausedAndTicksAgainOnResume() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_VPN,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        UsageMonitor.showAutoConnect = false;
        UsageMonitor.timerText = "00:00:10";
        // Kept as a controller so the same activity can be paused and resumed.
        ActivityController<Start2Activity> controller = Robolectric.buildActivity(Start2Activity.class).setup();
        TextView timer = controller.get().findViewById(R.id.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:00:10", timer.getText().toString());

        controller.pause();
        UsageMonitor.timerText = "00:00:20";
        // Two seconds pass while paused and the new timerText must not appear, so no update runs
        // between pause and resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:10", timer.getText().toString());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After resume, 1.1 s is enough for the new value to show.
        assertEquals("00:00:20", timer.getText().toString());
    }
}
