/*
 * Runs the start screen, which has two image buttons and a native ad slot; each click can pass
 * through a full-screen interstitial before it opens Start2Activity or VPNPRXY_SettingActivity.
 * onCreate binds and scales the views, hides the ad container, registers the ad asset views and
 * starts the native ad request; the load callback fills those views and reveals the container.
 * Click handling reads string flags from static fields of VPNPRXY_SplashScreen, a preloaded
 * interstitial held in AdHelper, and a click counter in NetworkUtils that both buttons advance.
 * UsageMonitor.adShowing is true while an interstitial is on screen. An OK activity result opens
 * VPNPRXY_MainActivity unless today's stored data usage has reached UsageMonitor.dataLimitMb.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.torrelin.smartvpn.VPNPRXY_ExitActivity;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.torrelin.smartvpn.fast_vpn.util.NetworkUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fenvevel.StatusMonitor;
import org.fenvevel.Preferences;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

public class VPNPRXY_StartActivity extends AppCompatActivity {


    /**
     * Bound in bindViews and sized in scaleImages; onCreate calls bindViews first, so scaleImages
     * does not see null views.
     */
    ImageView logoImage;
    ImageView logoTextImage;
    ImageView connectButton;
    ImageView settingsButton;

    /**
     * Holds the layout's ad view after setupAdViews; populateNativeAd reads back the child views
     * registered on it, so it must be set up before an ad arrives.
     */
    public NativeAdView nativeAdView;
    /**
     * Hidden in onCreate and made visible only in onNativeAdLoaded, so a failed native ad request
     * leaves the slot hidden.
     */
    private FrameLayout nativeAdsContainer;
    /**
     * Kept as a field because the load listener queries isLoading on this same loader. It is
     * assigned before loadAd is called.
     */
    private AdLoader adLoader;
    /**
     * The ad currently bound to nativeAdView; onDestroy destroys it, and it stays null if no ad
     * ever loaded.
     */
    private NativeAd shownNativeAd;

    private Handler handler = new Handler();
    private List<UnifiedNativeAd> unifiedNativeAds = new ArrayList<>();

    /**
     * Static, so other classes can check whether this screen has been created and not yet
     * destroyed.
     */
    public static boolean isRunning;
    /**
     * Captured at construction so the anonymous ad callbacks below can start activities, because
     * inside them "this" means the callback object.
     */
    Context context = this;

    /**
     * Handles the result of a request this screen started elsewhere. The toast text on failure
     * shows that a non-OK result is treated as the VPN permission being refused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Today's date is built in the same pattern as the stored date, so the two strings can
            // be compared with equals.
            String currentDateTimeString = DateFormat.format("yyyy-MM-dd",
                    new Date()).toString();
            // The && short-circuits: if the stored date is not today, the usage string is not
            // parsed, and usage from an earlier day does not block. If it is today,
            // Preferences.getDataUsage must hold a numeric string, and any value at or above
            // dataLimitMb (for example 500 against a limit of 500) stops the connection.
            if (Preferences.getDate().equals(
                    currentDateTimeString)
                    && Double.parseDouble(Preferences.getDataUsage()) >= UsageMonitor.dataLimitMb) {
                Toast.makeText(context, "limit exceeded", Toast.LENGTH_SHORT).show();
            } else {
                // Reached when the stored date is not today or today's usage is still under the
                // limit.
                Intent main = new Intent(this, VPNPRXY_MainActivity.class);
                startActivity(main);
            }
        } else {
            Toast.makeText(context, "Need permission to activate Vpn!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers each asset view with the NativeAdView so the SDK knows which view shows the
     * headline, body, button, icon, stars and advertiser. populateNativeAd later casts these same
     * views, so the layout ids must point to a TextView, TextView, Button, ImageView, RatingBar
     * and TextView.
     */
    private void setupAdViews() {
        nativeAdView = (NativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // The request starts only after the views are registered, so a fast load callback finds
        // them ready.
        loadNativeAd();
    }

    /**
     * Back does not call super, so this screen is not finished; VPNPRXY_ExitActivity is opened on
     * top of it instead.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, VPNPRXY_ExitActivity.class);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call in bindViews, setupAdViews or the
        // container lookup below.
        setContentView(R.layout.vpnprxy_activity_start);
        isRunning = true;
        // Raised while this screen exists and lowered again in onDestroy.
        StatusMonitor.tunnelStopping = true;

        bindViews();
        // Runs after bindViews because it resizes the four bound image views.
        scaleImages();
        nativeAdsContainer = findViewById(R.id.flNativeAds);
        // GONE keeps the empty ad slot out of the layout until onNativeAdLoaded shows it.
        nativeAdsContainer.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // nativeBgColor and nativeBtnColor must hold colour strings such as "#RRGGBB" before this
        // screen is created.
        nativeAdsContainer.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
        setupAdViews();

        // Both buttons use method references to the handlers below, and both handlers share the
        // same click counter.
        connectButton.setOnClickListener(this::onConnectClicked);
        settingsButton.setOnClickListener(this::onSettingsClicked);


    }

    /**
     * Picks one of three paths. Path one: show AdHelper's preloaded interstitial. Path two: when
     * no ad is preloaded and the popup flag is "1", show a blocking dialog while a fresh
     * interstitial loads. Path three: skip ads. In every path Start2Activity opens when the ad
     * closes, fails to show or fails to load, or at once when no ad is tried.
     */
    private void onConnectClicked(View view) {


        // With vkMainAct "1" the counter gates ads. Counter 0 shows an ad and becomes 1; counter 1
        // opens the screen directly and becomes 2; counter 2 shows an ad again. Other vkMainAct
        // values try an ad on each click.
        if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
            // In this mode an ad is shown only on every second click
            if (NetworkUtils.sCount % 2 == 0) {
                try {
                    // When fullscreenStart equals "11", this branch and the popup branch are both
                    // skipped, so no interstitial is shown.
                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                        // Set before show so other code sees the ad as on screen from this point
                        // on. Both the dismiss and the fail-to-show callbacks reset it.
                        UsageMonitor.adShowing = true;
                        // The callback must be attached before show, because the SDK reports the
                        // dismissal to whatever callback is set at that time.
                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                // Navigation waits for this callback, so the next screen appears
                                // only after the user closes the ad.
                                startActivity(new Intent(context, Start2Activity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(context, Start2Activity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the shared reference once the ad is visible, so a later
                                // click takes the load path instead of showing the same ad object
                                // again. A new preload is requested on dismiss.
                                AdHelper.interstitialAd = null;
                            }
                        });
                        // Showing is asynchronous; this method returns at once and the counter
                        // below is incremented while the ad may still be on screen.
                        AdHelper.interstitialAd.show(this);
                    } else if (!VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                        // Built non-cancelable so the user cannot tap past it while the ad loads.
                        // Each load callback dismisses it before or after navigating.
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // Loads a one-off interstitial with fullscreenStart as the ad unit id and
                        // a request built by ConsentSDK from the user's consent state. This ad is
                        // not stored in AdHelper.
                        InterstitialAd.load(this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, Start2Activity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, Start2Activity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                // In this path adShowing becomes true only once an ad has actually
                                // loaded, just before show.
                                UsageMonitor.adShowing = true;
                                interstitialAd.show(VPNPRXY_StartActivity.this);
                                // The dialog is dismissed after show is called, so it stays up
                                // until the ad is ready to take over the screen.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On a load failure the dialog is removed first, then a preload
                                // for the next click is requested, and the user continues without
                                // an ad.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                AdHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(context, Start2Activity.class));
                            }
                        });
                    } else {
                        // Reached when fullscreenStart is "11", or when no ad is preloaded and the
                        // popup flag is not "1"; it still asks AdHelper to preload for a later
                        // click.
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, Start2Activity.class));
                    }
                } catch (Exception e) {
                    // Catches only exceptions thrown while this block runs synchronously, for
                    // example from setting up or showing the ad. Exceptions raised later inside
                    // the callbacks are not caught here.
                    AdHelper.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(context, Start2Activity.class));
                }
            } else {
                // The skipped turn of the every-second-click rule: it opens the screen directly
                // and does not request a preload.
                startActivity(new Intent(context, Start2Activity.class));
            }
        } else {

            // Same three-path logic as above, without the counter check, so an ad is tried on
            // every click.
            try {
                if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11")) {
                    UsageMonitor.adShowing = true;

                    AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            UsageMonitor.adShowing = false;
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, Start2Activity.class));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            UsageMonitor.adShowing = false;
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, Start2Activity.class));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdHelper.interstitialAd = null;
                        }
                    });
                    AdHelper.interstitialAd.show(this);
                } else if (!VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, Start2Activity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    UsageMonitor.adShowing = false;
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(context, Start2Activity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                            UsageMonitor.adShowing = true;
                            interstitialAd.show(VPNPRXY_StartActivity.this);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AdHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, Start2Activity.class));
                        }
                    });
                } else {
                    AdHelper.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(context, Start2Activity.class));
                }
            } catch (Exception e) {
                AdHelper.loadInterstitial(getApplicationContext());
                startActivity(new Intent(context, Start2Activity.class));
            }
        }
        // Runs after every branch, including branches whose navigation is still pending in a
        // callback. Because onSettingsClicked increments the same counter, a settings click
        // changes whether the next connect click shows an ad.
        NetworkUtils.sCount++;
    }

    /**
     * Mirrors onConnectClicked step for step; only the destination changes to
     * VPNPRXY_SettingActivity. Any change to the ad rules must be made in both handlers to keep
     * the buttons consistent.
     */
    private void onSettingsClicked(View view) {


        // Reads the same NetworkUtils counter as the connect button. For example, connect at count
        // 0 shows an ad, and a settings click at count 1 then opens settings directly.
        if (VPNPRXY_SplashScreen.vkMainAct.equalsIgnoreCase("1")) {
            // In this mode an ad is shown only on every second click
            if (NetworkUtils.sCount % 2 == 0) {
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
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the shared preloaded ad once it is on screen, as the
                                // connect handler does.
                                AdHelper.interstitialAd = null;
                            }
                        });
                        AdHelper.interstitialAd.show(this);
                    } else if (!VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // Loads a fresh ad with the same unit id and consent-based request as the
                        // connect path, so the popup behaviour is identical for both buttons.
                        InterstitialAd.load(this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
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
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
                                interstitialAd.show(VPNPRXY_StartActivity.this);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                AdHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        AdHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(context, VPNPRXY_SettingActivity.class));
                    }
                } catch (Exception e) {
                    AdHelper.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(context, VPNPRXY_SettingActivity.class));
                }
            } else {
                // On the skipped turn, settings opens directly and no preload is requested.
                startActivity(new Intent(context, VPNPRXY_SettingActivity.class));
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
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
                } else if (!VPNPRXY_SplashScreen.fullscreenStart.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(this, VPNPRXY_SplashScreen.fullscreenStart, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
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
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
                            interstitialAd.show(VPNPRXY_StartActivity.this);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AdHelper.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(context, VPNPRXY_SettingActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    AdHelper.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(context, VPNPRXY_SettingActivity.class));
                }
            } catch (Exception e) {
                AdHelper.loadInterstitial(getApplicationContext());
                startActivity(new Intent(context, VPNPRXY_SettingActivity.class));
            }
        }
        // Incremented after the ad work is started, in line with the connect handler.
        NetworkUtils.sCount++;
    }

    /**
     * Builds a loader for a single native ad under the nativeStart unit id. Its video plays with
     * sound (not muted at start). Success fills and reveals the ad slot; failure only logs, so the
     * slot stays hidden.
     */
    private void loadNativeAd() {

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // adLoader is assigned here before loadAd runs, so the listener below can safely call
        // adLoader.isLoading.
        adLoader = new AdLoader.Builder(this, VPNPRXY_SplashScreen.nativeStart)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // The ad is handled only when the loader reports it has stopped loading.
                        // For this single-ad request that is the normal case.
                        if (!adLoader.isLoading()) {
                            // The AdLoader has finished loading ads.

                            shownNativeAd = nativeAd;
                            // Reveals the container hidden in onCreate before the views are
                            // filled. Both happen on this callback in the same pass.
                            nativeAdsContainer.setVisibility(View.VISIBLE);
                            populateNativeAd(nativeAd, nativeAdView);
                        }
                    }

                }).build();

        // The request comes from ConsentSDK, so the consent state is applied to the native ad in
        // the same way as to the interstitials.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Copies each asset of the loaded ad into the views registered in setupAdViews, applies the
     * configured text and button colours, then binds the ad. The headline, body and call-to-action
     * are set without null checks, but the icon, star rating and advertiser may be absent and are
     * checked one by one.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        // This code reads the media content and its video controller, so an ad without media
        // content would fail here.
        MediaContent mediaContent = nativeAd.getMediaContent();

        VideoController vc = mediaContent.getVideoController();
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
        // The same nativeBtnColor also tints the attribution label in onCreate, so the badge and
        // the button share one colour.
        adView.getCallToActionView().setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));

        NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon uses INVISIBLE rather than GONE, so the icon's space stays reserved and
        // the other assets keep their positions.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) (adView.getIconView())).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // getStarRating returns a Double that may be null; floatValue converts it for the
        // RatingBar, for example 4.5 stays 4.5.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // A missing advertiser hides only the advertiser view, again keeping its space.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is filled, so the ad is bound to views that already
        // show its content.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Resizes the four bound images through AdHelper. The connect and settings buttons receive the
     * same pair of values.
     */
    private void scaleImages() {
        // Called before the applyScaledSize calls below, so each call runs after the screen size
        // is refreshed for this activity.
        AdHelper.refreshScreenSize(this);

        AdHelper.applyScaledSize(logoImage, 1035, 977);
        AdHelper.applyScaledSize(logoTextImage, 682, 114);
        AdHelper.applyScaledSize(connectButton, 700, 230);
        AdHelper.applyScaledSize(settingsButton, 700, 230);
    }

    /**
     * Must run after setContentView; on a layout without these ids the fields stay null and
     * scaleImages would fail.
     */
    private void bindViews() {
        logoImage = findViewById(R.id.iv_sa_logo);
        logoTextImage = findViewById(R.id.iv_sa_text);
        connectButton = findViewById(R.id.btn_sa_connect);
        settingsButton = findViewById(R.id.btn_sa_settings);
    }

    @Override
    protected void onDestroy() {
        // This clears the running flags set in onCreate, so other code no longer treats this
        // screen as active, and releases the shown native ad.
        super.onDestroy();
        isRunning = false;
        StatusMonitor.tunnelStopping = false;
        // The check covers the case where the native ad never loaded, or had not yet loaded when
        // the screen closed.
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
    }
}
