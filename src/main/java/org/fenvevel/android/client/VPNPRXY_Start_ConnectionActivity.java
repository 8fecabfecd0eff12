/*
 * Runs the VPN start screen: taps ask the shared web view of VPNPRXY_MainActivity to connect or
 * disconnect through JavaScript calls, and Android's connectivity service is then polled to learn
 * whether a VPN network really came up or went down. Two pollers share the screen's state:
 * startStatusUpdater ticks every 500 ms to refresh the button image, status and country and to
 * expire a pending connect, while setStatusText runs one poller per transition that waits for the
 * new state and then settles the screen. Settling can show an interstitial first, re-enables the
 * button, clears isUpdatingState and delayHandler, and after a connect opens another screen looked
 * up by class name. The back and skip buttons go through similar interstitial steps before opening
 * their screens. onCreate must run initViews first, because appContext and the view fields it sets
 * are used by every later step.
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fenvevel.FlagResolver;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

/**
 * Screen state lives in plain fields read and written by click handlers, the two pollers and ad
 * callbacks, all of which run on the main thread.
 */
public class VPNPRXY_Start_ConnectionActivity extends AppCompatActivity {
    AdView adView;
    private FrameLayout adContainer;
    ImageView connectButton;
    ImageView countryFlagView;
    ImageView quickConnectButton;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Handler that owns the repeating status poller; startStatusUpdater creates it and onDestroy
     * removes its queued runnables.
     */
    Handler timerHandler;
    /**
     * Today's date as four-digit year, month and day joined by hyphens, set in onCreate; usage
     * counts against the daily limit only when Preferences.getDate() equals it.
     */
    String todayDate;
    String previousStatus = "";
    /**
     * Either "Connected" or "Disconnected" once the status poller has ticked; it starts empty, so
     * connect() treats a tap before the first tick as not connected.
     */
    String currentStatus = "";
    /**
     * Wall-clock time in ms of the pending connect request, or 0 when none is pending; the status
     * poller resets it after clickTimeoutMillis, and the connect poller in setStatusText gives up
     * when it sees 0.
     */
    long connectStartTime = 0L;
    /**
     * Timeout for a connect, in ms; a connect requested at 1,000,000 is dropped by the poller tick
     * at 1,007,500, since 7,500 is greater than 7,000.
     */
    long clickTimeoutMillis = 7000L;
    /**
     * elapsedRealtime of the last accepted tap, shared by all three buttons, so a tap on any of
     * them blocks the others for the same 1000 ms window.
     */
    long lastTapTime = 0;

    /**
     * Text handed to setStatusText; the four-dot "Disconnecting...." chooses the disconnect poller
     * there, and any other value chooses the connect poller.
     */
    String pendingStatus = "";

    /**
     * True from onCreate until onDestroy, so code elsewhere can check whether this screen exists.
     */
    public static boolean isActive = false;


    /**
     * Application context stored in initViews; isVpnConnected, Glide and the layout scaling all
     * read it, so it must be set before any of them run.
     */
    public static Context appContext;
    /**
     * Handler of the transition now running, or null when none is; each settle path drops its
     * queued polls and nulls it, and onDestroy clears it if still set.
     */
    Handler delayHandler = null;

    /**
     * True while a transition is running; it keeps the status poller from replacing the busy image
     * and makes the quick-connect button ignore taps.
     */
    boolean isUpdatingState = false;

    TextView statusText;
    /**
     * Static view for the connection time; onDestroy nulls it only while it still points at this
     * screen's own view.
     */
    public static TextView connectionTimeView;

    // Reports whether a VPN network is connected or connecting.
    public static Boolean isVpnConnected() {
        // appContext must be set (initViews does this) before this is called. getNetworkInfo
        // returns null when no VPN network exists.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        // A VPN that is still connecting counts as up, so a tap during that time takes the
        // disconnect path.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Returns true when VPN consent is already granted; otherwise it opens the system consent
     * screen with request code 1 and returns false, and the tap resumes in onActivityResult, which
     * calls connect() on RESULT_OK.
     */
    private boolean requestVpnPermission()
    {
        Intent i = VpnService.prepare(appContext);
        if (i != null) { startActivityForResult(i,1); return false;} else return true;
    }

    /**
     * Wires the connect, quick-connect and skip buttons; it needs the fields set by initViews and
     * is called from onCreate after them.
     */
    private void setClickListeners() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Debounce: with lastTapTime 5000 ms, a tap at 5600 ms gives 600, which is below
                // 1000 and is ignored.
                if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                // Usage stored for another day does not block; Double.parseDouble throws
                // NumberFormatException if the stored usage is not a number. With usage "512.0"
                // and a limit of 500 the toast is shown and nothing connects.
                if(Preferences.getDate().equals(todayDate) && Double.parseDouble(Preferences.getDataUsage())>= UsageMonitor.dataLimitMb)
                    android.widget.Toast.makeText(getApplicationContext(),"Limit Exceeded\n Can't Connect", android.widget.Toast.LENGTH_LONG).show();
                else {
                    // When consent is still needed the tap ends here, and connect() runs later
                    // from onActivityResult.
                    if (!requestVpnPermission()) return;
                    if (isVpnConnected()) {
                        // Clearing the pending connect time stops the status poller's timeout from
                        // acting on an old connect.
                        connectStartTime = 0;
                        pendingStatus = "Disconnecting....";
                        // The disconnect poller is started and the button disabled before the page
                        // is asked to disconnect, so the button is already disabled when the page
                        // is called.
                        setStatusText(pendingStatus);
                        // Relies on VPNPRXY_MainActivity.webView already existing; the page's
                        // customDisconnect function performs the disconnect.
                        VPNPRXY_MainActivity.webView.loadUrl("javascript:customDisconnect()");
                    } else connect();
                }
            }
        });
        // This has the same behaviour as the main connect button, which is disabled while a
        // transition settles, so it does nothing then.
        quickConnectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isUpdatingState || SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                // Same daily-limit rule as the main connect button: usage from an earlier day is
                // ignored.
                if(Preferences.getDate().equals(todayDate) && Double.parseDouble(Preferences.getDataUsage())>= UsageMonitor.dataLimitMb)
                    android.widget.Toast.makeText(getApplicationContext(),"Limit Exceeded\n Can't Connect", android.widget.Toast.LENGTH_LONG).show();
                else {
                    if (!requestVpnPermission()) return;
                    if (isVpnConnected()) {
                        connectStartTime = 0;
                        pendingStatus = "Disconnecting....";
                        setStatusText(pendingStatus);
                        VPNPRXY_MainActivity.webView.loadUrl("javascript:customDisconnect()");
                    } else connect();
                }
            }
        });
        // The skip button can show an interstitial using startDisconnectAdUnitId, and then opens
        // the screen named in the Class.forName string; each outcome, with or without an ad, ends
        // by opening that screen.
        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                        try {
                            // A startDisconnectAdUnitId value of "11" skips the interstitial and goes
                            // directly to the next screen.
                            if(!UsageMonitor.startDisconnectAdUnitId.equalsIgnoreCase("11")) {
                                // The dialog cannot be cancelled, so the user waits until the load
                                // either succeeds or fails; both callbacks dismiss it.
                                final ProgressDialog progressDialog = new ProgressDialog(VPNPRXY_Start_ConnectionActivity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                // The load is asynchronous and uses a consent-aware request from
                                // ConsentSDK; only one of the two callbacks below runs for each
                                // load.
                                InterstitialAd.load(VPNPRXY_Start_ConnectionActivity.this, UsageMonitor.startDisconnectAdUnitId,
                                        ConsentSDK.getAdRequest(VPNPRXY_Start_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }

                                                    public void onAdDismissedFullScreenContent() {
                                                        // The ad has closed, so the flag is cleared and
                                                        // AdHelper is asked to preload its shared
                                                        // interstitial for later screens.
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        try {
                                                            // Class.forName resolves the target screen at run
                                                            // time; if the class is absent,
                                                            // ClassNotFoundException is caught and printed and
                                                            // the user stays on this screen.
                                                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                            // REORDER_TO_FRONT brings an existing instance of
                                                            // the target screen forward instead of stacking a
                                                            // new one.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivity(intent);
                                                        } catch (ClassNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        // Failure to show is handled like a dismissal, so
                                                        // the user still moves on and adShowing does not
                                                        // stay true.
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        try {
                                                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivity(intent);
                                                        } catch (ClassNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // adShowing is set to true just before the ad is
                                                // shown, and both full-screen callbacks reset it.
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);
                                                // The wait dialog is only dismissed after show() has
                                                // been called, so no gap appears between the dialog
                                                // and the ad.
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                // With no ad to show, the dialog goes away, the
                                                // shared ad is refilled and the user moves on
                                                // anyway.
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                try {
                                                    Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    startActivity(intent);
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } else {
                                // Even when this ad step is skipped, the shared interstitial is
                                // still preloaded.
                                AdHelper.loadInterstitial(getApplicationContext());
                                try {
                                    Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the ad steps, for example a null ad unit id
                            // reaching equalsIgnoreCase, falls back to the same refill and
                            // navigation.
                            AdHelper.loadInterstitial(getApplicationContext());
                            try {
                                Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }

            }
        });
    }

    /**
     * This asks the web layer to toggle the connection. If the state is already "Connected", the
     * toggle acts as a disconnect. With no active network it re-enables the button and returns
     * without setting a status text.
     */
    private void connect() {
        // The button is disabled before the checks so a second tap cannot start a parallel toggle;
        // the early return re-enables it.
        connectButton.setEnabled(false);
        pendingStatus = "Connecting...";
        // This timestamp starts the connect timeout that the status poller enforces.
        connectStartTime = System.currentTimeMillis();
        if(currentStatus.equals("Connected")) {
            // In the disconnect case the pending connect time is cleared, and the four-dot text
            // makes setStatusText use its disconnect poller.
            connectStartTime = 0;
            pendingStatus = "Disconnecting....";
        }
        else if(!hasActiveNetwork()) {
            // With no active network nothing is sent to the page and no poller is started.
            connectStartTime = 0;
            connectButton.setEnabled(true);
            return;
        }
        setStatusText(pendingStatus);
        // The page's customConnectionToggle performs the toggle, and setStatusText then waits for
        // the VPN network state to change.
        VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
        previousStatus = currentStatus;
    }

    /**
     * Computes the banner width in dp from the full display width; for example, 1080 px at density
     * 2.625 gives 411 dp after truncation.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The int cast drops the fraction, so the width is rounded down and never goes past the
        // screen.
        int adWidth = (int) (adWidthPixels / density);
        // Asks the Mobile Ads SDK for an adaptive anchored banner size for this width in the
        // current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Finds the views, stores appContext and fills in the country name, flag and visibility of
     * boxes; everything after it in onCreate depends on these fields.
     */
    private void initViews() {
        this.connectButton = findViewById(R.id.swipe_to_connect);
        this.quickConnectButton = findViewById(R.id.quickconnect);
        // connectionTimeView is static, so this write replaces any view stored by another instance
        // of this screen.
        this.connectionTimeView = findViewById(R.id.txt_connection_time);
        this.countryFlagView = findViewById(R.id.img_country_flag);
        this.statusText = findViewById(R.id.txt_vpn_state);
        appContext = getApplicationContext();

        // When no country has been picked yet, the stored default name is used, so the
        // equalsIgnoreCase calls below never see null.
        if(UsageMonitor.countryName == null) UsageMonitor.countryName = Preferences.getDefaultName();
        // "USA" and "UK" are shown by their full names and any other value as it stands; the
        // status poller and onRestart repeat the same mapping.
        if(UsageMonitor.countryName.equalsIgnoreCase("USA")) ((TextView) findViewById(R.id.txt_country_name)).setText("United States");
        else if(UsageMonitor.countryName.equalsIgnoreCase("UK")) ((TextView) findViewById(R.id.txt_country_name)).setText("United Kingdom");
        else ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
        isVpnConnected();
        // The flag comes from FlagResolver, which is passed the code that
        // FlagResolver.toCountryCode derives from the same country name.
        this.countryFlagView.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));
        // The skip button appears only when showSkipButton is set.
        if (UsageMonitor.showSkipButton) findViewById(R.id.skip).setVisibility(View.VISIBLE);
        else findViewById(R.id.skip).setVisibility(View.GONE);
        // Both branches hide view_box; only a VPN that is already up also shows the connection
        // time.
        if (isVpnConnected()) {
            connectionTimeView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_box).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.view_box).setVisibility(View.GONE);
        }
    }

    /**
     * Back button handler, bound with a method reference in onCreate; it routes into onBackPressed
     * so the same ad steps run.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Builds the banner in code: the unit id comes from UsageMonitor, the view is added to its
     * container, and both unit id and size are set before loadAd, as the Mobile Ads SDK needs.
     */
    private void loadBannerAd() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(UsageMonitor.homeBannerAdUnitId);
        adContainer.addView(adView);

        AdSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);
        // Uses the consent-aware request from ConsentSDK, like every other ad load on this screen.
        adView.loadAd(ConsentSDK.getAdRequest(VPNPRXY_Start_ConnectionActivity.this));
    }

    /**
     * This starts a transition. It disables the button, sets isUpdatingState and shows the busy
     * image, then polls until the VPN state matches msg or a connect times out. Every exit path
     * re-enables the button, clears isUpdatingState, and nulls delayHandler. Only the exact string
     * "Disconnecting...." selects the disconnect branch; any other msg waits for a connection.
     */
    private void setStatusText(String msg) {
        connectButton.setEnabled(false);
        isUpdatingState = true;
        // Glide shows the busy image; the status poller does not replace it while isUpdatingState
        // is true.
        Glide.with(appContext).load(R.drawable.vpn_2).into(connectButton);
        this.statusText.setText(msg);
        // A new handler is made for each transition on the main thread's looper, so the polls
        // below run on the UI thread and may touch views.
        delayHandler = new Handler();
        if(msg.equals("Disconnecting....")) {
            // First check after 1500 ms, then every 500 ms; a VPN that drops 2.5 s after the tap
            // is seen on the third check, at 1.5, 2.0 and 2.5 s.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The VPN network is gone, so the disconnect is complete and the screen can
                    // settle, with or without an ad.
                    if(!isVpnConnected()) {
                        try {
                            // A preloaded shared ad takes precedence. If none is available, a
                            // fresh load is tried only when loadAdOnDemand is "1". When the label
                            // equals "11", both ad steps are skipped.
                            if(AdHelper.interstitialAd!=null && !UsageMonitor.disconnectAdUnitId.equalsIgnoreCase("11")){
                                // adShowing is true while an interstitial is on screen. Every
                                // dismiss or failure callback sets it back to false.
                                UsageMonitor.adShowing = true;
                                // The shared ad is cleared as soon as it shows, so no other screen
                                // tries to show the same instance again.
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() { AdHelper.interstitialAd = null;
                                    }
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        // Every settle path asks AdHelper to preload the next
                                        // shared interstitial before restoring the button.
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        statusText.setText("Disconnected");
                                        connectButton.setEnabled(true);
                                        // Removing every queued message stops any leftover poll
                                        // before the handler reference is dropped.
                                        delayHandler.removeCallbacksAndMessages(null);
                                        delayHandler = null;
                                        isUpdatingState = false;
                                    }
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        statusText.setText("Disconnected");
                                        connectButton.setEnabled(true);
                                        delayHandler.removeCallbacksAndMessages(null);
                                        delayHandler = null;
                                        isUpdatingState = false;
                                    }
                                });
                                AdHelper.interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);

                            } else {
                                if(!UsageMonitor.disconnectAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                                    // This on-demand path shows a wait dialog while a new
                                    // interstitial loads with disconnectAdUnitId.
                                    final ProgressDialog progressDialog = new ProgressDialog(VPNPRXY_Start_ConnectionActivity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    InterstitialAd.load(VPNPRXY_Start_ConnectionActivity.this, UsageMonitor.disconnectAdUnitId,
                                            ConsentSDK.getAdRequest(VPNPRXY_Start_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            statusText.setText("Disconnected");
                                                            connectButton.setEnabled(true);
                                                            delayHandler.removeCallbacksAndMessages(null);
                                                            delayHandler = null;
                                                            isUpdatingState = false;
                                                        }
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            statusText.setText("Disconnected");
                                                            connectButton.setEnabled(true);
                                                            delayHandler.removeCallbacksAndMessages(null);
                                                            delayHandler = null;
                                                            isUpdatingState = false;
                                                        }
                                                    });
                                                    // The flag goes up just before show(), and the
                                                    // dismiss and fail-to-show callbacks above set it
                                                    // back.
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);
                                                    if(progressDialog.isShowing()) progressDialog.dismiss();
                                                }
                                                @Override
                                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                    // The load failed, so the dialog goes away and the
                                                    // screen settles as disconnected without an ad.
                                                    if(progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    statusText.setText("Disconnected");
                                                    connectButton.setEnabled(true);
                                                    delayHandler.removeCallbacksAndMessages(null);
                                                    delayHandler = null;
                                                    isUpdatingState = false;
                                                }
                                            });
                                } else {
                                    // No shared ad and no on-demand load: the screen settles at
                                    // once.
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    statusText.setText("Disconnected");
                                    connectButton.setEnabled(true);
                                    delayHandler.removeCallbacksAndMessages(null);
                                    delayHandler = null;
                                    isUpdatingState = false;
                                }

                            }
                        } catch (Exception e) {
                            // Any exception in the ad steps still leaves the screen settled and
                            // the button usable.
                            AdHelper.loadInterstitial(getApplicationContext());
                            statusText.setText("Disconnected");
                            connectButton.setEnabled(true);
                            delayHandler.removeCallbacksAndMessages(null);
                            delayHandler = null;
                            isUpdatingState = false;
                        }
                    } else {
                        // VPN still up, so this same runnable checks again in 500 ms; it has no
                        // limit of its own.
                        delayHandler.postDelayed(this, 500);
                    }
                }
            }, 1500);
        }
        else {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The VPN network reports connected or connecting, so the connect is treated
                    // as done.
                    if(isVpnConnected()) {
                        // When autoConnectOnStart is set, a successful connect also saves
                        // auto-connect as on in Preferences.
                        if(UsageMonitor.autoConnectOnStart) Preferences.setAutoConnect(true);
                        try {
                            if(!UsageMonitor.startConnectAdUnitId.equalsIgnoreCase("11")) {

                                // This load shows no wait dialog, unlike the disconnect, skip and
                                // back paths; the status stays on the busy text until a callback
                                // settles it.
                                InterstitialAd.load(VPNPRXY_Start_ConnectionActivity.this, UsageMonitor.startConnectAdUnitId,
                                        ConsentSDK.getAdRequest(VPNPRXY_Start_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        // The status reads "Connected" only once the ad has
                                                        // closed, and after that the screen named by the
                                                        // Class.forName string opens.
                                                        statusText.setText("Connected");
                                                        connectButton.setEnabled(true);
                                                        delayHandler.removeCallbacksAndMessages(null);
                                                        delayHandler = null;
                                                        isUpdatingState = false;
                                                        try {
                                                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivity(intent);
                                                        } catch (ClassNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        // A failed show is treated like a dismissal, so the
                                                        // button comes back and the next screen still opens.
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        statusText.setText("Connected");
                                                        connectButton.setEnabled(true);
                                                        delayHandler.removeCallbacksAndMessages(null);
                                                        delayHandler = null;
                                                        isUpdatingState = false;
                                                        try {
                                                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                            startActivity(intent);
                                                        } catch (ClassNotFoundException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);

                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                // If no ad loads, the screen settles as connected at
                                                // once and opens the next screen.
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                statusText.setText("Connected");
                                                connectButton.setEnabled(true);
                                                delayHandler.removeCallbacksAndMessages(null);
                                                delayHandler = null;
                                                isUpdatingState = false;
                                                try {
                                                    Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    startActivity(intent);
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } else {
                                // The ad step is skipped for "11", so this path settles and
                                // navigates straight away.
                                AdHelper.loadInterstitial(getApplicationContext());
                                statusText.setText("Connected");
                                connectButton.setEnabled(true);
                                delayHandler.removeCallbacksAndMessages(null);
                                delayHandler = null;
                                isUpdatingState = false;
                                try {
                                    Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions in the ad steps end the same way as a connect without an
                            // ad.
                            AdHelper.loadInterstitial(getApplicationContext());
                            statusText.setText("Connected");
                            connectButton.setEnabled(true);
                            delayHandler.removeCallbacksAndMessages(null);
                            delayHandler = null;
                            isUpdatingState = false;
                            try {
                                Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.fast_vpn.activity.Start2Activity"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if(connectStartTime == 0) {
                        // The status poller clears connectStartTime once clickTimeoutMillis has
                        // passed, so a connect that never comes up ends here and frees the button.
                        statusText.setText("Disconnected");
                        connectButton.setEnabled(true);
                        // Nothing is posted again, so the chain of polls stops here.
                        delayHandler = null;
                        isUpdatingState = false;
                    } else {
                        // The VPN is not up yet, so this checks again every 500 ms until a VPN
                        // network reports connected or connecting, or the connect times out.
                        delayHandler.postDelayed(this, 500);
                    }
                }
            }, 1500);
        }
    }
    /**
     * Starts a 500 ms loop that enforces the connect timeout, mirrors the VPN state into
     * currentStatus and keeps the button image and country label current.
     */
    private void startStatusUpdater() {
        timerHandler = new Handler();
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next tick is queued first, before any view work, so the loop keeps running
                // whatever branch this tick takes.
                timerHandler.postDelayed(this, 500);
                // Timeout check: with connectStartTime 1,000,000 and clickTimeoutMillis 7000, a
                // tick at 1,007,001 or later resets it to 0.
                if(connectStartTime!=0 && System.currentTimeMillis() - connectStartTime > clickTimeoutMillis) {
                    connectStartTime = 0;
                }
                // This reads currentStatus from the previous tick, so the timer starts one tick
                // after a connection is first seen, and startTimer is called again on every tick
                // while connected.
                if(currentStatus.equals("Connected")) {
                    UsageMonitor.startTimer(appContext);
                    findViewById(R.id.view_box).setVisibility(View.GONE);
                }
                Drawable buttonImg;
                // VPN up: the on image is chosen, the state is recorded and the country name and
                // flag are refreshed from UsageMonitor.
                if(isVpnConnected()) {
                    buttonImg = getResources().getDrawable(R.drawable.vpn_on_2);
                    currentStatus = "Connected";
                    if(UsageMonitor.countryName.equalsIgnoreCase("USA")) ((TextView) findViewById(R.id.txt_country_name)).setText("United States");
                    else if(UsageMonitor.countryName.equalsIgnoreCase("UK")) ((TextView) findViewById(R.id.txt_country_name)).setText("United Kingdom");
                    else ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
                    countryFlagView.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));
                } else {
                    // VPN down: the off image is chosen and view_box stays hidden.
                    buttonImg = getResources().getDrawable(R.drawable.vpn_off_2);
                    currentStatus = "Disconnected";
                    findViewById(R.id.view_box).setVisibility(View.GONE);
                }
                // The chosen image is applied only while no transition is running, so the busy
                // image set by setStatusText stays.
                if(!isUpdatingState) connectButton.setImageDrawable(buttonImg);
            }
        }, 500);
    }
    /**
     * The request code is not checked: any RESULT_OK, such as from the consent screen opened with
     * code 1, calls connect().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) connect();
        // A result code of 14 starts a reconnect; data must be non-null here because its action is
        // read.
        if (resultCode == 14) {
            statusText.setText("Reconnecting...");
            // If the VPN is up it is disconnected first; then the action is placed inside single
            // quotes in the customForgot call.
            if (isVpnConnected()) VPNPRXY_MainActivity.webView.loadUrl("javascript:customDisconnect()");
            VPNPRXY_MainActivity.webView.loadUrl("javascript:customForgot('" + data.getAction() + "')");
            // After 2000 ms, currentStatus is forced to "Disconnected" so connect() takes its
            // connect path even if the status poller has not yet caught up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentStatus = "Disconnected";
                    pendingStatus = "Connecting...";
                    connect();
                }
            }, 2000);
        }
    }
    /**
     * Overrides the back key without calling super, so the screen is not finished here; each
     * outcome, with or without an ad, ends by opening the exit screen named in the Class.forName
     * string.
     */
    public void onBackPressed() {
        try {
            // This uses the same order as the disconnect path: the shared preloaded ad first, then
            // a fresh load gated by loadAdOnDemand, then straight to the exit screen. A backAdUnitId
            // value of "11" skips the ads.
            if (AdHelper.interstitialAd != null && !UsageMonitor.backAdUnitId.equalsIgnoreCase("11")) {
                // The flag is raised before the shared ad is shown, and both full-screen callbacks
                // below lower it.
                UsageMonitor.adShowing = true;
                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // Clearing the shared ad once it shows keeps it from being shown a second
                    // time.
                    public void onAdShowedFullScreenContent() { AdHelper.interstitialAd = null; }
                    public void onAdDismissedFullScreenContent() {
                        UsageMonitor.adShowing = false;
                        // The back paths do not call AdHelper.loadInterstitial; they only clear
                        // the flag and open the exit screen.
                        try {
                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        UsageMonitor.adShowing = false;
                        try {
                            Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                AdHelper.interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);
            } else {
                if (!UsageMonitor.backAdUnitId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                    // The on-demand load shows a dialog that cannot be cancelled, so the user
                    // cannot press back again while the ad loads.
                    final ProgressDialog progressDialog = new ProgressDialog(VPNPRXY_Start_ConnectionActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(VPNPRXY_Start_ConnectionActivity.this, UsageMonitor.backAdUnitId,
                            ConsentSDK.getAdRequest(VPNPRXY_Start_ConnectionActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                        public void onAdDismissedFullScreenContent() {
                                            UsageMonitor.adShowing = false;
                                            try {
                                                Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent);
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            UsageMonitor.adShowing = false;
                                            try {
                                                Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent);
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    UsageMonitor.adShowing = true;
                                    interstitialAd.show(VPNPRXY_Start_ConnectionActivity.this);
                                    // The dialog is dismissed after show() so nothing else appears
                                    // between the dialog and the ad.
                                    if(progressDialog.isShowing()) progressDialog.dismiss();
                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // A failed load dismisses the dialog and goes straight to the
                                    // exit screen.
                                    if(progressDialog.isShowing()) progressDialog.dismiss();
                                    try {
                                        Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // With ads skipped or on-demand loading off, back opens the exit screen
                    // directly.
                    try {
                        Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the ad steps still opens the exit screen.
            try {
                Intent intent = new Intent(VPNPRXY_Start_ConnectionActivity.this, Class.forName("com.torrelin.smartvpn.VPNPRXY_ExitActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Order matters: the layout must be set before initViews finds views, and initViews must run
     * before sizing, the poller, the listeners and the banner, which all use its fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_start_connection);
        isActive = true;
        // The format gives the same text that Preferences.getDate() is compared with for the daily
        // data limit.
        todayDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        initViews();
        applyLayoutSizes();
        // This only shows the limit message; the click handlers check the limit again on every
        // tap.
        if(Preferences.getDate().equals(todayDate) && Double.parseDouble(Preferences.getDataUsage())>= UsageMonitor.dataLimitMb)
            statusText.setText("Limit Exceeded.");
        // The status poller starts before any tap can happen, so currentStatus is usually filled
        // in by the time connect() reads it.
        startStatusUpdater();
        setClickListeners();
        loadBannerAd();
        // The back view is routed into onBackPressed through onBackClick.
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
    }

    /**
     * The transition handler and the timerHandler poller are cleared here, this screen's timer
     * text is let go, and isActive lets other code know this screen is gone.
     */
    protected void onDestroy() {
        // delayHandler may be null when no transition is running, hence the check.
        super.onDestroy();
        isActive = false;
        if(delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // timerHandler is always set in onCreate by startStatusUpdater, so it is not checked for
        // null.
        timerHandler.removeCallbacksAndMessages(null);
        // The check compares references, so a view stored by a newer instance of this screen is
        // left in place.
        if(connectionTimeView == findViewById(R.id.txt_connection_time)) connectionTimeView = null;
    }

    /**
     * On return to this screen, the country name and flag are refreshed from UsageMonitor so a
     * country changed while it was stopped shows at once.
     */
    protected void onRestart() {
        super.onRestart();
        if(UsageMonitor.countryName.equalsIgnoreCase("USA")) ((TextView) findViewById(R.id.txt_country_name)).setText("United States");
        else if(UsageMonitor.countryName.equalsIgnoreCase("UK")) ((TextView) findViewById(R.id.txt_country_name)).setText("United Kingdom");
        else ((TextView) findViewById(R.id.txt_country_name)).setText(UsageMonitor.countryName);
        countryFlagView.setImageDrawable(FlagResolver.getFlagDrawable(appContext, FlagResolver.toCountryCode(UsageMonitor.countryName)));
    }

    /**
     * True only when a network is active and connected; getActiveNetworkInfo returns null when
     * there is no network, which also gives false.
     */
    boolean hasActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is called twice, and each call gets the state as it is at that
        // moment.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Sizes the back button, the connect buttons, the top bar, the boxes and the icons through
     * AdHelper's two scaling calls, with the figures passed as they stand; it needs connectButton,
     * quickConnectButton and appContext from initViews.
     */
    void applyLayoutSizes() {
        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.back), 80, 80);
        AdHelper.scaleViewToScreen(this.appContext, this.connectButton, 573, 565);
        AdHelper.scaleViewToScreen(this.appContext, this.quickConnectButton, 490, 135);

        AdHelper.scaleViewToScreen(this.appContext, this.findViewById(R.id.hm_sc_topbar), 1080, 150);
        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.speed_test), 80, 80);
        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.location), 80, 80);

        // The current-city box and view_box are given the same figures.
        AdHelper.scaleViewToScreen(this.appContext, this.findViewById(R.id.hm_sc_current_city_box), 749, 155);
        AdHelper.scaleViewToScreen(this.appContext, this.findViewById(R.id.view_box), 749, 155);

        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.view_img), 95, 95);
        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.view), 74, 74);

        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.img_select_country), 74, 74);
        AdHelper.scaleViewByWidth(this.appContext, this.findViewById(R.id.img_country_flag), 131, 131);
    }
}
