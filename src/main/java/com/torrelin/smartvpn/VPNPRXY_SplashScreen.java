/*
 * Runs the app's launch screen: it fetches a remote key/value config, copies the values into
 * static fields here and in UsageMonitor and VPNPRXY_MainActivity, and then opens the main VPN
 * screen before starting the ad flow. onCreate calls loadRemoteConfig. Its network callback, a
 * failure, or a missing network then calls launchMainActivity, which settles the auto-connect
 * setting and starts VPNPRXY_MainActivity with request code 100. When that result arrives, or
 * onResume sees the isFromVpnFinish flag, checkConsentAndContinue may show the EEA consent form
 * and then runs loadNativeAds and showInterstitial. Either a splash interstitial or an app-open ad
 * countdown follows, and both end by calling openStartActivity, directly or from an ad callback,
 * which opens Start2Activity.
 */
package com.torrelin.smartvpn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.torrelin.smartvpn.fast_vpn.activity.Start2Activity;
import com.torrelin.smartvpn.fast_vpn.util.NetworkUtils;
import com.torrelin.smartvpn.fast_vpn.util.VpnViewModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.fenvevel.StatusMonitor;
import org.fenvevel.UsageMonitor;
import org.fenvevel.Preferences;
import org.fenvevel.ads.AdHelper;
import org.fenvevel.android.client.VPNPRXY_MainActivity;

/**
 * Launch activity whose public static fields hold the remote config values. Each field starts at a
 * default that loadRemoteConfig overwrites only when its matching key arrives in the fetched body.
 */
public class VPNPRXY_SplashScreen extends AppCompatActivity {


    /**
     * Set by the loaded callback in loadNativeAd. It stays null until a native ad for nativePre
     * has finished loading.
     */
    public static NativeAd nativeAd;
    /**
     * Set to true in onCreate before the config fetch starts; nothing in this class sets it back
     * to false.
     */
    public static boolean isInitialized = false;
    //////loadRemoteConfig Config Variables
    public static boolean onFromList = true;
    /**
     * Becomes 1 when appopen_fullscreen_on_splash is '0', the same case that turns adsEnabled on,
     * and 0 for any other value. It keeps its default of 0 when the key is absent.
     */
    public static int appOpenSplashMode = 0;
    /**
     * Holds this activity once onCreate runs. initViews uses it for view scaling and Glide, and
     * openStartActivity uses it as the Intent context. Because it is static, it always refers to
     * the most recently created splash instance.
     */
    public static Context splashContext;
    /**
     * Country list from the vlisf key. launchMainActivity splits it with
     * NetworkUtils.splitIntoChunks(…, 2) and checks the current country code against the result to
     * decide auto-connect.
     */
    public static String vpnListConfig = "";
    /**
     * Raw value of the exitcontrylist key. It stays an empty string when the key is absent or the
     * entry has no value after '$'.
     */
    public static String exitControlList = "";
    /**
     * Set from the mainactivity key; the companion flag below is set from mainactivityback.
     */
    public static boolean mainActivityEnabled = true;
    public static boolean mainActivityBackEnabled = true;
    /**
     * Splash interstitial unit. It is read from the cached fullscreen_splash preference, replaced
     * by the splash_interstitial config key, and loaded by showInterstitial when adsEnabled is
     * true.
     */
    public static String fullscreenSplash = "11";
    public static String fullscreenStart = "11";
    public static String fullscreenVbtn = "11";
    public static String fullscreenSettingBack = "11";
    public static String fullscreenWebBack = "11";
    public static String fullscreenNetInfo = "11";
    public static String fullscreenNetTest = "11";
    public static String fullscreenWebStart = "11";
    public static String fullscreenWebSecBack = "11";
    public static String fullscreenSpeedTest = "11";
    /**
     * Restored from and written back to the banner_home preference. The banner_home config key
     * itself goes to UsageMonitor.homeBannerAdUnitId, not to this field.
     */
    public static String bannerHome = "11";
    public static String nativeHome = "11";
    /**
     * The three colour fields are stored with a leading '#'. Example: the config value 201F1F for
     * nativeBtnColor becomes #201F1F here and also in UsageMonitor.backgroundColor.
     */
    public static String nativeBtnColor = "#201F1F";
    public static String nativeTextColor = "#ffffff";
    public static String nativeBgColor = "#18161C";
    /**
     * Cached under colorisRepeat and overwritten by the config key of the same name; the default
     * is '0'.
     */
    public static String colorRepeat = "0";
    /**
     * Inverted mapping: the config value '0' sets true, and any other value sets false.
     */
    public static boolean autoCnt = false;
    /**
     * Uses the same '0'-means-true mapping as autoCnt. launchMainActivity applies it as the
     * auto-connect setting when no country code can be found.
     */
    public static boolean autoCntForce = false;
    /**
     * Publisher id cached under pubid. initConsent passes it to the consent form, which runs only
     * after the fetch has finished or failed, so the newest available value is used.
     */
    public static String pubId = "11";
    public static String nativeStart = "11";
    /**
     * loadNativeAds requests a native ad for this unit unless it still equals the '11' default.
     */
    public static String nativePre = "11";
    public static String nativeWeb = "11";
    public static String nativeNetInfo = "11";
    public static String nativeNetTest = "11";
    public static String nativeIdSpeedTest = "11";
    public static String nativeSetting = "11";
    public static String nativeIdExit = "11";
    public static String nativeMain = "11";
    /**
     * Like every true/false config key here, it becomes true only for the text 'true' in any
     * letter case. Values such as '1' or 'yes' set it to false.
     */
    public static boolean speedTestEnabled = true;
    public static boolean speedTestBackEnabled = true;
    public static boolean startActivityEnabled = true;
    public static boolean connectAdsEnabled = true;
    public static boolean disconnectAdsEnabled = true;
    public static boolean locationActivityEnabled = true;
    public static boolean locationActivityBackEnabled = true;
    public static boolean showSetAutoButton = true;
    public static boolean showMapIcon = true;
    public static boolean selectCntListEnabled = true;
    public static boolean viewUsageEnabled = true;
    public static String exitCountryList = "";
    public static String showPopup = "1";
    /**
     * Set from vk_mainAct. launchMainActivity then forces it to '0' when the device country
     * appears in superCntListBackAction.
     */
    public static String vkMainAct = "1";

    /**
     * Country list from the supercnlstbackaction key; it is empty by default.
     */
    public static String superCntListBackAction = "";

    /**
     * When this is '0', launchMainActivity resets today's used-up data counter and takes the new
     * limit from limitSecond. Any other value leaves both unchanged.
     */
    public static String fillLimitAllow = "0";
    /**
     * Parsed as a double into UsageMonitor.dataLimitMb during that reset, so '30' becomes a limit
     * of 30.0.
     */
    public static String limitSecond = "30";
    /**
     * Result of the country check in launchMainActivity. It is static, so if that check throws,
     * the value from an earlier run stays in effect.
     */
    public static boolean inList = false;
    /**
     * Chooses the splash path in showInterstitial: true loads the splash interstitial, and false
     * runs the 30-second app-open countdown. It is true by default, so a config without
     * appopen_fullscreen_on_splash takes the interstitial path.
     */
    public static boolean adsEnabled = true;


    /**
     * Opened on bdcPref by loadRemoteConfig, which onCreate calls first. onActivityResult and
     * onResume later write isFirstUser through prefsEditor and depend on that earlier call.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    //////AppOpen Config Variables
    public static String appOpen = "11";
    /**
     * Whole seconds left, updated on each countdown tick and set to 0 in onFinish. The tick
     * branches compare it with the starting count.
     */
    private long remainingSeconds;
    /**
     * Built again by initConsent on each checkConsentAndContinue call, and used there to show the
     * form.
     */
    private ConsentSDK consentForm;
    /**
     * Kept as a field so the native-ad loaded callback can ask whether this loader is still busy.
     */
    private AdLoader adLoader;
    /**
     * Scales the logo, the title image and the animation view to fixed design sizes through
     * AdHelper.scaleViewToScreen, then plays the spgif drawable in sp_gif with Glide. It needs
     * splashContext to be set first, which onCreate does before calling it.
     */
    private void initViews() {
        AdHelper.scaleViewToScreen(splashContext, findViewById(R.id.sp_logo), 1080, 1236);
        AdHelper.scaleViewToScreen(splashContext, findViewById(R.id.imageView), 786, 213);
        AdHelper.scaleViewToScreen(splashContext, findViewById(R.id.sp_gif), 400, 150);
        Glide.with(splashContext).load(R.drawable.spgif).into((ImageView) findViewById(R.id.sp_gif));


    }


    /**
     * Opens Start2Activity after setting UsageMonitor flags and preloading an interstitial. The
     * three branches differ only in UsageMonitor.isBackPressed, which is true when a VPN is up or
     * today's recorded usage has reached dataLimitMb. The splash activity itself is not finished
     * here.
     */
    private void openStartActivity() {
        if (isVpnConnected()) {
            UsageMonitor.isLoaded = true;
            UsageMonitor.isBackPressed = true;
            AdHelper.loadInterstitial(getApplicationContext());
            startActivity(new Intent(splashContext, Start2Activity.class));
        } else {
            // Example: with dataLimitMb 200, a stored date equal to today's yyyy-MM-dd and a
            // stored usage of '250.0', isBackPressed becomes true. The same usage recorded on
            // another day leaves it false.
            String date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            if (Preferences.getDate().equals(date) && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb) {
                UsageMonitor.isLoaded = true;
                UsageMonitor.isBackPressed = true;
                AdHelper.loadInterstitial(getApplicationContext());
                startActivity(new Intent(splashContext, Start2Activity.class));
            } else {
                UsageMonitor.isLoaded = true;
                UsageMonitor.isBackPressed = false;
                AdHelper.loadInterstitial(getApplicationContext());
                startActivity(new Intent(splashContext, Start2Activity.class));
            }

        }
    }

    /**
     * Reads the per-type TYPE_VPN network info from ConnectivityManager.
     */
    private Boolean isVpnConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo vpnInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);


        // A null result counts as not connected, and a tunnel that is still connecting already
        // counts as connected.
        return vpnInfo != null && vpnInfo.isConnectedOrConnecting();
    }

    /**
     * Polls once a second for up to the given number of seconds, waiting for the app-open ad held
     * by MyApplication's appOpenAdManager. It leaves early when the network drops or the ad
     * reports a load failure.
     */
    private void startCountdown(final long seconds) {
        CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update remaining seconds
                remainingSeconds = (millisUntilFinished / 1000) + 1;
                // The check remainingSeconds < seconds skips the opening tick. With seconds 30, a
                // tick with 29 400 ms left gives 29 + 1 = 30, which is not below 30, so nothing
                // runs; with 28 400 ms left it gives 29 and the checks apply. They are tested in
                // order: no network, then load failure, then ad ready.
                if (remainingSeconds < seconds && !isNetworkAvailable()) {

                    UsageMonitor.adShowing = false;
                    openStartActivity();

                    // cancel stops further ticks and also suppresses onFinish, so this timer
                    // cannot reach openStartActivity a second time.
                    cancel();
                } else if (remainingSeconds < seconds && ((MyApplication) getApplication()).appOpenAdManager.getLoadFailed()) {
                    UsageMonitor.adShowing = false;
                    ((MyApplication) getApplication()).appOpenAdManager.loadFailed = false;
                    openStartActivity();

                    cancel();
                } else if (remainingSeconds < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                    // Show the app-open ad as soon as it is available
                    Application application = getApplication();
                    // Without MyApplication there is no ad manager to show from, so the screen
                    // moves on at once.
                    if (!(application instanceof MyApplication)) {

                        UsageMonitor.adShowing = false;
                        openStartActivity();

                        cancel();
                        return;
                    }
                    ((MyApplication) application)
                            .showAdIfAvailable(
                                    VPNPRXY_SplashScreen.this,
                                    new MyApplication.OnAdCompleteListener() {
                                        @Override
                                        public void onComplete() {
                                            UsageMonitor.adShowing = false;
                                            openStartActivity();

                                        }
                                    });

                    // The timer is cancelled right after the ad is requested. From here, moving on
                    // depends only on the listener's onComplete, not on onFinish.
                    cancel(); // Stop countdown after showing ad

                }
            }

            // Reached when the full time passes without any tick branch cancelling the timer. It
            // gives showAdIfAvailable one last chance and leaves the move to Start2Activity to the
            // listener.
            @Override
            public void onFinish() {
                // Ensure remaining seconds is 0
                remainingSeconds = 0;

                Application application = getApplication();
                if (!(application instanceof MyApplication)) {

                    UsageMonitor.adShowing = false;
                    openStartActivity();

                    return;
                }

                // Show the ad (if available)
                ((MyApplication) application)
                        .showAdIfAvailable(
                                VPNPRXY_SplashScreen.this,
                                new MyApplication.OnAdCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        UsageMonitor.adShowing = false;
                                        openStartActivity();

                                    }
                                });
            }
        };
        timer.start();
    }


    /**
     * Restores cached ad settings, then fetches the remote config asynchronously through OkHttp.
     * Every outcome leads to launchMainActivity: a parsed body, an HTTP error status, an I/O
     * failure, an exception while building or enqueueing the call, or no network at all.
     */
    private void loadRemoteConfig() {
        // Creates the prefs and prefsEditor that onActivityResult and onResume later reuse. The
        // six cached values let the ad flow use the last fetched ids even when this launch has no
        // network.
        prefs = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        fullscreenSplash = prefs.getString("fullscreen_splash", "11");
        nativeHome = prefs.getString("native_home", "11");
        nativeIdExit = prefs.getString("nativeid_exit", "11");
        bannerHome = prefs.getString("banner_home", "11");
        pubId = prefs.getString("pubid", "11");
        colorRepeat = prefs.getString("colorisRepeat", "0");
        // Without a network the fetch is skipped and the cached or default values stay in place.
        if (isNetworkAvailable()) {
            // Proceed with the countdown logic
            try {
                // The config URL can be overridden with the smartvpn.configUrl system property;
                // otherwise the built-in default address is used.
                new OkHttpClient()
                        .newCall(new Request.Builder()
                                .url(System.getProperty("smartvpn.configUrl", "https://config.example/app_config_v22_0.txt"))

                                .build()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs its callbacks on a background thread, so
                                // launchMainActivity, which starts an activity, is posted back to
                                // the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchMainActivity();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                // A non-success status is handled like a network failure: the
                                // response is closed and the screen moves on with the defaults.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onFailure(call, new IOException("Unexpected code " + response));
                                    return;
                                }
                                Headers headers = response.headers();
                                for (int i = 0; i < headers.size(); i++) {
                                }
                                // string() reads the whole body into memory and closes the
                                // response.
                                String data = response.body().string();
                                data = data.trim();
                                data = data.trim();
                                // Body format: entries are separated by '#', and each entry is
                                // key$value. Example: 'pubid$abc # autocnt$0' yields keys pubid
                                // and autocnt with values abc and 0 after trimming. Unknown keys
                                // match no case and are ignored. A repeated key is applied again,
                                // so its last occurrence wins.
                                String[] ary = data.split("#");
                                for (int i = 0; i < ary.length; i++) {
                                    // Only the text before the first '$' is the key. An entry
                                    // without any '$' uses the whole trimmed entry as its key.
                                    String key = ary[i].split("\\$")[0].trim();
                                    switch (key) {
                                        case "DelyURLLoad":
                                            // Cases wrapped in try keep the field's previous value
                                            // when the entry has no value part or its number does
                                            // not parse.
                                            try {
                                                VPNPRXY_MainActivity.urlLoadDelay = Long.parseLong(ary[i].split("\\$")[1].trim());

                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "DelyWebLoad":
                                            try {
                                                VPNPRXY_MainActivity.webLoadDelay = Long.parseLong(ary[i].split("\\$")[1].trim());
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "denyCountServer":
                                            VPNPRXY_MainActivity.denyCountServer = Integer.parseInt(ary[i].split("\\$")[1].trim());
                                            break;
                                        case "vlisf":
                                            try {
                                                vpnListConfig = ary[i].split("\\$")[1].trim();
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "exitcontrylist":
                                            try {
                                                exitControlList = ary[i].split("\\$")[1].trim();
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "vk_mainAct":
                                            try {
                                                vkMainAct = ary[i].split("\\$")[1].trim();

                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "supercnlstbackaction":
                                            try {
                                                superCntListBackAction = ary[i].split("\\$")[1].trim();

                                            } catch (Exception e) {
                                            }

                                            break;
                                        case "vsconno":
                                            try {
                                                // Unlike the plain try cases, a bad or missing count
                                                // falls back to 1 instead of keeping the old value.
                                                UsageMonitor.countN = Integer.parseInt(ary[i].split("\\$")[1].trim());
                                            } catch (Exception e) {
                                                UsageMonitor.countN = 1;
                                            }
                                            break;

                                        case "autocnt":
                                            // Example: autocnt$0 sets autoCnt to true, while
                                            // autocnt$1 or autocnt$false sets it to false.
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("0")) {
                                                autoCnt = true;
                                            } else {
                                                autoCnt = false;
                                            }
                                            break;
                                        case "autocntforce":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("0")) {
                                                autoCntForce = true;
                                            } else {
                                                autoCntForce = false;
                                            }
                                            break;
                                        case "colorisRepeat":
                                            colorRepeat = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "filllimitallow":
                                            try {
                                                fillLimitAllow = ary[i].split("\\$")[1].trim();

                                            } catch (Exception e) {
                                            }

                                            break;
                                        case "limitsecond":
                                            try {
                                                limitSecond = ary[i].split("\\$")[1].trim();
                                            } catch (Exception e) {
                                            }
                                            break;

                                        case "exitcountryList":
                                            try {
                                                exitCountryList = ary[i].split("\\$")[1].trim();
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "showsetautobtn":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                showSetAutoButton = true;
                                            } else {
                                                showSetAutoButton = false;
                                            }
                                            break;
                                        case "showskipbtn":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                UsageMonitor.showSkipButton = true;
                                            } else {
                                                UsageMonitor.showSkipButton = false;

                                            }
                                            break;
                                        case "showautoconpopup":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                UsageMonitor.showAutoConnect = true;
                                            } else {
                                                UsageMonitor.showAutoConnect = false;

                                            }
                                            break;
                                        case "showmapicon":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                showMapIcon = true;
                                            } else {
                                                showMapIcon = false;
                                            }
                                            break;
                                        case "onfromlist":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                onFromList = true;
                                            } else {
                                                onFromList = false;
                                            }
                                            break;
                                        case "autodisconnect":
                                            try {
                                                if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                    UsageMonitor.autoDisconnect = true;
                                                } else {
                                                    UsageMonitor.autoDisconnect = false;
                                                }
                                            } catch (Exception e) {
                                            }
                                            break;
                                        case "defuonautoconinstart":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                UsageMonitor.autoConnectOnStart = true;
                                            } else {
                                                UsageMonitor.autoConnectOnStart = false;

                                            }
                                            break;
                                        case "datalimit":
                                            try {
                                                // A value of 500 sets a 500.0 MB daily limit. An
                                                // unparsable or missing value resets the limit to
                                                // 200 rather than keeping the previous one.
                                                double dataLimit = Double.parseDouble(ary[i].split("\\$")[1].trim());
                                                UsageMonitor.dataLimitMb = dataLimit;

                                            } catch (Exception e) {
                                                UsageMonitor.dataLimitMb = 200;
                                            }
                                            break;
                                        case "randomfromlist":
                                            try {
                                                UsageMonitor.randomFromList = ary[i].split("\\$")[1].trim();

                                            } catch (Exception e) {
                                            }

                                            break;
                                        case "nativeBgColor":
                                            // The same '#'-prefixed value is written to both the
                                            // local field and the matching UsageMonitor colour.
                                            nativeBgColor = "#" + ary[i].split("\\$")[1].trim();
                                            UsageMonitor.secondaryBackgroundColor = "#" + ary[i].split("\\$")[1].trim();
                                            break;
                                        case "nativeTextColor":
                                            nativeTextColor = "#" + ary[i].split("\\$")[1].trim();
                                            UsageMonitor.textColor = "#" + ary[i].split("\\$")[1].trim();
                                            break;
                                        case "nativeBtnColor":
                                            nativeBtnColor = "#" + ary[i].split("\\$")[1].trim();
                                            UsageMonitor.backgroundColor = "#" + ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_nettest":
                                            nativeNetTest = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_netinfo":
                                            nativeNetInfo = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_web":
                                            nativeWeb = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_pre":
                                            nativePre = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_setting":
                                            nativeSetting = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_start":
                                            nativeStart = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_connection":
                                            UsageMonitor.connectionNativeAdId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_connectads_start":
                                            UsageMonitor.startConnectAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_disconnectads_start":
                                            UsageMonitor.startDisconnectAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_nettest":
                                            fullscreenNetTest = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_netinfo":
                                            fullscreenNetInfo = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_webstart":
                                            fullscreenWebStart = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "appopen":
                                            appOpen = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_websecback":
                                            fullscreenWebSecBack = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_webback":
                                            fullscreenWebBack = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_settingback":
                                            fullscreenSettingBack = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_vbtn":
                                            fullscreenVbtn = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_start":
                                            fullscreenStart = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "appopen_fullscreen_on_splash":
                                            // '0' selects the splash interstitial (adsEnabled
                                            // true, appOpenSplashMode 1). Any other value selects
                                            // the app-open countdown (adsEnabled false, mode 0).
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("0")) {
                                                adsEnabled = true;
                                                appOpenSplashMode = 1;
                                            } else {
                                                adsEnabled = false;
                                                appOpenSplashMode = 0;
                                            }
                                            break;
                                        case "nativeid_speedtest":
                                            nativeIdSpeedTest = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "nativeid_connectionreport":
                                            UsageMonitor.nativeAdId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_connectionreport":
                                            UsageMonitor.reportNativeAdId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_connectionreportback":
                                            UsageMonitor.interstitialAdId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_connectionreport":
                                            UsageMonitor.reportAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_connectionback":
                                            UsageMonitor.backAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "pubid":
                                            pubId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "speedtestback":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                speedTestBackEnabled = true;
                                            } else {
                                                speedTestBackEnabled = false;
                                            }
                                            break;
                                        case "fullscreen_speedtest":
                                            fullscreenSpeedTest = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "showpopup":
                                            // The same raw value goes to both showPopup and
                                            // UsageMonitor.loadAdOnDemand.
                                            showPopup = ary[i].split("\\$")[1].trim();
                                            UsageMonitor.loadAdOnDemand = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_preload":
                                            UsageMonitor.mediumBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_speedtest":
                                            UsageMonitor.bannerSpeedTest = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_wifi":
                                            UsageMonitor.bannerWifi = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "native_main":
                                            nativeMain = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_severlist":
                                            UsageMonitor.serversBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_home":
                                            UsageMonitor.homeBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_location":
                                            UsageMonitor.locationBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_getstart":
                                            UsageMonitor.getStartBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_serverlistback":
                                            UsageMonitor.serversBackAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "banner_networktest":
                                            UsageMonitor.networkTestBannerAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_connectads":
                                            UsageMonitor.connectAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "splash_interstitial":
                                            // The splash interstitial unit goes both to
                                            // fullscreenSplash, which showInterstitial loads and
                                            // which is persisted below, and to UsageMonitor.splashAdUnitId.
                                            fullscreenSplash = ary[i].split("\\$")[1].trim();
                                            UsageMonitor.splashAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_disconnectads":
                                            UsageMonitor.disconnectAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_serverlist":
                                            UsageMonitor.serversAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_location":
                                            UsageMonitor.locationBackAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "fullscreen_serverlistonclick":
                                            UsageMonitor.serverSelectAdUnitId = ary[i].split("\\$")[1].trim();
                                            break;
                                        case "startactivity":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                startActivityEnabled = true;
                                            } else {
                                                startActivityEnabled = false;
                                            }
                                            break;
                                        case "speedtest":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                speedTestEnabled = true;
                                            } else {
                                                speedTestEnabled = false;
                                            }
                                            break;
                                        case "connectads":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                connectAdsEnabled = true;
                                            } else {
                                                connectAdsEnabled = false;
                                            }
                                            break;

                                        case "slectcntlist":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                selectCntListEnabled = true;
                                            } else {
                                                selectCntListEnabled = false;
                                            }
                                            break;
                                        case "viewuseg":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                viewUsageEnabled = true;
                                            } else {
                                                viewUsageEnabled = false;

                                            }
                                            break;
                                        case "locationactivityback":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                locationActivityBackEnabled = true;
                                            } else {
                                                locationActivityBackEnabled = false;
                                            }
                                            break;
                                        case "locationactivity":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                locationActivityEnabled = true;
                                            } else {
                                                locationActivityEnabled = false;
                                            }
                                            break;
                                        case "disconnectads":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                disconnectAdsEnabled = true;
                                            } else {
                                                disconnectAdsEnabled = false;
                                            }
                                            break;
                                        case "mainactivity":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                mainActivityEnabled = true;
                                            } else {
                                                mainActivityEnabled = false;
                                            }
                                            break;
                                        case "mainactivityback":
                                            if (ary[i].split("\\$")[1].trim().equalsIgnoreCase("true")) {
                                                mainActivityBackEnabled = true;
                                            } else {
                                                mainActivityBackEnabled = false;
                                            }
                                            break;
                                    }
                                }

                                // Persisted so the next launch's loadRemoteConfig can restore
                                // these values even without a fetch. commit writes synchronously,
                                // and here it runs on the OkHttp callback thread rather than the
                                // UI thread.
                                prefsEditor.putString("fullscreen_splash", fullscreenSplash);
                                prefsEditor.putString("native_home", nativeHome);
                                prefsEditor.putString("nativeid_exit", nativeIdExit);
                                prefsEditor.putString("banner_home", bannerHome);
                                prefsEditor.putString("pubid", pubId);
                                prefsEditor.putString("nativeBtnColor", nativeBtnColor);
                                prefsEditor.putString("nativeTextColor", nativeTextColor);
                                prefsEditor.putString("nativeBgColor", nativeBgColor);
                                prefsEditor.putString("colorisRepeat", colorRepeat);
                                prefsEditor.commit();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchMainActivity();
                                    }
                                });

                            }


                        });
            } catch (Exception e) {
                // Reached only if building or enqueueing the request throws synchronously, for
                // example when smartvpn.configUrl holds an invalid URL. This runs on onCreate's
                // thread, so no runOnUiThread is needed.
                launchMainActivity();
            }

        } else {
            launchMainActivity();


        }
    }

    /**
     * Starts the ad preloads and then always continues to showInterstitial. '11' is the default
     * that every ad-unit field starts with, and a unit still equal to it is skipped.
     */
    private void loadNativeAds() {
        if (!nativePre.equals("11")) {
            loadNativeAd(nativePre);
        }
        if (!UsageMonitor.mediumBannerAdUnitId.equals("11")) {
            // Both the medium and the large banner are loaded from the same banner_preload unit.
            AdHelper.loadMediumBanner(this, UsageMonitor.mediumBannerAdUnitId);
            AdHelper.loadLargeBanner(this, UsageMonitor.mediumBannerAdUnitId);
        }
        showInterstitial();
    }

    /**
     * Builds the consent form with the privacy-policy link and the current pubId. Any exception
     * from the builder is swallowed, and consentForm keeps its previous value.
     */
    private void initConsent(Context context) {
        try {
            consentForm = new ConsentSDK.Builder(this)
                    .addCustomLogTag("CUSTOM_TAG")
                    .addPrivacyPolicy(getString(R.string.privacy_link))
                    .addPublisherId(VPNPRXY_SplashScreen.pubId)
                    .build();
        } catch (Exception ignored) {
        }
    }

    /**
     * True only for an active network that is fully connected; a network that is still connecting,
     * or no network at all, counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts loading the app-open ad if none is ready yet, so the countdown path has one in
     * flight. It then picks between the splash interstitial and the countdown according to
     * adsEnabled.
     */
    private void showInterstitial() {
        if (!((MyApplication) getApplication()).appOpenAdManager
                .isAdAvailable()) {
            ((MyApplication) getApplication())
                    .appOpenAdManager.loadAd(this);
        }
        if (adsEnabled) {
            // clickCount is set to 1 only when the splash interstitial path is taken.
            AdHelper.clickCount = 1;
            // The interstitial is shown as soon as it loads. If loading fails, the screen moves
            // straight to the start activity without waiting.
            InterstitialAd.load(VPNPRXY_SplashScreen.this, fullscreenSplash, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false;
                            // Both the dismiss path and the failed-show path queue the next
                            // interstitial before moving on.
                            AdHelper.loadInterstitial(getApplicationContext());
                            openStartActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            UsageMonitor.adShowing = false;
                            AdHelper.loadInterstitial(getApplicationContext());
                            openStartActivity();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                    // adShowing stays true until the ad is dismissed or fails to show. Both of
                    // those callbacks clear it before moving on.
                    UsageMonitor.adShowing = true;
                    interstitialAd.show(VPNPRXY_SplashScreen.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // adShowing is not touched here because it is only raised in onAdLoaded, which
                    // did not run on this path.
                    AdHelper.loadInterstitial(getApplicationContext());

                    openStartActivity();
                }
            });
        } else {
            // Fallback path: the app-open ad gets up to 30 seconds before onFinish tries one last
            // time.
            startCountdown(30);
        }
    }

    /**
     * Records in the consentpreff file that the consent form has been shown. apply writes in the
     * background, and isConsentDone reads the same isDone key.
     */
    void markConsentDone() {
        String PREFS_FILENAME = "consentpreff";
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Request code 100 is the VPNPRXY_MainActivity launch made by launchMainActivity. Whatever the
     * result code, the flow continues to consent and ads; only RESULT_OK records isFirstUser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                prefsEditor.putBoolean("isFirstUser", true);
                prefsEditor.commit();
            }

            checkConsentAndContinue();
        }


    }


    /**
     * Order matters here. splashContext must be set before initViews, and Preferences.init must
     * run before loadRemoteConfig, whose launchMainActivity reads Preferences. The VpnViewModel is
     * fetched so it exists for this activity's scope.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_splash_screen);
        splashContext = this;

        // Get ViewModel
        new ViewModelProvider(this).get(VpnViewModel.class);
        initViews();

        Preferences.init(this);
        // Both flags are set before loadRemoteConfig starts the fetch. onDestroy clears
        // tunnelStarting.
        isInitialized = true;
        StatusMonitor.tunnelStarting = true;

        loadRemoteConfig();

    }

    /**
     * Clears the StatusMonitor.tunnelStarting flag that onCreate raised.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusMonitor.tunnelStarting = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Handles a return after the VPN flow set isFromVpnFinish to '1'. The flag is reset to '0'
     * first so a later resume does not repeat this, then isFirstUser is stored and the consent and
     * ad flow runs. prefsEditor already exists because onCreate ran loadRemoteConfig, and any
     * exception here is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            String fromVpnFinish = getSharedPreferences("bdcPref", Context.MODE_PRIVATE).getString("isFromVpnFinish", "0");
            if (fromVpnFinish.equalsIgnoreCase("1")) {
                getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit().putString("isFromVpnFinish", "0").commit();

                prefsEditor.putBoolean("isFirstUser", true);
                prefsEditor.commit();


                checkConsentAndContinue();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns false until markConsentDone has stored isDone.
     */
    boolean isConsentDone() {
        String PREFS_FILENAME = "consentpreff";
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isDone", false);
    }

    /**
     * Loads one native ad for adunit with its video not muted at start. A failure is only logged,
     * so nativeAd keeps whatever it held before.
     */
    public void loadNativeAd(String adunit) {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // adLoader is assigned by build() before loadAd is called, so the loaded callback can
        // safely query it.
        adLoader = new AdLoader.Builder(this, adunit)
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("ADS_UTILS", "onAdFailedToLoad: " + loadAdError.getMessage());

                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd loadedAd) {

                        // The loaded ad is stored in the static nativeAd only when adLoader
                        // reports that it is no longer loading.
                        if (!adLoader.isLoading()) {
                            String adInfo = "onNativeAdLoaded: " + loadedAd;
                            nativeAd = loadedAd;


                        }

                    }
                }).build();
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Settles the auto-connect preference from the stored setting, the device country and the
     * remote lists. It resets a used-up daily data allowance when fillLimitAllow permits, and
     * starts the usage timer if a VPN is already up. Every branch then opens VPNPRXY_MainActivity
     * for request code 100.
     */
    void launchMainActivity() {

        String countryCode = NetworkUtils.getCountryCode(this);

        // A country found in this list forces vkMainAct and UsageMonitor.flagT to '0'. Nothing
        // changes when the country code is null.
        List<String> backActionCountries = NetworkUtils.splitIntoChunks(superCntListBackAction, 2);
        if (countryCode != null) {
            try {
                if (backActionCountries.contains(countryCode)) {
                    vkMainAct = "0";
                    UsageMonitor.flagT = "0";
                }
            } catch (Exception ignored) {
            }
        }
        // inList means the country is in the vlisf list. With onFromList false the list acts as an
        // exclusion list instead. Example: the list contains the current country and onFromList is
        // false, so inList becomes false and auto-connect is turned off.
        List<String> autoConnectCountries = NetworkUtils.splitIntoChunks(vpnListConfig, 2);

        // The country lists are consulted only while auto-connect is off in Preferences. A stored
        // true setting is kept as it is by the outer else branch.
        if (!Preferences.getAutoConnect()) {
            if (countryCode != null) {
                try {
                    inList = autoConnectCountries.contains(countryCode);
                    if (!onFromList) {
                        inList = !inList;
                    }
                } catch (Exception e) {
                }

                if (inList) {
                    Preferences.setAutoConnect(true);
                    String formattedDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
                    String intentInfo = "onCreate: " + getIntent().getBooleanExtra("notificationClick", false);

                    // Example: dataLimitMb 200, a stored usage of '250.5' recorded today,
                    // fillLimitAllow '0' and limitSecond '30' reset the usage to '0.0' and the
                    // limit to 30.0.
                    if (Preferences.getDate().equals(formattedDate) && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb && fillLimitAllow.equalsIgnoreCase("0")) {
                        Preferences.setDataUsage("0.0");
                        UsageMonitor.dataLimitMb = Double.parseDouble(limitSecond);
                    }
                    // Starts UsageMonitor's timer only when a VPN is already up and no timer
                    // handler exists yet, so a second timer is not added.
                    if (isVpnConnected() && UsageMonitor.timerHandler == null) {
                        UsageMonitor.startTimer(this);
                    }

                    String stateInfo = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                    String stateInfoRepeat = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                    startActivityForResult(new Intent(this, VPNPRXY_MainActivity.class).putExtra("from", "SplashActivity"), 100);

                } else {
                    // A country outside the effective list turns auto-connect off. The data reset,
                    // the timer check and the launch then run the same way as in the other
                    // branches.
                    Preferences.setAutoConnect(false);

                    String formattedDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
                    String intentInfo = "onCreate: " + getIntent().getBooleanExtra("notificationClick", false);

                    if (Preferences.getDate().equals(formattedDate) && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb && fillLimitAllow.equalsIgnoreCase("0")) {
                        Preferences.setDataUsage("0.0");
                        UsageMonitor.dataLimitMb = Double.parseDouble(limitSecond);
                    }
                    if (isVpnConnected()) {
                        String vpnInfo = isVpnConnected() + "  splash";
                        if (UsageMonitor.timerHandler == null) {
                            UsageMonitor.startTimer(this);
                        }
                    }

                    String stateInfo = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                    String stateInfoRepeat = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                    startActivityForResult(new Intent(this, VPNPRXY_MainActivity.class).putExtra("from", "SplashActivity"), 100);


                }
            } else {
                // With no country code available, the remote autocntforce value decides the
                // setting.
                Preferences.setAutoConnect(autoCntForce);
                String formattedDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
                String intentInfo = "onCreate: " + getIntent().getBooleanExtra("notificationClick", false);

                if (Preferences.getDate().equals(formattedDate) && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb && fillLimitAllow.equalsIgnoreCase("0")) {
                    Preferences.setDataUsage("0.0");
                    UsageMonitor.dataLimitMb = Double.parseDouble(limitSecond);
                }
                if (isVpnConnected() && UsageMonitor.timerHandler == null) {
                    UsageMonitor.startTimer(this);
                }

                String stateInfo = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                String stateInfoRepeat = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
                startActivityForResult(new Intent(this, VPNPRXY_MainActivity.class).putExtra("from", "SplashActivity"), 100);

            }
        } else {
            Preferences.setAutoConnect(true);

            String formattedDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            String intentInfo = "onCreate: " + getIntent().getBooleanExtra("notificationClick", false);

            if (Preferences.getDate().equals(formattedDate) && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb && fillLimitAllow.equalsIgnoreCase("0")) {
                Preferences.setDataUsage("0.0");
                UsageMonitor.dataLimitMb = Double.parseDouble(limitSecond);
            }
            if (isVpnConnected() && UsageMonitor.timerHandler == null) {
                UsageMonitor.startTimer(this);
            }

            String stateInfo = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
            String stateInfoRepeat = "onCreate: 2nd" + VPNPRXY_MainActivity.connectionStatus;
            startActivityForResult(new Intent(this, VPNPRXY_MainActivity.class).putExtra("from", "SplashActivity"), 100);

        }
    }


    /**
     * Shows the consent form only when it has not been recorded as done, a network is up and the
     * user is in the EEA. Otherwise, and after the form returns whatever the user chose, it
     * continues to loadNativeAds.
     */
    void checkConsentAndContinue() {

        initConsent(getApplicationContext());

        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentForm.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean consentResult) {
                    markConsentDone(); // Mark that consent was shown
                    // The builder's static dialog is closed here after the result arrives, then
                    // the flow carries on to the ad preloads.
                    ConsentSDK.Builder.dialog.dismiss();
                    loadNativeAds(); // Continue after consent result
                }
            });
        } else {
            loadNativeAds(); // Directly proceed without showing consent dialog again
        }
    }

}
