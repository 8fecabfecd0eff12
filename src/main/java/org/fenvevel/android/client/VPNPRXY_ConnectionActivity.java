/*
 * Runs the VPN connect screen. A tap checks today's data cap and the VPN permission, then toggles
 * the tunnel by calling JavaScript functions in VPNPRXY_MainActivity's web view, while connection
 * state is read from the system's VPN network info. A 500 ms loop started in onCreate repaints the
 * button, flag and country label from that state, and a per-tap handler waits for the target
 * state, then shows an interstitial and opens the report screen. The server list, report and back
 * actions share one ad pattern: use a preloaded AdHelper.interstitialAd, else load one on demand
 * behind a progress dialog, else show none. Each path continues once the ad closes, fails or is
 * skipped. Shared state lives in static fields on UsageMonitor, AdHelper and this class.
 */
package org.fenvevel.android.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import org.fenvevel.FlagResolver;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

/**
 * Every Handler here is built with the no-argument constructor from onCreate or a click, so its
 * runnables run on the main looper, the same thread that reads and writes the fields below.
 */
public class VPNPRXY_ConnectionActivity extends AppCompatActivity {

    /**
     * Set to the application context in initViews. The static isVpnConnected and the
     * status-polling runnable read it, so it must be assigned before either runs.
     */
    public static Context appContext;
    /**
     * Public and static, so it can be reached without an instance. onDestroy clears it only while
     * it still holds this instance's view, so a newer instance that has already replaced it keeps
     * its own reference.
     */
    public static TextView connectionTimeText;
    ImageView connectButton;
    ImageView countryFlag;
    TextView stateText;
    /**
     * Set true in onCreate and false in onDestroy, so it tracks whether an instance is alive
     * rather than whether it is on screen. A stopped activity still reads true.
     */
    public static boolean isVisible = false;
    Handler timerHandler;
    /**
     * The polling loop sets state to "Connected" or "Disconnected" every 500 ms. It stays empty
     * until that first tick, so a tap in the first half second takes the not-connected branch of
     * startConnection.
     */
    String previousState = "", state="";
    /**
     * clickedTime holds the wall-clock milliseconds of a pending connect, or 0 when none is
     * pending. For example, a tap at 1000 survives the tick at 8000 (7000 is not greater than
     * 7000) and is cleared by the tick at 8500, after which the connect poll gives up.
     */
    long clickedTime=0, clickTimeoutMillis=7000;
    private FrameLayout adContainer;
    /**
     * A "yyyy-MM-dd" string fixed once in onCreate. It is compared with Preferences.getDate() so
     * the stored data usage counts toward the cap only when it was recorded today.
     */
    String todayDate;
    AdView adView;
    /**
     * Based on SystemClock.elapsedRealtime, so the click debounce is unaffected by changes to the
     * wall clock, unlike clickedTime.
     */
    long lastClickTime = 0;



    /**
     * Opens the location screen on top of this one; this activity is not finished.
     */
    private void openLocation(View view) {
        startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_LocationActivity.class));
    }


    /**
     * Places a medium-rectangle banner in ad_view_container and sizes layADs to the banner height.
     * A preloaded AdHelper.mediumBanner is reused only when its tag is Boolean true. Every other
     * case, including a NullPointerException along the way, builds and loads a fresh AdView from
     * UsageMonitor.homeBannerAdUnitId.
     */
    private void loadBannerAd() {
        try {
            if (AdHelper.mediumBanner != null) {
                // This branch and the two fallback branches below build the same fresh banner;
                // only the branch that finds a reusable preloaded banner skips the network load.
                if (AdHelper.mediumBanner.getTag() == null) {
                    adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                    adContainer.removeAllViews();
                    adView = new AdView(this);
                    adView.setAdUnitId(UsageMonitor.homeBannerAdUnitId);
                    adContainer.addView(adView);
                    // The size and the unit id are both set before loadAd, which the ads library
                    // requires. Adding the view to the container first does not change that order.
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    // AdHelper.dpToPx converts the medium rectangle's 250 dp height to pixels. The
                    // int cast drops any fraction, and the container is resized to fit the banner
                    // exactly.
                    findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                    adView.loadAd(ConsentSDK.getAdRequest(this));
                } else {
                    if (AdHelper.mediumBanner.getTag() instanceof Boolean && ((Boolean) AdHelper.mediumBanner.getTag())) {
                        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                        adContainer.removeAllViews();
                        // A view can have only one parent. The shared banner is detached from any
                        // earlier container before addView, which would otherwise throw
                        // IllegalStateException.
                        if(AdHelper.mediumBanner.getParent() != null) {
                            ((ViewGroup)AdHelper.mediumBanner.getParent()).removeView(AdHelper.mediumBanner);
                        }
                        // The reused banner is already loaded, so no loadAd call follows on this
                        // path.
                        adContainer.addView(AdHelper.mediumBanner);
                        findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                    } else {
                        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                        adContainer.removeAllViews();
                        adView = new AdView(this);
                        adView.setAdUnitId(UsageMonitor.homeBannerAdUnitId);
                        adContainer.addView(adView);
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                        adView.loadAd(ConsentSDK.getAdRequest(this));
                    }
                }
            } else {
                adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                adContainer.removeAllViews();
                adView = new AdView(this);
                adView.setAdUnitId(UsageMonitor.homeBannerAdUnitId);
                adContainer.addView(adView);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                adView.loadAd(ConsentSDK.getAdRequest(this));
            }
        } catch (NullPointerException e) {
            // Any NullPointerException above ends up here and builds a fresh banner. If the
            // container lookup itself returns null, this block throws again and the exception
            // leaves the method.
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            adContainer.removeAllViews();
            adView = new AdView(this);
            adView.setAdUnitId(UsageMonitor.homeBannerAdUnitId);
            adContainer.addView(adView);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }


    /**
     * Non-null only while a connect or disconnect wait is running. Each finishing path nulls it,
     * and onDestroy cancels its queued runnables when it is set.
     */
    Handler statusHandler =null;
    /**
     * While true, the polling loop leaves the button image untouched, so the busy image stays
     * until the wait ends.
     */
    boolean isProcessing =false;
    /**
     * Locks the button and shows a busy image. After 1500 ms it polls every 500 ms until the VPN
     * reaches the target state: down when status is exactly "Disconnecting....", up otherwise. It
     * then shows an interstitial and ends the activity on the report screen. Every exit path
     * re-enables the button, clears statusHandler, resets isProcessing, finishes, and then starts
     * the report activity; a connect that times out only frees the button.
     */
    private void showConnectionStatus(String status) {
        connectButton.setEnabled(false);
        isProcessing =true;
        // isProcessing is set first, so the next polling tick cannot replace this busy image with
        // the on or off drawable.
        Glide.with(appContext)
                .load(R.drawable.vpn_2)
                .into(connectButton);

        // A new Handler is created for each call. Its reference is what the callbacks below clear
        // and null out.
        statusHandler =new Handler();

        // The match must be exact, with four dots. Any other string, including "Connecting...",
        // takes the connect branch below.
        if (status.equals("Disconnecting....")) {
            statusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The disconnect wait has no timeout. It checks at 1.5 s and then every 500 ms
                    // until the VPN is down. A tunnel that drops at 2.2 s fails the checks at 1.5
                    // s and 2.0 s and passes at 2.5 s.
                    if (!isVpnConnected()) {
                        UsageMonitor.vpnConnected = false;
                        AdHelper.clickCount = 0;
                        try {
                            // The preloaded shared ad is used only when it exists and
                            // disconnectAdUnitId is not "11". Otherwise the else branch decides
                            // between an on-demand load and no ad.
                            if (AdHelper.interstitialAd != null && !UsageMonitor.disconnectAdUnitId.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                // Both the dismissed and the failed callbacks run the same
                                // cleanup. The flow continues even when the ad cannot be shown.
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        // A replacement interstitial starts loading for the next
                                        // screen before this activity finishes.
                                        AdHelper.loadInterstitial(getApplicationContext());

                                        // Make sure to reset button state before finishing
                                        connectButton.setEnabled(true);
                                        // Clears any queued poll before the reference is dropped,
                                        // so no stale runnable fires after finish.
                                        statusHandler.removeCallbacksAndMessages(null);
                                        statusHandler = null;
                                        isProcessing = false;
                                        // finish() only marks the activity to end, so the
                                        // startActivity call right after it still opens the report
                                        // screen from this context.
                                        finish();
                                        startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        // Make sure to reset button state before finishing
                                        connectButton.setEnabled(true);
                                        statusHandler.removeCallbacksAndMessages(null);
                                        statusHandler = null;
                                        isProcessing = false;
                                        finish();
                                        startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The shared ad is cleared once it is on screen, so later
                                        // callers preload or load a new one and do not reuse a
                                        // shown interstitial.
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // show() hands control to the ad, and the flow resumes in the
                                // callbacks set above.
                                AdHelper.interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                            } else {
                                // With no preloaded ad, an ad is fetched on the spot only when
                                // loadAdOnDemand is "1" and the disconnect unit id is not "11".
                                // Otherwise the code goes straight to the report screen.
                                if (!UsageMonitor.disconnectAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                                    ProgressDialog adLoading = new ProgressDialog(VPNPRXY_ConnectionActivity.this);
                                    // Not cancelable, so the user cannot dismiss the dialog during
                                    // the asynchronous load. Both load callbacks dismiss it.
                                    adLoading.setCancelable(false);
                                    adLoading.setMessage("Showing Ads...");
                                    adLoading.show();
                                    // The load runs asynchronously. The poll runnable returns at
                                    // once, and the outcome arrives in onAdLoaded or
                                    // onAdFailedToLoad.
                                    InterstitialAd.load(VPNPRXY_ConnectionActivity.this, UsageMonitor.disconnectAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {

                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    UsageMonitor.adShowing = false;
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    // Make sure to reset button state before finishing
                                                    connectButton.setEnabled(true);
                                                    statusHandler.removeCallbacksAndMessages(null);
                                                    statusHandler = null;
                                                    isProcessing = false;
                                                    finish();
                                                    startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    UsageMonitor.adShowing = false;
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    // Make sure to reset button state before finishing
                                                    connectButton.setEnabled(true);
                                                    statusHandler.removeCallbacksAndMessages(null);
                                                    statusHandler = null;
                                                    isProcessing = false;
                                                    finish();
                                                    startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                                }

                                                // Left empty because this ad is local to the
                                                // callback. The shared AdHelper.interstitialAd is
                                                // not involved and needs no clearing.
                                                @Override
                                                public void onAdShowedFullScreenContent() {

                                                }
                                            });
                                            UsageMonitor.adShowing = true;
                                            interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                                            // The dialog is dismissed only after show() is called.
                                            // The isShowing guard skips it if it is already gone.
                                            if (adLoading.isShowing()) {
                                                adLoading.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            // A failed load still completes the flow: the dialog
                                            // closes, a preload starts, and the report screen
                                            // opens without an ad.
                                            if (adLoading.isShowing()) {
                                                adLoading.dismiss();
                                            }
                                            AdHelper.loadInterstitial(getApplicationContext());
                                            // Make sure to reset button state before finishing
                                            connectButton.setEnabled(true);
                                            statusHandler.removeCallbacksAndMessages(null);
                                            statusHandler = null;
                                            isProcessing = false;
                                            finish();
                                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                        }
                                    });
                                } else {
                                    // No ad at all: the button is freed and the report screen
                                    // opens at once.
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    // Make sure to reset button state before finishing
                                    connectButton.setEnabled(true);
                                    statusHandler.removeCallbacksAndMessages(null);
                                    statusHandler = null;
                                    isProcessing = false;
                                    finish();
                                    startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                }
                            }
                        } catch (Exception e) {
                            AdHelper.loadInterstitial(getApplicationContext());
                            // Make sure to reset button state before finishing
                            connectButton.setEnabled(true);
                            statusHandler.removeCallbacksAndMessages(null);
                            statusHandler = null;
                            isProcessing = false;
                            finish();
                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                        }
                    } else {
                        // The VPN is still up, so this same runnable is queued again 500 ms later.
                        statusHandler.postDelayed(this, 500);
                    }
                }
            }, 1500);
        } else {
            // The connect wait gets its first check 1500 ms after the tap, giving the web view
            // time to start the tunnel.
            statusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // clickCount is zeroed on every connect-poll tick, before the check, even when
                    // the VPN is not yet up.
                    AdHelper.clickCount = 0;
                    // isVpnConnected also counts a connecting VPN, so this branch can fire before
                    // the tunnel is fully up.
                    if (isVpnConnected()) {
                        UsageMonitor.vpnConnected = true;
                        try {
                            // Unlike the disconnect path, connect never uses the preloaded shared
                            // ad and shows no progress dialog. It loads on demand or skips the ad.
                            if (!UsageMonitor.connectAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                                InterstitialAd.load(VPNPRXY_ConnectionActivity.this, UsageMonitor.connectAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {

                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                // Make sure to reset button state before finishing
                                                connectButton.setEnabled(true);
                                                statusHandler.removeCallbacksAndMessages(null);
                                                statusHandler = null;
                                                isProcessing = false;
                                                finish();
                                                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                // Make sure to reset button state before finishing
                                                connectButton.setEnabled(true);
                                                statusHandler.removeCallbacksAndMessages(null);
                                                statusHandler = null;
                                                isProcessing = false;
                                                finish();
                                                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                            }
                                        });
                                        // adShowing is raised only here, just before show(),
                                        // because no preloaded ad was taken on this path.
                                        UsageMonitor.adShowing = true;
                                        interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                                        // A failed load goes straight to the report screen, the
                                        // same as having no ad.
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        // Make sure to reset button state before finishing
                                        connectButton.setEnabled(true);
                                        statusHandler.removeCallbacksAndMessages(null);
                                        statusHandler = null;
                                        isProcessing = false;
                                        finish();
                                        startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                    }
                                });
                            } else {
                                // Taken when the connect unit id is "11" or on-demand loading is
                                // off.
                                AdHelper.loadInterstitial(getApplicationContext());
                                // Make sure to reset button state before finishing
                                connectButton.setEnabled(true);
                                statusHandler.removeCallbacksAndMessages(null);
                                statusHandler = null;
                                isProcessing = false;
                                finish();
                                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                            }
                        } catch (Exception e) {
                            // Any exception in the ad path ends the same way as a skipped ad.
                            AdHelper.loadInterstitial(getApplicationContext());
                            // Make sure to reset button state before finishing
                            connectButton.setEnabled(true);
                            statusHandler.removeCallbacksAndMessages(null);
                            statusHandler = null;
                            isProcessing = false;
                            finish();
                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                        }
                    } else if (clickedTime == 0) {
                        // The status loop clears clickedTime once clickTimeoutMillis has passed, so
                        // a connect that never comes up ends here and frees the button.
                        connectButton.setEnabled(true);
                        // Nothing was queued again on this run, so nulling the handler without
                        // removeCallbacksAndMessages leaves no pending work. The off image returns
                        // on the next polling tick, now that isProcessing is false.
                        statusHandler = null;
                        isProcessing = false;
                    } else {
                        // The VPN is not up yet, so the poll retries every 500 ms until
                        // isVpnConnected reports true or the connect times out.
                        statusHandler.postDelayed(this, 500);
                    }
                }
            }, 1500);
        }
    }

    /**
     * The last status requested by startConnection, either "Connecting..." or "Disconnecting....".
     * It is passed on to showConnectionStatus, and onActivityResult resets it before reconnecting.
     */
    String pendingStatus="";
    /**
     * Starts a 500 ms loop that runs until onDestroy. It ages out clickedTime, keeps the timer
     * running while connected, and refreshes the country label, flag, view_box and button image
     * from the live VPN state.
     */
    private void startStatusPolling() {
        // Assigned here only. onDestroy cancels it without a null check, which relies on onCreate
        // always calling this method.
        timerHandler = new Handler();
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queuing the next tick first keeps the 500 ms cadence whatever the branches below
                // do.
                timerHandler.postDelayed(this, 500);
                if (clickedTime!=0) {
                    // Ages out a pending connect. Once more than clickTimeoutMillis has passed,
                    // clickedTime returns to 0, and that is the signal the connect poll in
                    // showConnectionStatus uses to stop waiting.
                    if ((System.currentTimeMillis()-clickedTime) > clickTimeoutMillis) {
                        clickedTime =0;
                    }
                }

                Drawable buttonImg;
                // This reads the state left by the previous tick, so the timer starts one tick
                // after the VPN is first seen up and is called again on every later tick while
                // connected.
                if (state.equals("Connected")) {
                    UsageMonitor.startTimer(appContext);
                }
                if (isVpnConnected()) {
                    buttonImg = getResources().getDrawable(R.drawable.vpn_on_2);
                    state = "Connected";
                    // "USA" and "UK" map to full names regardless of letter case, and any other
                    // name is shown as stored. The same mapping appears in initViews and
                    // onRestart.
                    if (UsageMonitor.countryName.equalsIgnoreCase("USA")) {
                        ((TextView)findViewById(R.id.txt_country_name)).setText("United States");
                    } else {
                        if (UsageMonitor.countryName.equalsIgnoreCase("UK")) {
                            ((TextView)findViewById(R.id.txt_country_name)).setText("United Kingdom");
                        } else {
                            ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
                        }
                    }
                    // The name is converted to a country code and then to a flag drawable on every
                    // connected tick.
                    countryFlag.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));
                } else  {
                    buttonImg = getResources().getDrawable(R.drawable.vpn_off_2);
                    state = "Disconnected";
                    // INVISIBLE hides view_box but keeps its space, so the layout does not shift
                    // between states.
                    findViewById(R.id.view_box).setVisibility(View.INVISIBLE);
                }
                // The button image is chosen every tick but applied only when no connect or
                // disconnect wait is running.
                if (!isProcessing) {
                    connectButton.setImageDrawable(buttonImg);
                }
            }
        }, 500);

    }


    /**
     * Returns true for a VPN that is connecting as well as connected. The result comes from a
     * primitive expression, so the Boolean is never null. It reads appContext, which initViews
     * sets.
     */
    public static Boolean isVpnConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * VpnService.prepare returns null once the user has granted VPN permission. Otherwise its
     * Intent opens the system consent dialog under request code 1, and a RESULT_OK in
     * onActivityResult calls startConnection. Returning false stops the current click.
     */
    private boolean prepareVpnService() {
        Intent intent = VpnService.prepare(appContext);
        if (intent != null) {
            startActivityForResult(intent, 1);
            return false;
        } else {
            return true;
        }
    }

    private void setupClickListeners() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = SystemClock.elapsedRealtime();
                // Taps less than 1000 ms after the last accepted one are dropped. With an accepted
                // tap at 10,000 ms, a tap at 10,600 is ignored and one at 11,100 is accepted.
                // Ignored taps do not move lastClickTime, so they do not extend the window.
                if (now - lastClickTime < 1000) {  // 1 second
                    return; // Ignore spammy clicks
                }
                lastClickTime = SystemClock.elapsedRealtime();
                AdHelper.clickCount = 0;
                // The cap applies only when the stored usage date is today. With a 500 MB limit, a
                // stored usage of "500.0" blocks the tap because the comparison is >=.
                if (Preferences.getDate().equals(todayDate)) {
                    if (Double.parseDouble(Preferences.getDataUsage())>= UsageMonitor.dataLimitMb) {

                        Toast.makeText(getApplicationContext(), "Limit Exceeded\n Can't Connect", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Without VPN permission the consent dialog opens and this tap ends. The
                // connection resumes from onActivityResult.
                if (!prepareVpnService()) {
                    return;
                }
                // The disconnect path copies timerText into usageText first, so the report screen
                // gets the session time before the timer stops. clickedTime is zeroed because
                // disconnects have no timeout.
                if (isVpnConnected()) {
                    UsageMonitor.usageText = UsageMonitor.timerText;
                    clickedTime=0;
                    pendingStatus ="Disconnecting....";
                    showConnectionStatus("Disconnecting....");
                    // Reaches the tunnel through VPNPRXY_MainActivity's static web view, which
                    // must be non-null when this runs.
                    VPNPRXY_MainActivity.webView.loadUrl("javascript:" + "customDisconnect()");

                } else {
                    startConnection();
                }


            }
        });
        // Both boxes check that the button is enabled, so they respond only when no connect or
        // disconnect wait is in progress.
        findViewById(R.id.hm_sc_current_city_box).setOnClickListener(view -> openServerList(view));
        findViewById(R.id.view_box).setOnClickListener(view -> closeToReport(view));
    }

    /**
     * Disables the button and toggles the tunnel through the web view. If state is already
     * "Connected" the toggle is treated as a disconnect. With no active network it re-enables the
     * button and returns early.
     */
    private void startConnection() {
        connectButton.setEnabled(false);
        pendingStatus ="Connecting...";
        clickedTime = System.currentTimeMillis();
        // state is the polling loop's view from the last tick. A tunnel that changed within the
        // last 500 ms can still read as before and pick the other direction.
        if (state.equals("Connected")) {
            pendingStatus ="Disconnecting....";
            // A disconnect sets no timeout window, so the status poll waits for the drop however
            // long it takes.
            clickedTime=0;
        } else {
            // showConnectionStatus is never reached from here, so the button is re-enabled first.
            if (!isNetworkAvailable()) {
                clickedTime=0;
                connectButton.setEnabled(true);
                return;
            }
        }
        showConnectionStatus(pendingStatus);
        // One JavaScript toggle serves both directions. The direction shown is the one chosen
        // above from state.
        VPNPRXY_MainActivity.webView.loadUrl("javascript:" + "customConnectionToggle()");
        previousState = state;
    }

    private void initViews() {
        connectButton = findViewById(R.id.swipe_to_connect);
        connectionTimeText = findViewById(R.id.txt_connection_time);
        countryFlag = findViewById(R.id.img_country_flag);
        stateText = findViewById(R.id.txt_vpn_state);
        // Must come before any isVpnConnected, FlagResolver or scaling call, since they all read
        // appContext.
        appContext = getApplicationContext();
        // A missing country name falls back to the stored default, so the equalsIgnoreCase calls
        // below always have a receiver.
        if (UsageMonitor.countryName==null) {
            UsageMonitor.countryName = Preferences.getDefaultName();
        }
        if (UsageMonitor.countryName.equalsIgnoreCase("USA")) {
            ((TextView)findViewById(R.id.txt_country_name)).setText("United States");
        } else {
            if (UsageMonitor.countryName.equalsIgnoreCase("UK")) {
                ((TextView)findViewById(R.id.txt_country_name)).setText("United Kingdom");
            } else {
                ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
            }
        }
        isVpnConnected();
        countryFlag.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));
        // When already connected, the elapsed time is shown and view_box is removed from the
        // layout with GONE. When disconnected it is only hidden.
        if (isVpnConnected()) {
            connectionTimeText.setVisibility(View.VISIBLE);
            findViewById(R.id.view_box).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_box).setVisibility(View.INVISIBLE);
        }

    }

    private void openServerList(View view) {
        // An enabled button means no status wait is running. Otherwise a toast asks the user to
        // wait and nothing opens.
        if (connectButton.isEnabled()) {
            AdHelper.clickCount = 0;
            try {
                // Same ad order as the other screens, keyed on serversAdUnitId. Every path ends by
                // opening the server list.
                if (AdHelper.interstitialAd != null && !UsageMonitor.serversAdUnitId.equalsIgnoreCase("11")) {
                    UsageMonitor.adShowing = true;
                    AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false;
                            AdHelper.loadInterstitial(getApplicationContext());
                            // Opened for a result under request code 14. onActivityResult checks
                            // the result code for 14, independent of this request code.
                            startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            UsageMonitor.adShowing = false;
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdHelper.interstitialAd = null;
                        }
                    });
                    AdHelper.interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                } else {
                    if (!UsageMonitor.serversAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                        // The dialog uses this activity as its context, since a dialog needs an
                        // activity window.
                        ProgressDialog adLoading = new ProgressDialog(this);
                        adLoading.setCancelable(false);
                        adLoading.setMessage("Showing Ads...");
                        adLoading.show();
                        InterstitialAd.load(VPNPRXY_ConnectionActivity.this, UsageMonitor.serversAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {

                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                UsageMonitor.adShowing = true;
                                interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                                if (adLoading.isShowing()) {
                                    adLoading.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (adLoading.isShowing()) {
                                    adLoading.dismiss();
                                }
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                            }
                        });
                    } else {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
                    }
                }
            } catch (Exception e) {
                AdHelper.loadInterstitial(getApplicationContext());
                startActivityForResult(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ServersActivity.class), 14);
            }
        } else {
            Toast.makeText(appContext, "Wait VPN is processing", Toast.LENGTH_SHORT).show();
        }
    }
    private void closeToReport(View view) {
        if (connectButton.isEnabled()) {
            AdHelper.clickCount = 0;
            // With skipReportAd set, the report screen opens without an ad. At most, a preload is
            // started for later screens.
            if (!UsageMonitor.skipReportAd) {
                try {
                    // Same ad order as the server list, keyed on reportAdUnitId. Every path
                    // finishes this activity and opens the report screen.
                    if (AdHelper.interstitialAd != null && !UsageMonitor.reportAdUnitId.equalsIgnoreCase("11")) {
                        UsageMonitor.adShowing = true;
                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                finish();
                                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                finish();
                                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdHelper.interstitialAd = null;
                            }
                        });
                        AdHelper.interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                    } else {
                        if (!UsageMonitor.reportAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                            ProgressDialog adLoading = new ProgressDialog(VPNPRXY_ConnectionActivity.this);
                            adLoading.setCancelable(false);
                            adLoading.setMessage("Showing Ads...");
                            adLoading.show();
                            InterstitialAd.load(VPNPRXY_ConnectionActivity.this, UsageMonitor.reportAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {

                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            UsageMonitor.adShowing = false;
                                            AdHelper.loadInterstitial(getApplicationContext());
                                            finish();
                                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            UsageMonitor.adShowing = false;
                                            AdHelper.loadInterstitial(getApplicationContext());
                                            finish();
                                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    UsageMonitor.adShowing = true;
                                    interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                                    if (adLoading.isShowing()) {
                                        adLoading.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    if (adLoading.isShowing()) {
                                        adLoading.dismiss();
                                    }
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    finish();
                                    startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                                }
                            });
                        } else {
                            AdHelper.loadInterstitial(getApplicationContext());
                            finish();
                            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                        }
                    }
                } catch (Exception e) {
                    AdHelper.loadInterstitial(getApplicationContext());
                    finish();
                    startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
                }
            } else {
                try {
                    // A new load starts only when no ad is cached. A NullPointerException from
                    // AdHelper is swallowed so navigation still happens.
                    if (AdHelper.interstitialAd == null) {
                        AdHelper.loadInterstitial(getApplicationContext());
                    }
                } catch (NullPointerException en) {

                }
                finish();
                startActivity(new Intent(VPNPRXY_ConnectionActivity.this, VPNPRXY_ConnectionReportActivity.class));
            }
        } else {
            Toast.makeText(appContext, "Wait VPN is processing", Toast.LENGTH_SHORT).show();
        }
    }
    private void openSpeedTest(View view) {
        try {
            // The target class is resolved by name at runtime. If it cannot be found, the stack
            // trace is printed and nothing opens.
            startActivity(new Intent(VPNPRXY_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.VPNPRXY_SpeedTestActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void goBack(View view) {
        // Routes the back icon through onBackPressed, so it gets the same banner reload and
        // interstitial as the system back action.
        onBackPressed();
    }

    void scaleLayoutViews() {
        // Each call passes a fixed width and height pair for one view to AdHelper's scaling
        // helpers, so changing a pair resizes only that view.
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.back), 80, 80);
        AdHelper.scaleViewToScreen(appContext, connectButton, 573, 565);
        AdHelper.scaleViewToScreen(appContext, findViewById(R.id.hm_sc_topbar), 1080, 150);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.speed_test), 80, 80);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.location), 80, 80);

        AdHelper.scaleViewToScreen(appContext, findViewById(R.id.hm_sc_current_city_box), 749, 155);
        AdHelper.scaleViewToScreen(appContext, findViewById(R.id.view_box), 749, 155);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.view_img), 95, 95);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.view),74, 74);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.img_select_country), 74, 74);
        AdHelper.scaleViewByWidth(appContext, findViewById(R.id.img_country_flag), 131, 131);

    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);
        // A RESULT_OK from any request, including the VPN consent dialog, starts a connection. The
        // result code 14 check below is separate, so both can run for one result.
        if (result == RESULT_OK) {
            startConnection();
        }
        if(result == 14) {
            String msg = "onActivityResult: "+VPNPRXY_MainActivity.webView.getUrl();
            // Shows "Reconnecting..." while the old tunnel is dropped and the new one is started 2
            // s later.
            stateText.setText("Reconnecting...");
            if (isVpnConnected()) {
                // An existing tunnel is torn down first, so the later toggle brings up the newly
                // chosen server.
                VPNPRXY_MainActivity.webView.loadUrl("javascript:" + "customDisconnect()");
            }
            msg = "onActivityResult: "+intent.getAction();
            // Escape the action so it stays inside the JavaScript string literal
            String action = String.valueOf(intent.getAction()).replace("\\", "\\\\").replace("'", "\\'");
            // For example, an action of O'Hare is sent as customForgot('O\'Hare'). A null action
            // arrives as the text null, via String.valueOf.
            VPNPRXY_MainActivity.webView.loadUrl("javascript:" + "customForgot('"+action+"')");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 2 s, state is forced to "Disconnected" so startConnection takes the
                    // connect branch, whatever the last polling tick recorded.
                    state = "Disconnected";
                    pendingStatus ="Connecting...";
                    startConnection();

                }
            }, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks that this screen is no longer the current one before any ad or finish happens.
        UsageMonitor.currentScreen = 0;
        try {
            // The shared banner is destroyed and a new one loaded for the next screen unless the
            // unit id is "11". If the banner is already null, destroy throws, the catch swallows
            // it, and no reload happens.
            AdHelper.mediumBanner.destroy();
            AdHelper.mediumBanner = null;
            if (!UsageMonitor.mediumBannerAdUnitId.equals("11")) {
                AdHelper.loadMediumBanner(this, UsageMonitor.mediumBannerAdUnitId);
            }
        } catch (Exception e) {

        }
        try {
            // The interstitial order matches the other screens, keyed on backAdUnitId. Here each
            // path only finishes, with no new screen.
            if (AdHelper.interstitialAd != null && !UsageMonitor.backAdUnitId.equalsIgnoreCase("11")) {
                UsageMonitor.adShowing = true;
                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        UsageMonitor.adShowing = false;
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        UsageMonitor.adShowing = false;
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdHelper.interstitialAd = null;
                    }
                });
                AdHelper.interstitialAd.show(VPNPRXY_ConnectionActivity.this);
            } else {
                if (!UsageMonitor.backAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                    // The dialog is not cancelable and closes in both load callbacks, so back
                    // input is blocked until the ad loads or fails.
                    ProgressDialog adLoading = new ProgressDialog(this);
                    adLoading.setCancelable(false);
                    adLoading.setMessage("Showing Ads...");
                    adLoading.show();
                    InterstitialAd.load(VPNPRXY_ConnectionActivity.this, UsageMonitor.backAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {

                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                            UsageMonitor.adShowing = true;
                            interstitialAd.show(VPNPRXY_ConnectionActivity.this);
                            if (adLoading.isShowing()) {
                                adLoading.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (adLoading.isShowing()) {
                                adLoading.dismiss();
                            }
                            AdHelper.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });
                } else {
                    AdHelper.loadInterstitial(getApplicationContext());
                    finish();
                }
            }
        } catch (Exception e) {
            AdHelper.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById below depends on it.
        setContentView(R.layout.vpnprxy_activity_connection);
        isVisible = true;
        todayDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        // initViews sets appContext and connectButton, which scaleLayoutViews and the polling loop
        // read, so it must run first.
        initViews();
        loadBannerAd();
        scaleLayoutViews();

        if (Preferences.getDate().equals(todayDate)) {
            // This label is set only once, at creation. Each tap rechecks the cap on its own.
            if (Double.parseDouble(Preferences.getDataUsage())>= UsageMonitor.dataLimitMb) {
                stateText.setText("Limit Exceeded.");
            }
        }

        // Polling starts before the listeners are attached, so state has its first value by the
        // 500 ms tick.
        startStatusPolling();
        setupClickListeners();
        findViewById(R.id.speed_test).setOnClickListener(view -> openSpeedTest(view));
        findViewById(R.id.back).setOnClickListener(view -> goBack(view));
        findViewById(R.id.location).setOnClickListener(view -> openLocation(view));
    }

    /**
     * Cancels the status poll and timerHandler's 500 ms loop, and lets go of this screen's timer
     * text.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVisible = false;
        // statusHandler is null when no wait is running, hence the check. timerHandler is always
        // set by onCreate.
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        timerHandler.removeCallbacksAndMessages(null);
        // Compares references, so the static field is cleared only while it still holds this
        // instance's view.
        if (connectionTimeText == findViewById(R.id.txt_connection_time)) {
            connectionTimeText = null;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the country label, banner and flag on return, picking up any change to
        // UsageMonitor.countryName made while this screen was stopped.
        if (UsageMonitor.countryName.equalsIgnoreCase("USA")) {
            ((TextView)findViewById(R.id.txt_country_name)).setText("United States");
        } else {
            if (UsageMonitor.countryName.equalsIgnoreCase("UK")) {
                ((TextView)findViewById(R.id.txt_country_name)).setText("United Kingdom");
            } else {
                ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
            }
        }
        loadBannerAd();
        countryFlag.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));

    }
    /**
     * True only when there is an active network and it reports connected. startConnection uses it
     * to reject a connect attempt with no network.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
