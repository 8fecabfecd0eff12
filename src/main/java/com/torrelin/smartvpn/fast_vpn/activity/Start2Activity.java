/*
 * Runs a screen of tiles that open the connection, settings, speed-test, location, get-start,
 * network-test and wifi screens, where a tap may first show a full-screen interstitial ad.
 * onCreate binds the views, resets the shared AdHelper.clickCount, requests
 * NetworkUtils.PERMISSIONS, scales the views and installs the listeners. It then starts a native
 * ad, using the splash screen's cached ad when there is one and loading a new one otherwise. Ad
 * decisions read static strings on VPNPRXY_SplashScreen and flags on UsageMonitor, and they write
 * UsageMonitor.adShowing and AdHelper.interstitialAd, so that state is shared with other screens.
 * onResume shows the VPN status from VPNPRXY_MainActivity, runs a one-second timer on a Handler
 * and may post an auto-connect popup; onPause clears that Handler.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrelin.smartvpn.VPNPRXY_ExitActivity;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.torrelin.smartvpn.webbrowser.activity.GetStartActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import com.torrelin.smartvpn.fast_vpn.util.NetworkUtils;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;
import org.fenvevel.android.client.VPNPRXY_ConnectionActivity;
import org.fenvevel.android.client.VPNPRXY_LocationActivity;
import org.fenvevel.android.client.VPNPRXY_MainActivity;

public class Start2Activity extends AppCompatActivity {
    /**
     * The six ImageView fields are bound in onCreate from ids such as R.id.vpn and R.id.setting.
     * scaleViews and setupClickListeners dereference them, so both must run after those
     * findViewById calls. connectButton gets no click listener in this class; onResume only swaps
     * its image between the connected and disconnected drawables.
     */
    ImageView vpnButton;
    ImageView getStartButton;
    ImageView speedTestButton;
    ImageView locationButton;
    ImageView settingButton;
    ImageView connectButton;
    /**
     * Opened in onCreate on the "bdcPref" file in private mode. onResume reads the
     * "autoconnectyes" flag from it, and the two popup buttons write that flag through
     * preferencesEditor.
     */
    SharedPreferences preferences;
    /**
     * A single editor is created in onCreate and reused by both popup buttons. Each put is
     * followed by commit, which writes synchronously and returns only once the write has finished.
     */
    SharedPreferences.Editor preferencesEditor;

    /**
     * These three views are filled in onResume. connectionStatusText gets the connected or
     * disconnected label and its colour, connectCountryText gets UsageMonitor.countryName, and
     * timerText shows the elapsed time while connected and is INVISIBLE otherwise.
     */
    TextView connectionStatusText;
    TextView connectCountryText;
    TextView timerText;

    /**
     * Replaced by a new Handler on every onResume and emptied in onPause. The no-argument
     * constructor binds to the looper of the thread that calls it, and onResume runs on the main
     * thread, so the timer and popup runnables may touch views directly.
     */
    Handler handler;
    /**
     * Placeholder animation shown where the native ad will appear. loadNativeAd and onCreate stop
     * it and set it to GONE once an ad is placed, or when no ad is to be shown at all.
     */
    ShimmerFrameLayout shimmerLayout;
    /**
     * Set to the activity instance itself when the object is constructed. Intents built with it
     * are the same as those built with Start2Activity.this, which the network-test and wifi
     * listeners use instead.
     */
    Context context = this;
    /**
     * Assigned only when no cached native ad exists. The forNativeAd callback reads it, which
     * works because build() has returned and the field is set before loadAd starts the request.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> nativeAdList = new ArrayList<>();
    /**
     * The R.id.flNativeAds frame. It is made VISIBLE together with R.id.native_layout whenever an
     * ad is populated.
     */
    private FrameLayout adContainer;
    /**
     * Set up in setupNativeAdViews with its asset views registered. populateNativeAd later fills
     * those views and then attaches the ad to this view.
     */
    public NativeAdView nativeAdView;
    /**
     * Null until showAutoConnectPopup builds the first window. After that the reference is kept,
     * so a later call can see that the popup is still showing and dismiss it rather than open a
     * second one on top.
     */
    PopupWindow autoConnectPopup = null;

    /**
     * This method wires every navigation button on the screen to the same ad-gated flow. The steps
     * are: optionally require connectivity, decide whether to attempt an ad from isLoaded,
     * vkMainAct and the clickCount parity, prefer the cached interstitial, otherwise load one on
     * demand behind a progress dialog, and navigate on every outcome. Only the destination and the
     * unit-id field differ between buttons. Any change to the flow has to be repeated in each
     * listener to keep them in step.
     */
    private void setupClickListeners() {
        // The VPN tile is the only listener that reads VPNPRXY_SplashScreen.fullscreenVbtn, using
        // it both for the "11" test and as the on-demand unit id; the other six listeners read
        // fullscreenStart. Its destination is VPNPRXY_ConnectionActivity, the same screen
        // onActivityResult opens.
        vpnButton.setOnClickListener(view -> {
            // As on the settings and speed-test tiles, an offline tap returns here after only a
            // toast, so there is no ad attempt and no clickCount increment. The get-start,
            // location, network-test and wifi tiles have no such check and go straight to the ad
            // decision.
            if (!isInternetAvailable()) {
                Toast.makeText(context, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }

            // UsageMonitor.isLoaded gates every ad path in this listener. When it is false, the
            // tap falls to the final else and navigates at once, but clickCount is still
            // incremented after that, so the parity advances even on taps that show no ad.
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    // This branch is taken only when vkMainAct is "1". An even clickCount means an
                    // interstitial attempt and an odd one means a direct jump to the connection
                    // screen. For example, after three counted clicks the counter is 3, so the
                    // fourth click skips the ad. When vkMainAct is anything else, the else branch
                    // below attempts an ad on every click.
                    if (AdHelper.clickCount % 2 == 0) {
                        // The try catches only exceptions thrown synchronously while the ad is
                        // being set up, loaded or shown. The callbacks run later, outside this
                        // block. On a caught exception the cache reload is requested and the
                        // destination opens, so the tap still navigates.
                        try {
                            // The cached path needs both a preloaded ad in AdHelper.interstitialAd
                            // and a unit id other than "11". If fullscreenVbtn is "11", a cached
                            // ad is left untouched even when present, and the else branch reloads
                            // and navigates without showing anything.
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenVbtn.equalsIgnoreCase("11")) {
                                // adShowing is raised before show is called, so it is already true
                                // while the ad is on screen. The dismissed and failed-to-show
                                // callbacks lower it again.
                                UsageMonitor.adShowing = true;
                                // The callback is installed before show so that no event is
                                // missed. Dismissal and failure to show lead to the same steps:
                                // lower adShowing, request a fresh interstitial through AdHelper,
                                // then open the destination. Navigation therefore waits until the
                                // ad has gone.
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clearing the shared slot once the ad is on screen means
                                        // a tap on another tile will not try to show this same
                                        // object again. The slot stays null until something
                                        // assigns it again.
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // Inside a lambda, this still means the enclosing Start2Activity,
                                // because lambdas do not introduce their own this, so the ad is
                                // shown over this activity. The anonymous callbacks below cannot
                                // use this in that way and write Start2Activity.this instead.
                                AdHelper.interstitialAd.show(this);
                            } else {
                                // With no cached ad, an on-demand load happens only when the unit
                                // id is not "11" and showPopup equals "1" in any letter case. For
                                // example, showPopup "0" takes this branch, which requests a
                                // reload and navigates at once without a dialog.
                                if (VPNPRXY_SplashScreen.fullscreenVbtn.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                } else {
                                    // The dialog is not cancelable, so the user cannot back out
                                    // while the load is pending; it is dismissed on either load
                                    // outcome. It is a local variable created for each tap and
                                    // captured by the callback.
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // The unit id is the same fullscreenVbtn string tested above,
                                    // and the request comes from ConsentSDK.getAdRequest. The
                                    // loaded ad lives only in the callback parameter and is never
                                    // stored in AdHelper.interstitialAd.
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenVbtn, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    // As on the cached path, the full-screen callback is
                                                    // set before show. Both of its exit routes request a
                                                    // reload of the shared cache and then open the
                                                    // connection screen.
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                                        }

                                                        // Unlike the cached path, nothing is cleared when
                                                        // this ad is shown, because it was never placed in
                                                        // the shared AdHelper slot.
                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    // adShowing is raised just before this ad is shown,
                                                    // and the progress dialog is taken down only after
                                                    // show has been called.
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                // A load failure still navigates. The dialog is
                                                // taken down, a background reload is requested and
                                                // the destination opens, so a missing ad does not
                                                // block the tap.
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            // Whatever the exception, the outcome matches a skipped ad: a reload
                            // request followed by navigation. adShowing is not reset here, so an
                            // exception thrown after it was raised leaves it true.
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                        }
                    } else {
                        // Odd-count taps under vkMainAct "1" navigate without touching the ad
                        // cache and without asking for a reload.
                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                    }
                } else {
                    // This block repeats the even-count branch line for line. A change to one must
                    // be made to the other, and to the same pair in each of the six other
                    // listeners.
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenVbtn.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            // This is the same show call as in the even-count branch. If it
                            // throws, the catch below reloads and navigates, and clickCount is
                            // still incremented afterwards.
                            AdHelper.interstitialAd.show(this);
                        } else {
                            // The same "11" and showPopup test as above picks between an immediate
                            // jump and a dialog-backed load.
                            if (VPNPRXY_SplashScreen.fullscreenVbtn.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenVbtn, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
                    }
                }
            } else {
                // With isLoaded false, the connection screen opens with no ad, no reload request
                // and no access to the cache.
                startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
            }
            // The increment runs synchronously right after the ad flow has started, not when the
            // ad closes, so the counter has already moved by the time any callback fires. For
            // example, with vkMainAct "1" and clickCount 2, a cached ad shows and the counter
            // reads 3 while the ad is still on screen.
            AdHelper.clickCount++;
        });

        // Opens VPNPRXY_SettingActivity. Unlike the VPN tile, it reads fullscreenStart for both
        // the "11" test and the on-demand unit id; otherwise it follows the same flow, including
        // the internet check first.
        settingButton.setOnClickListener(view -> {
            if (!isInternetAvailable()) {
                Toast.makeText(context, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    // The counter is shared by every tile, so a tap on one tile changes which tile
                    // shows an ad next. For example, a VPN tap at 0 tries an ad and raises the
                    // counter to 1, so a settings tap that follows navigates directly.
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            // A value of "11" in fullscreenStart turns off both the cached show
                            // and the on-demand load for this listener and the five others that
                            // read it. The VPN tile reads fullscreenVbtn and is unaffected.
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        // Each destination intent is built only when navigation
                                        // happens, inside the callback, and carries no extras from
                                        // the tap.
                                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                AdHelper.interstitialAd.show(this);
                            } else {
                                // A cached ad that is present but blocked by "11" stays in
                                // AdHelper.interstitialAd, and a reload is still requested here.
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                    startActivity(intent);
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // While this load is pending, the modal dialog covers the
                                    // screen and takes the user's touches, so other tiles cannot
                                    // be tapped until it is dismissed.
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // Dismissal is guarded by isShowing, so the call is
                                                    // skipped if the dialog is already gone.
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            // This fallback mirrors the callbacks' end state, except that
                            // adShowing is not lowered.
                            AdHelper.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // The settings screen opens directly on odd counts, with no reload
                        // request.
                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                        startActivity(intent);
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(this);
                        } else {
                            // When vkMainAct is not "1", this cached-or-load choice runs on every
                            // tap that reaches it, whatever the parity.
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                startActivity(intent);
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                // Without isLoaded, settings opens immediately.
                Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                startActivity(intent);
            }
            // The settings tap counts toward the shared parity even when the ad path was skipped.
            AdHelper.clickCount++;
        });

        // Opens GetStartActivity from the webbrowser package, with no internet check. An offline
        // tap can still show a cached ad, and an on-demand load that fails ends in
        // onAdFailedToLoad, which navigates anyway.
        getStartButton.setOnClickListener(view -> {
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    // Same parity rule: even counts try an ad and odd counts go straight to
                    // GetStartActivity.
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, GetStartActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, GetStartActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // show is given this, which inside the lambda is the activity, so
                                // the ad appears over this screen.
                                AdHelper.interstitialAd.show(this);
                            } else {
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, GetStartActivity.class));
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // The on-demand unit id is fullscreenStart, shared with the
                                    // settings, speed-test, location, network-test and wifi tiles.
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(context, GetStartActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(context, GetStartActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    // The load-failure route also asks AdHelper for a
                                                    // new cached ad, so the next tap may find one ready.
                                                    startActivity(new Intent(context, GetStartActivity.class));
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, GetStartActivity.class));
                        }
                    } else {
                        // Odd counts skip the ad entirely.
                        startActivity(new Intent(context, GetStartActivity.class));
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, GetStartActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, GetStartActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(this);
                        } else {
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(context, GetStartActivity.class));
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, GetStartActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, GetStartActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(context, GetStartActivity.class));
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, GetStartActivity.class));
                    }
                }
            } else {
                // This is reached when ads are not loaded at all; navigation happens immediately.
                startActivity(new Intent(context, GetStartActivity.class));
            }
            // The counter advances after every tap that reaches here, including the ones that
            // navigated directly.
            AdHelper.clickCount++;
        });
        // The speed-test button applies the internet check before anything else. A rejected tap
        // shows the toast and does not increment clickCount.
        speedTestButton.setOnClickListener(view -> {
            // The speed-test tile refuses offline taps in the same way as the VPN and settings
            // tiles.
            if (!isInternetAvailable()) {
                Toast.makeText(context, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            // When fullscreenStart is "11", the cached ad is neither shown nor
                            // cleared. The else branch still requests a reload before navigating.
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // Showing the cached ad starts its lifecycle;
                                // onAdShowedFullScreenContent then empties the shared slot.
                                AdHelper.interstitialAd.show(this);
                            } else {
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                    startActivity(intent);
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // Failure to load leads to VPNPRXY_SpeedTestActivity
                                                    // in the same way as a dismissed ad.
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            AdHelper.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                        startActivity(intent);
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(this);
                        } else {
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                startActivity(intent);
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent(context, VPNPRXY_SpeedTestActivity.class);
                startActivity(intent);
            }
            // The increment is skipped only by the offline return at the top of this listener.
            AdHelper.clickCount++;
        });

        // Opens VPNPRXY_LocationActivity through the same fullscreenStart flow, with no internet
        // check.
        locationButton.setOnClickListener(view -> {
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    // At even counts this tile may trigger an on-demand load behind the dialog if
                    // nothing is cached.
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // Cached show over this activity; adShowing was already raised on
                                // the line above.
                                AdHelper.interstitialAd.show(this);
                            } else {
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                    startActivity(intent);
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // The location tile's on-demand request uses the same
                                    // consent-aware AdRequest as every other tile.
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            // Fallback navigation to the location screen after a synchronous
                            // exception.
                            AdHelper.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                        startActivity(intent);
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(this);
                        } else {
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                startActivity(intent);
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                // With isLoaded false, the location screen opens at once.
                Intent intent = new Intent(context, VPNPRXY_LocationActivity.class);
                startActivity(intent);
            }
            // As with every tile, the counter moves even when no ad was attempted.
            AdHelper.clickCount++;
        });

        // The network-test tile is not held in a field; its listener is attached through
        // findViewById(R.id.nettest), the same view scaleViews sizes. Its intents and its cached
        // show use Start2Activity.this, which here means the same activity that this would.
        findViewById(R.id.nettest).setOnClickListener(view -> {

            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // Start2Activity.this and this name the same activity inside this
                                // lambda, so the effect matches the other tiles' show(this).
                                AdHelper.interstitialAd.show(Start2Activity.this);
                            } else {
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // The dialog-backed load here targets
                                    // WIFIMASTERHELPER_NetworkTestActivity on every outcome.
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                        }
                    } else {
                        // Odd counts go straight to the network-test screen.
                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(Start2Activity.this);
                        } else {
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
                    }
                }
            } else {
                // Ads not loaded: open the network-test screen immediately.
                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_NetworkTestActivity.class));
            }
            // The shared counter advances for network-test taps as well.
            AdHelper.clickCount++;
        });

        // Opens WIFIMASTERHELPER_wifiActivity. Otherwise it is the same as the network-test
        // listener, including having no internet check.
        findViewById(R.id.netinfo).setOnClickListener(view -> {
            if (UsageMonitor.isLoaded) {
                if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
                    if (AdHelper.clickCount % 2 == 0) {
                        try {
                            // The same two conditions gate the cached show: an ad in the shared
                            // slot and a fullscreenStart other than "11".
                            if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                                UsageMonitor.adShowing = true;
                                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        AdHelper.interstitialAd = null;
                                    }
                                });
                                // The cached wifi-tile show also uses Start2Activity.this.
                                AdHelper.interstitialAd.show(Start2Activity.this);
                            } else {
                                if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                } else {
                                    ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Showing Ads...");
                                    progressDialog.show();
                                    // An on-demand load for the wifi tile, made only when
                                    // showPopup is "1".
                                    InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                        @Override
                                                        public void onAdDismissedFullScreenContent() {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                            UsageMonitor.adShowing = false;
                                                            AdHelper.loadInterstitial(getApplicationContext());
                                                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                                        }

                                                        @Override
                                                        public void onAdShowedFullScreenContent() {
                                                        }
                                                    });
                                                    UsageMonitor.adShowing = true;
                                                    interstitialAd.show(Start2Activity.this);
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    if (progressDialog.isShowing()) progressDialog.dismiss();
                                                    AdHelper.loadInterstitial(getApplicationContext());
                                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                        }
                    } else {
                        // Odd counts under vkMainAct "1" open the wifi screen directly.
                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                    }
                } else {
                    try {
                        if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                            UsageMonitor.adShowing = true;
                            AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdHelper.interstitialAd = null;
                                }
                            });
                            AdHelper.interstitialAd.show(Start2Activity.this);
                        } else {
                            if (VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") || !VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                            } else {
                                ProgressDialog progressDialog = new ProgressDialog(Start2Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Showing Ads...");
                                progressDialog.show();
                                InterstitialAd.load(Start2Activity.this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(Start2Activity.this),
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(Start2Activity.this);
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
                    }
                }
            } else {
                // Ads not loaded: the wifi screen opens at once.
                startActivity(new Intent(Start2Activity.this, WIFIMASTERHELPER_wifiActivity.class));
            }
            // This is the last of the seven listeners, and each of them ends with this same
            // increment.
            AdHelper.clickCount++;
        });
    }

    /**
     * Registers each asset view with the NativeAdView, pairing each of its children with the
     * headline, body, icon and other assets, then starts the load. It must run after shimmerLayout
     * and adContainer are bound, because loadNativeAd places a cached ad synchronously and touches
     * both.
     */
    private void setupNativeAdViews() {
        // R.id.ad_view must be a NativeAdView in the activity_start2 layout, or the cast throws
        // ClassCastException. Every asset lookup below searches inside it.
        nativeAdView = (NativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Called last, so that populateNativeAd, which reads these views back through the getters,
        // finds them already set.
        loadNativeAd();
    }

    /**
     * Every result opens VPNPRXY_ConnectionActivity. requestCode and data are not read, and the
     * RESULT_OK test leads to the same call in both branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super runs first so that fragments hosted by this activity still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
        } else {
            startActivity(new Intent(context, VPNPRXY_ConnectionActivity.class));
        }
    }


    /**
     * Sizes the back view, the top bar image and the tiles through AdHelper.applyScaledSizeMode,
     * after a single refreshScreenSize call made before any of them. Views given the same numbers
     * get the same treatment: the six large tiles share 444 and 310, and the back and settings
     * views share 80 and 80.
     */
    private void scaleViews() {

        // Runs once, before every sizing call below, using this activity as its argument.
        AdHelper.refreshScreenSize(this);

        AdHelper.applyScaledSizeMode(findViewById(R.id.back), 80, 80, true);

        // The top bar image is passed 1080 and 761, the largest pair in this method.
        AdHelper.applyScaledSizeMode(findViewById(R.id.img_hm_sc_topbar), 1080, 761, true);

        AdHelper.applyScaledSizeMode(vpnButton, 444, 310, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.netinfo), 444, 310, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.nettest), 444, 310, true);


        AdHelper.applyScaledSizeMode(getStartButton, 444, 310, true);
        AdHelper.applyScaledSizeMode(settingButton, 80, 80, true);

        AdHelper.applyScaledSizeMode(locationButton, 444, 310, true);
        AdHelper.applyScaledSizeMode(speedTestButton, 444, 310, true);
        // connectButton gets its own pair, 180 and 206, unlike the tiles.
        AdHelper.applyScaledSizeMode(connectButton, 180, 206, true);

    }


    /**
     * Uses the native ad cached on VPNPRXY_SplashScreen when there is one; only when that is null
     * does it build an AdLoader for the nativeMain unit id. A cached ad is shown at once, so the
     * shimmer is stopped and both layouts are made visible before the ad is populated.
     */
    private void loadNativeAd() {
        if (VPNPRXY_SplashScreen.nativeAd != null) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            findViewById(R.id.native_layout).setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            populateNativeAd(VPNPRXY_SplashScreen.nativeAd, nativeAdView);
        } else {
            // setStartMuted(false) asks for video creatives to start with sound. The options
            // object is handed to the loader below.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            adLoader = new AdLoader.Builder(this, VPNPRXY_SplashScreen.nativeMain)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.e("ADS_UTILS", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .forNativeAd(nativeAd -> {
                        // The ad is populated only if adLoader.isLoading() returns false at this
                        // moment. The shimmer is stopped in either case, so the placeholder
                        // disappears once any ad is delivered.
                        if (!adLoader.isLoading()) {
                            String message = "onNativeAdLoaded: " + nativeAd;
                            findViewById(R.id.native_layout).setVisibility(View.VISIBLE);
                            adContainer.setVisibility(View.VISIBLE);
                            populateNativeAd(nativeAd, nativeAdView);
                        }
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);

                    }).build();
            // Uses the consent-aware request from ConsentSDK, as the interstitial loads do.
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }

    }

    /**
     * Copies the ad's text and images into the views registered in setupNativeAdViews, colours
     * them from strings on VPNPRXY_SplashScreen, and attaches the ad to the view last.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // getMediaContent is read with no null check. The lifecycle callback registered below does
        // nothing on video end beyond calling super.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor(VPNPRXY_SplashScreen.nativeTextColor));
        ((TextView) adView.getBodyView()).setTextColor(Color.parseColor(VPNPRXY_SplashScreen.nativeTextColor));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // nativeTextColor and nativeBtnColor must hold valid colour strings such as "#RRGGBB".
        // There is no catch in this method, so a bad value reaches the caller.
        adView.getCallToActionView().setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
        NativeAd.Image icon = nativeAd.getIcon();
        // A missing optional asset is hidden with INVISIBLE rather than GONE, so the layout keeps
        // its space and the other views do not move. For example, an ad with no icon leaves an
        // empty square where the ImageView sits.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // getStarRating returns a Double, and floatValue narrows it for RatingBar.setRating.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The advertiser line follows the same rule: shown with its text when present, left
        // INVISIBLE when null.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd runs only after every asset view is filled, binding this ad to the view and
        // to its registered children.
        adView.setNativeAd(nativeAd);

    }

    /**
     * The permission request is made only when no earlier result is supplied. onCreate always
     * passes null, so every creation of this screen asks for NetworkUtils.PERMISSIONS with
     * request code 776.
     */
    private void requestPermissionsIfNeeded(Boolean previousAllGranted) {
        // Any non-null argument, whether true or false, skips the request entirely.
        if (previousAllGranted == null) {
            // The request is asynchronous, so the caller carries on at once without waiting for
            // the user's answer.
            ActivityCompat.requestPermissions(this, NetworkUtils.PERMISSIONS, 776);
        }
    }

    /**
     * The order of steps matters. Views are bound before scaleViews and setupClickListeners
     * dereference them, and the shimmer and native container are bound before setupNativeAdViews,
     * which may place a cached ad straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below searches this layout, so it must be set first.
        setContentView(R.layout.activity_start2);


        // The id names differ from the field names: R.id.inconinto feeds getStartButton and
        // R.id.getlocation feeds locationButton.
        settingButton = findViewById(R.id.setting);
        getStartButton = findViewById(R.id.inconinto);
        vpnButton = findViewById(R.id.vpn);

        speedTestButton = findViewById(R.id.speedtest);
        locationButton = findViewById(R.id.getlocation);
        connectButton = findViewById(R.id.connect);

        connectionStatusText = findViewById(R.id.connecttext);
        connectCountryText = findViewById(R.id.connectcountry);
        timerText = findViewById(R.id.timer);

        shimmerLayout = findViewById(R.id.shimmerEffect);
        adContainer = findViewById(R.id.flNativeAds);
        // The alternation counter is reset every time this screen is created, so the first
        // qualifying click here sees clickCount 0, which is even, and tries an interstitial. The
        // second click sees 1 and navigates directly. The third sees 2 and tries again. Because
        // the counter is shared through AdHelper, other screens that change it also shift this
        // pattern.
        AdHelper.clickCount = 0;

        // This file holds the "autoconnectyes" flag that onResume reads. MODE_PRIVATE limits
        // access to this app.
        preferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        preferencesEditor = preferences.edit();


        requestPermissionsIfNeeded(null);


        // The on-screen back view calls onBackPressed, so it also opens the exit screen instead of
        // finishing this activity.
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());


        scaleViews();

        setupClickListeners();

        // A cached native ad is populated during this call, before the shimmer decision below
        // runs.
        setupNativeAdViews();

        // The placeholder shimmer is shown only while online and when the native unit id is not
        // "11", and not over a cached ad already populated above. Otherwise the whole native
        // layout is removed with GONE.
        if (isNetworkConnected() && !VPNPRXY_SplashScreen.nativeMain.equals("11")) {
            if (VPNPRXY_SplashScreen.nativeAd == null) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            findViewById(R.id.native_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when there is an active network and NetworkInfo.isConnected reports it as
     * connected. With no active network, getActiveNetworkInfo returns null and the result is
     * false. Only onCreate calls it, to decide on the native placeholder.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Rebuilds the VPN status area every time the screen comes back to the foreground, since the
     * connection may have changed while another screen was open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A fresh Handler for each resume. onPause empties the previous one's queue, so earlier
        // runnables do not carry over.
        handler = new Handler();


        // The country label is set before the status check, so it updates whether or not the VPN
        // is connected.
        connectCountryText.setText(UsageMonitor.countryName);

        // Any exception from isVpnConnected or from the view calls is swallowed. The views then
        // keep whatever state they had reached when it was thrown.
        try {
            if (VPNPRXY_MainActivity.isVpnConnected()) {

                timerText.setVisibility(View.VISIBLE);
                // The result is copied into UsageMonitor.vpnConnected in both branches.
                UsageMonitor.vpnConnected = true;

                connectButton.setImageResource(R.drawable.connect);
                connectionStatusText.setText("VPN Connected");
                connectionStatusText.setTextColor(Color.parseColor("#4CAF50"));

                // The timer runnable reposts itself every 1000 ms before updating the text, so it
                // keeps ticking once a second until onPause removes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        handler.postDelayed(this, 1000);

                        String debugText = "if" + UsageMonitor.timerText;
                        // A reading of "00:00:00" clears the label instead of showing zeros; any
                        // other string is shown unchanged. For example, "00:01:05" is displayed as
                        // it is.
                        if (UsageMonitor.timerText.equals("00:00:00")) {
                            timerText.setText("");
                            String elapsed = UsageMonitor.timerText;

                        } else {
                            timerText.setText(UsageMonitor.timerText);

                        }
                    }
                }, 1000);

                // The popup is posted only while connected, when UsageMonitor.showAutoConnect is
                // true and "autoconnectyes" is not stored as true; a missing key reads as false.
                // It appears after 1000 ms, and a pause within that second removes it before it
                // runs.
                if (UsageMonitor.showAutoConnect && !preferences.getBoolean("autoconnectyes", false)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAutoConnectPopup();

                        }
                    }, 1000);
                }

            } else {

                // No timer is posted in this branch, and timerText is hidden with INVISIBLE so its
                // space is kept.
                UsageMonitor.vpnConnected = false;
                connectionStatusText.setText("VPN Disconnected");
                connectionStatusText.setTextColor(Color.parseColor("#F44336"));
                timerText.setVisibility(View.INVISIBLE);
                connectButton.setImageResource(R.drawable.disconnect_st);


            }
        } catch (Exception ignored) {

        }


    }


    @Override
    protected void onPause() {
        // handler is set by the time this runs, because the activity lifecycle calls onResume
        // before onPause.
        super.onPause();
        // onResume posts the timer and the popup again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Applies the same test as isNetworkConnected. It is public and is used by the VPN, settings
     * and speed-test tiles to turn away offline taps.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Toggles the popup: a call while it is showing dismisses it, and otherwise a new window is
     * inflated, sized, wired and shown. Each show creates a new PopupWindow and replaces the
     * reference held in autoConnectPopup.
     */
    public void showAutoConnectPopup() {
        if (autoConnectPopup != null && autoConnectPopup.isShowing()) {
            autoConnectPopup.dismiss();
        } else {
            View popupView =
                    LayoutInflater.from(context).inflate(R.layout.vpnprxy_autoconectpopup_popup, null, false);
            // Called with the application context before the popup views are scaled below.
            AdHelper.refreshScreenSize(getApplicationContext());

            // MATCH_PARENT in both directions makes the window fill the screen, and the true flag
            // makes it focusable, so it receives key events such as back.
            autoConnectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            autoConnectPopup.setContentView(popupView);
            // A transparent background drawable is set. PopupWindow needs a background for the
            // outside-touch setting below to dismiss the window.
            autoConnectPopup.setBackgroundDrawable(
                    new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));

            autoConnectPopup.setOutsideTouchable(true);


            // Three popup views are scaled through AdHelper.scaleViewToScreen, and the two buttons
            // share 210 and 92.
            AdHelper.scaleViewToScreen(this, popupView.findViewById(R.id.nothanks), 210, 92);
            AdHelper.scaleViewToScreen(this, popupView.findViewById(R.id.rateus), 210, 92);
            AdHelper.scaleViewToScreen(this, popupView.findViewById(R.id.cr_box2), 860, 528);


            // Stores false, the same value a missing key reads as. The popup is therefore posted
            // again on the next resume while connected and while UsageMonitor.showAutoConnect is
            // true.
            popupView.findViewById(R.id.nothanks).setOnClickListener(view -> {
                preferencesEditor.putBoolean("autoconnectyes", false);
                preferencesEditor.commit();
                autoConnectPopup.dismiss();
            });

            // Stores true, which makes the onResume check fail from then on, so the popup is not
            // posted again while this preference stays set.
            popupView.findViewById(R.id.rateus).setOnClickListener(view -> {
                preferencesEditor.putBoolean("autoconnectyes", true);
                preferencesEditor.commit();
                autoConnectPopup.dismiss();
            });

            // -1 selects the platform's default animation for a PopupWindow, while 0 would turn
            // animation off.
            autoConnectPopup.setAnimationStyle(-1);

            // Anchored to the R.id.vv view in this activity's layout; that view must exist,
            // because a null anchor makes showAsDropDown throw.
            autoConnectPopup.showAsDropDown(findViewById(R.id.vv));
        }
    }

    /**
     * Does not call super, so back does not finish this activity. The exit screen is started on
     * top of it instead, and the on-screen back view leads here too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, VPNPRXY_ExitActivity.class));
    }


}
