/*
 * Runs the splash screen under Robolectric against a local StubServer. splashUntilMainScreen
 * drains the main looper until the splash starts the VPN screen for result. homeFromSplash runs
 * that VPN screen to its finish, feeds its result back and returns the next screen started. The
 * tests check that config values reach static fields on UsageMonitor and the splash, and that a
 * config fetch error still reaches the VPN screen. They also check when the app-open ad is
 * requested on coming to the foreground, and how a listed SIM country changes auto-connect and the
 * data limit.
 */
package com.torrelin.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import androidx.lifecycle.Lifecycle;

import com.torrelin.smartvpn.fast_vpn.activity.Start2Activity;

import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The app's start: the splash fetches the config, hands over to the VPN screen and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /** Config key -> the static field that the screens read it from. */
    private static final String[][] NAMES = {
            {"fullscreen_serverlistonclick", "serverSelectAdUnitId"}, {"fullscreen_connectads", "connectAdUnitId"},
            {"fullscreen_disconnectads", "disconnectAdUnitId"}, {"fullscreen_connectads_start", "startConnectAdUnitId"},
            {"fullscreen_disconnectads_start", "startDisconnectAdUnitId"}, {"banner_preload", "mediumBannerAdUnitId"},
            {"banner_home", "homeBannerAdUnitId"}, {"banner_severlist", "serversBannerAdUnitId"}, {"banner_location", "locationBannerAdUnitId"},
            {"banner_networktest", "networkTestBannerAdUnitId"}, {"banner_getstart", "getStartBannerAdUnitId"}, {"banner_wifi", "bannerWifi"},
            {"banner_speedtest", "bannerSpeedTest"}, {"nativeid_connectionreport", "nativeAdId"},
            {"native_connectionreport", "reportNativeAdId"}, {"native_connection", "connectionNativeAdId"}, {"splash_interstitial", "splashAdUnitId"},
            {"fullscreen_serverlist", "serversAdUnitId"}, {"fullscreen_connectionback", "backAdUnitId"},
            {"fullscreen_connectionreport", "reportAdUnitId"}, {"fullscreen_connectionreportback", "interstitialAdId"},
            {"fullscreen_serverlistback", "serversBackAdUnitId"}, {"fullscreen_location", "locationBackAdUnitId"},
            {"showpopup", "loadAdOnDemand"}, {"randomfromlist", "randomFromList"}};
    /**
     * Same key-to-field pairs as NAMES, but these fields live on VPNPRXY_SplashScreen rather than
     * UsageMonitor.
     */
    private static final String[][] SPLASH_NAMES = {
            {"fullscreen_settingback", "fullscreenSettingBack"}, {"fullscreen_nettest", "fullscreenNetTest"},
            {"fullscreen_netinfo", "fullscreenNetInfo"}, {"fullscreen_webback", "fullscreenWebBack"}};

    @Before
    public void startStubServer() {
        // The stub server runs before each test, so the splash's config fetch has something to
        // answer it.
        StubServer.start();
    }

    /** Builds the splash and runs the main looper until it has started the VPN screen for result. */
    public static VPNPRXY_SplashScreen splashUntilMainScreen() throws InterruptedException {
        VPNPRXY_SplashScreen splash = Robolectric.buildActivity(VPNPRXY_SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The fetch completes off the main thread, so the loop sleeps 50 ms and drains the main
        // looper. It gives up after 200 rounds, about 10 s, and callers then assert on whatever
        // was started.
        for (int i = 0; i < 200 && shadow.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    /** Runs the VPN screen that the splash started, hands its result back and lets the splash go on. */
    public static Intent homeFromSplash(VPNPRXY_SplashScreen splash) {
        ShadowActivity.IntentForResult main = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(VPNPRXY_MainActivity.class.getName(), main.intent.getComponent().getClassName());
        // 100 is the request code the splash uses for the VPN screen.
        assertEquals(100, main.requestCode);
        VPNPRXY_MainActivity vpnScreen = Robolectric.buildActivity(VPNPRXY_MainActivity.class, main.intent).setup().get();
        // Five seconds cover the VPN screen's urlLoadDelay plus webLoadDelay (500 + 2000 = 2500
        // ms), so its own delayed finish has run.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(vpnScreen.isFinishing());
        // Hands the VPN screen's result code and intent to the splash, as onActivityResult would
        // receive them.
        shadowOf(splash).receiveResult(main.intent, shadowOf(vpnScreen).getResultCode(), shadowOf(vpnScreen).getResultIntent());
        // Three more seconds let the splash's delayed follow-up steps start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void configValuesReachTheNamesTheScreensRead() throws Exception {
        // Every target field is set to "unset" first, so a passing assert shows the splash wrote
        // the value and it is not left over from another test.
        for (String[] n : NAMES) UsageMonitor.class.getField(n[1]).set(null, "unset");
        for (String[] n : SPLASH_NAMES) VPNPRXY_SplashScreen.class.getField(n[1]).set(null, "unset");
        UsageMonitor.showSkipButton = false;
        UsageMonitor.showAutoConnect = true;
        UsageMonitor.textColor = UsageMonitor.backgroundColor = UsageMonitor.secondaryBackgroundColor = "unset";

        splashUntilMainScreen();

        Map<String, String> config = new HashMap<>();
        // Reads the stub config: entries are split on '#', and each entry's key and value on '$',
        // both trimmed. For example, "showskipbtn$true" gives the key showskipbtn and the value
        // true.
        for (String entry : new String(Files.readAllBytes(new File("stubs/stubserver/app_config_v22_0.txt").toPath())).split("#")) {
            config.put(entry.split("\\$")[0].trim(), entry.split("\\$")[1].trim());
        }
        // The field name is the assert message, so a failure names the field that was not set.
        for (String[] n : NAMES) assertEquals(n[1], config.get(n[0]), UsageMonitor.class.getField(n[1]).get(null));
        for (String[] n : SPLASH_NAMES) assertEquals(n[1], config.get(n[0]), VPNPRXY_SplashScreen.class.getField(n[1]).get(null));
        assertEquals(Boolean.parseBoolean(config.get("showskipbtn")), UsageMonitor.showSkipButton);
        assertEquals(Boolean.parseBoolean(config.get("showautoconpopup")), UsageMonitor.showAutoConnect);
        // The colour values are expected with a leading "#" added to the config value.
        assertEquals("#" + config.get("nativeTextColor"), UsageMonitor.textColor);
        assertEquals("#" + config.get("nativeBtnColor"), UsageMonitor.backgroundColor);
        assertEquals("#" + config.get("nativeBgColor"), UsageMonitor.secondaryBackgroundColor);
        // Delta 0 requires the parsed limit to match exactly.
        assertEquals(Double.parseDouble(config.get("datalimit")), UsageMonitor.dataLimitMb, 0);
    }

    @Test
    public void vpnScreenResultLeadsThroughConsentAndAdsToHome() throws Exception {
        VPNPRXY_SplashScreen splash = splashUntilMainScreen();
        Intent home = homeFromSplash(splash);

        assertNotNull(home);
        assertEquals(Start2Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(UsageMonitor.isLoaded);
        // The first-user flag is saved, while the consent preferences stay empty.
        assertTrue(splash.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).getBoolean("isFirstUser", false));
        assertTrue(splash.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void configServerErrorStillLeadsToTheVpnScreen() throws Exception {
        String configUrl = System.getProperty("smartvpn.configUrl");
        // Points the config URL at a path the stub server does not have. The finally block
        // restores the previous value for the other tests.
        System.setProperty("smartvpn.configUrl", StubServer.start() + "/no_such_config.txt");
        try {
            assertNotNull(shadowOf(splashUntilMainScreen()).peekNextStartedActivityForResult());
        } finally {
            System.setProperty("smartvpn.configUrl", configUrl);
        }
    }

    @Test
    public void withoutSplashInterstitialTheCountdownMovesOnOnceTheAppOpenAdFails() throws Exception {
        VPNPRXY_SplashScreen splash = splashUntilMainScreen();
        // adsEnabled is switched off only after the splash has reached the VPN screen, so it
        // affects the later steps in homeFromSplash.
        VPNPRXY_SplashScreen.adsEnabled = false;
        Intent home = homeFromSplash(splash);

        assertEquals(Start2Activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void comingToTheForegroundAsksForTheAppOpenAdExceptOverTheSplash() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The generated lifecycle adapter. callMethods with ON_START stands for the app coming to
        // the foreground.
        MyApplication_LifecycleAdapter observer = new MyApplication_LifecycleAdapter(app);
        splashUntilMainScreen();
        observer.callMethods(null, Lifecycle.Event.ON_START, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // While the splash is the screen shown, no ad load is attempted, so no failure is
        // recorded.
        assertFalse(app.appOpenAdManager.getLoadFailed());

        // With the home screen set up, ON_START does ask for the ad, and the load fails because
        // there is none.
        Robolectric.buildActivity(Start2Activity.class).setup();
        observer.callMethods(null, Lifecycle.Event.ON_START, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.appOpenAdManager.getLoadFailed());
    }

    @Test
    public void listedCountryTurnsAutoConnectOnAndSpentLimitIsRenewed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        Preferences.init(app);
        // Auto-connect is off, the stored date is today and usage is "250", so the splash's
        // changes show. Afterwards usage reads "0.0", auto-connect is on and the limit is 30.0 MB.
        Preferences.setAutoConnect(false);
        Preferences.setDate(DateFormat.format("yyyy-MM-dd", new Date()).toString());
        Preferences.setDataUsage("250");

        splashUntilMainScreen();

        assertTrue(Preferences.getAutoConnect());
        assertEquals("0.0", Preferences.getDataUsage());
        assertEquals(30.0, UsageMonitor.dataLimitMb, 0);
    }
}
