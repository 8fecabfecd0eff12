/*
 * Shows a link from the starting Intent in a WebView, but only after an ad flow. onCreate reads ad
 * unit ids and flags from the "bdcPref" preferences and preloads an interstitial. It then calls
 * loadContent, which starts a 3000 ms timer and requests a native ad for the flNativeAds
 * container. When the timer fires, showInterstitialAd shows a cached or freshly loaded
 * interstitial and loads the page once the ad closes or fails. When its flag is off, it loads the
 * page directly. Back presses run a similar flow, ending in VPNPRXY_ExitActivity with
 * isFromWeb=true or in finishAffinity.
 */
package com.torrelin.smartvpn.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.VPNPRXY_ExitActivity;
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
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

import java.util.ArrayList;
import java.util.List;

public class NsCAllsWebActivity extends AppCompatActivity {
    /**
     * The "link" extra; it stays null when the Intent lacks it, and then loadWebPage leaves the
     * WebView empty because isWebUrl rejects null.
     */
    String link;
    String type;
    public WebView webView;
    /**
     * This is the "bdcPref" store, opened in onCreate; it supplies the ad unit ids and every
     * "1"/"0" flag the ad flows check.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Visible from onCreate until loadWebPage hides it, so it covers the screen during the ad
     * wait.
     */
    RelativeLayout loadingLayout;
    /**
     * Static, so every instance and other classes see the last value read in onCreate; it stays
     * "0" only until the first onCreate runs.
     */
    public static String fullscreenAdId = "0";
    /**
     * Kept as a field because onNativeAdLoaded checks isLoading on this loader.
     */
    private AdLoader adLoader;
    /**
     * The native ad currently bound to nativeAdView; it is destroyed when a later load replaces it
     * and in onDestroy.
     */
    private NativeAd shownNativeAd;
    /**
     * The no-argument Handler binds to the current thread's looper, which is the main thread since
     * Android creates activities there; only startAdFlow posts to it, so onDestroy can clear its
     * queue wholesale.
     */
    private Handler adFlowHandler = new Handler();
    /**
     * Static like fullscreenAdId; onCreate overwrites it with "webnotification_native" before
     * loadNativeAd reads it.
     */
    public static String nativeAdId = "1";
    /**
     * INVISIBLE from onCreate until a native ad arrives, so the layout keeps its space and does
     * not shift.
     */
    private FrameLayout nativeAdContainer;
    public NativeAdView nativeAdView;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * loadContent calls this on every run, including the onResume rerun, so the views are bound
     * again and a new native ad is requested each time.
     */
    private void setupNativeAdView() {

        // ad_view is looked up in the activity layout, and its asset views are then found inside
        // it.
        nativeAdView = findViewById(R.id.ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Loading starts only after every asset view is registered, because populateNativeAd casts
        // and fills each one.
        loadNativeAd();
    }

    private void loadNativeAd() {
        // setStartMuted(false) makes video assets start with sound on.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader =
                new AdLoader.Builder(this, nativeAdId)
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // A failure only reaches super, so the container stays
                                        // INVISIBLE and the page flow continues unaffected.
                                        super.onAdFailedToLoad(loadAdError);
                                    }
                                })
                        .withNativeAdOptions(adOptions)
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        // isLoading is false once the loader has finished its
                                        // request, so the ad is shown only after loading
                                        // completes.
                                        if (!adLoader.isLoading()) {
                                            // A reload replaces the ad shown before, which is
                                            // released here.
                                            if (shownNativeAd != null) {
                                                shownNativeAd.destroy();
                                            }
                                            shownNativeAd = nativeAd;
                                            // The container is revealed only when an ad actually
                                            // arrives.
                                            nativeAdContainer.setVisibility(View.VISIBLE);
                                            populateNativeAd(nativeAd, nativeAdView);
                                        }
                                    }
                                })
                        .build();
        // The ad request comes from ConsentSDK.getAdRequest, the same source used for the interstitial requests.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * This is the single place the page is loaded. It hides the loading layout, installs a client
     * that keeps navigation inside this WebView, enables JavaScript and loads the link. It is
     * reached from every ad outcome: dismissed, failed to show, failed to load, an exception, or
     * the flag being off.
     */
    private void loadWebPage(String link) {
        loadingLayout.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // The dialog is created and shown on the first resource request only; the field
                // stays set afterwards, so later loads in this client do not show it again.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(NsCAllsWebActivity.this);
                    loadingDialog.setMessage("Loading...");
                    // Cancelable, so the user can close it with back before the page finishes.
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                }
            }

            // Dismisses the dialog that onLoadResource created once the page finishes loading.
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }

            // This field belongs to the anonymous client, so each loadWebPage call starts with a
            // fresh null dialog.
            public ProgressDialog loadingDialog;

            // Loads every clicked URL in this same WebView and returns true, so the system does
            // not hand the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript is enabled before loadUrl, so scripts run on the first page as well.
        webView.getSettings().setJavaScriptEnabled(true);
        if (isWebUrl(link)) {
            webView.loadUrl(link);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Fills the headline, body and button unconditionally, then shows or hides the icon, rating
     * and advertiser views by whether the ad supplies them, and finally binds the ad to the view.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Some assets are guaranteed to be in every native ad.
        // Add a VideoLifecycleCallbacks to the ad's video controller.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        // Registers lifecycle callbacks on the ad's video controller; onVideoEnd only defers to
        // the default behavior.
        videoController.setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not move between
        // ads with and without an icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // getStarRating returns a Double; when it is present it is narrowed to float for the
        // RatingBar, e.g. 4.5 becomes 4.5f.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes after all assets are filled, and it is what registers the view for the
        // SDK's clicks and impressions.
        adView.setNativeAd(nativeAd);
    }

    /**
     * It acts only when "showinteratnotific" equals "1", ignoring case; a missing key defaults to
     * "0", which loads the page with no ad.
     */
    public void showInterstitialAd() {

        if (prefs.getString("showinteratnotific", "0").equalsIgnoreCase("1")) {

            try {
                // The interstitial cached in AdHelper is preferred; only when it is null is a
                // fresh one requested with fullscreenAdId.
                if (AdHelper.interstitialAd != null) {
                    AdHelper.interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.

                                    UsageMonitor.adShowing=false;
                                    // Before loading the page it starts preloading the next
                                    // interstitial, so a later flow can find one cached.
                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                    loadWebPage(link);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.

                                    UsageMonitor.adShowing=false;
                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                    loadWebPage(link);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    AdHelper.interstitialAd = null;
                                }
                            });
                    // Here adShowing is not set to true before show, unlike the fresh-load branch
                    // below; the callbacks above still reset it to false.
                    AdHelper.interstitialAd.show(NsCAllsWebActivity.this);
                } else {
                    // A fresh load uses the same ad unit id and ConsentSDK request as the preload
                    // in onCreate.
                    InterstitialAd.load(NsCAllsWebActivity.this, fullscreenAdId, ConsentSDK.getAdRequest(this),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(
                                            new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.

                                                    UsageMonitor.adShowing=false;
                                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                                    loadWebPage(link);
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                    // Called when fullscreen content failed to show.

                                                    UsageMonitor.adShowing=false;
                                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                                    loadWebPage(link);
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                }
                                            });

                                    // adShowing stays true while the interstitial is on screen. Both
                                    // the dismiss and failure callbacks reset it to false.
                                    UsageMonitor.adShowing=true;
                                    // Nothing clears AdHelper.interstitialAd here, since this ad
                                    // was never stored there.
                                    interstitialAd.show(NsCAllsWebActivity.this);
                                }

                                // On a load failure it calls AdHelper.loadInterstitial without an
                                // id, unlike the other paths, and then loads the page.
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    AdHelper.loadInterstitial(getApplicationContext());
                                    loadWebPage(link);
                                }
                            });
                }
            } catch (Exception e) {
                // A synchronous exception anywhere in the flow still ends with the page loading,
                // so an ad error does not leave the screen on its loading layout.
                AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                loadWebPage(link);
                android.util.Log.e("getmetype", "Exception " + e);
            }

        }
        else
        {
            loadWebPage(link);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling has three tiers: an ad before the exit screen when "showinteronexitnotifi"
        // is "1", the exit screen alone when "showexitinnotifi" is "1", and otherwise
        // finishAffinity.
        if (prefs.getString("showinteronexitnotifi", "0").equalsIgnoreCase("1")) {

            try {
                // The cached ad is shown only when fullscreenAdId is not "11"; "11" is also what
                // onCreate stores when the preference key is missing.
                if (AdHelper.interstitialAd != null && !fullscreenAdId.equalsIgnoreCase("11")) {
                    // adShowing is raised before show; both the dismiss and the failure callbacks
                    // lower it again.
                    UsageMonitor.adShowing=true;
                    AdHelper.interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.

                                    UsageMonitor.adShowing=false;
                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                    Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                                    intent.putExtra("isFromWeb", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.

                                    UsageMonitor.adShowing=false;
                                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                    Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                                    intent.putExtra("isFromWeb", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    AdHelper.interstitialAd = null;
                                }
                            });
                    // The exit screen opens only from these callbacks, after the ad is dismissed
                    // or fails to show.
                    AdHelper.interstitialAd.show(NsCAllsWebActivity.this);
                } else if (!fullscreenAdId.equalsIgnoreCase("11")) {
                    // When "ads_loading_flg_all" is "1", a blocking dialog covers the wait for a
                    // fresh ad; otherwise the code goes straight to the exit screen.
                    if (prefs.getString("ads_loading_flg_all", "0").equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(NsCAllsWebActivity.this);
                        // The dialog cannot be cancelled, so it closes only in onAdLoaded or
                        // onAdFailedToLoad below.
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        InterstitialAd.load(NsCAllsWebActivity.this, fullscreenAdId, ConsentSDK.getAdRequest(this),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                        interstitialAd.setFullScreenContentCallback(
                                                new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        // Called when fullscreen content is dismissed.

                                                        UsageMonitor.adShowing=false;
                                                        AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                                        Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                                                        intent.putExtra("isFromWeb", true);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                        // Called when fullscreen content failed to show.

                                                        UsageMonitor.adShowing=false;
                                                        AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                                        Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                                                        intent.putExtra("isFromWeb", true);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        // Called when fullscreen content is shown.
                                                    }
                                                });

                                        // adShowing is raised before show so it is already true
                                        // when the ad appears; the callbacks above reset it.
                                        UsageMonitor.adShowing=true;
                                        interstitialAd.show(NsCAllsWebActivity.this);

                                        // The dialog is dismissed after show is called, so it
                                        // stays up until the ad takes over.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // Handle the error
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                                        Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                                        intent.putExtra("isFromWeb", true);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // Preloads through both AdHelper entry points, one without an id and one
                        // with fullscreenAdId, before leaving.
                        AdHelper.loadInterstitial(getApplicationContext());
                        AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                        Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                        intent.putExtra("isFromWeb", true);
                        startActivity(intent);
                    }
                } else {
                    // This branch is reached when fullscreenAdId is "11": no ad is shown, only
                    // preloads are started before the exit screen opens.
                    AdHelper.loadInterstitial(getApplicationContext());
                    AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                    Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                    intent.putExtra("isFromWeb", true);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // An exception still opens the exit screen, so back always leads somewhere.
                AdHelper.loadInterstitialWithId(NsCAllsWebActivity.this.getApplicationContext(), fullscreenAdId);
                Intent intent=new Intent(NsCAllsWebActivity.this, VPNPRXY_ExitActivity.class);
                intent.putExtra("isFromWeb", true);
                startActivity(intent);
            }
        }
        else if (prefs.getString("showexitinnotifi", "0").equalsIgnoreCase("1")) {
            // The exit screen opens with no ad, and isFromWeb is passed just as on the ad paths.
            Intent intent=new Intent(this, VPNPRXY_ExitActivity.class);
            intent.putExtra("isFromWeb", true);
            startActivity(intent);
        }
        else{
            // This finishes this activity and every activity below it in the task that shares its
            // affinity.
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        android.util.Log.e("getmetype", "web ");
        // This keeps the display on while this window is visible, including during the 3000 ms ad
        // wait.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        android.util.Log.e("getmetype", "next ");
        Intent intent = getIntent();
        // The null check guards only the two extras; when the Intent is null, link stays null and
        // the page never loads.
        if (intent != null) {

        link = intent.getStringExtra("link");
        type = getIntent().getStringExtra("type");
        }
        // adShowing is set before any ad flow starts, for the whole life of this screen.
        UsageMonitor.adShowing=true;
        // The WebView is configured here, and loadWebPage later adds its client and JavaScript
        // setting.
        webView = (WebView) findViewById(R.id.webView1);
        // Overview mode with a wide viewport lays the page out at its full width, then zooms out
        // to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loadingscreen);
        // The loading layout stays visible until loadWebPage hides it after the ad flow.
        loadingLayout.setVisibility(View.VISIBLE);
        prefs = getSharedPreferences("bdcPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Both ad ids default to "11" when their keys are missing, which is the value
        // onBackPressed checks to skip showing an ad.
        fullscreenAdId = prefs.getString("fullscreen_notiWebactivity", "11");
        nativeAdId = prefs.getString("webnotification_native", "11");
        nativeAdContainer = findViewById(R.id.flNativeAds);
        // The container is hidden until onNativeAdLoaded reveals it.
        nativeAdContainer.setVisibility(View.INVISIBLE);
        // The preload starts here so the 3000 ms wait in startAdFlow gives the ad time to arrive.
        AdHelper.loadInterstitialWithId(getApplicationContext(), fullscreenAdId);
        // loadContent must run after prefs, the ad ids and the views are set, since the ad flow
        // reads all of them.
        loadContent();

    }

    @Override
    protected void onDestroy() {
        // Removes a pending startAdFlow run so showInterstitialAd cannot fire after the activity
        // is gone, then releases the shown native ad.
        super.onDestroy();
        adFlowHandler.removeCallbacksAndMessages(null);
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        // When "isFromVpnFinish" is "1", the whole ad and page flow runs again.
        super.onResume();
        try {
            if (getSharedPreferences("bdcPref", MODE_PRIVATE)
                    .getString("isFromVpnFinish", "0")
                    .equalsIgnoreCase("1")) {

                // commit writes the reset synchronously before loadContent runs, so a later
                // onResume does not repeat the flow.
                getSharedPreferences("bdcPref", MODE_PRIVATE)
                        .edit()
                        .putString("isFromVpnFinish", "0")
                        .commit();

                loadContent();

            }
        } catch (Exception e) {
        }

    }

    /**
     * Starts the 3000 ms interstitial timer first and then the native ad request, so both run
     * during the same wait.
     */
    void loadContent() {

        startAdFlow();
        setupNativeAdView();

    }

    /**
     * Created by createProgressDialog and hidden when the startAdFlow timer fires.
     */
    public ProgressDialog progressDialog;



    public void createProgressDialog() {
        // This builds the dialog without showing it, and each startAdFlow call replaces the
        // previous instance.
        progressDialog = new ProgressDialog(NsCAllsWebActivity.this);
        progressDialog.setTitle("Showing Ads");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }



    /**
     * Waits 3000 ms, giving the preloaded interstitial time to arrive, then hides the dialog and
     * runs showInterstitialAd. The Handler posts to the main looper of the thread that created it,
     * and onDestroy removes a run that has not started yet.
     */
    public void startAdFlow() {

        createProgressDialog();
        // Posted on adFlowHandler, so onDestroy's removeCallbacksAndMessages cancels a run that
        // has not started yet.
        adFlowHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // hide rather than dismiss keeps the dialog object alive in the field.
                progressDialog.hide();
                // Every outcome of showInterstitialAd, with or without an ad, ends in loadWebPage.
                showInterstitialAd();
            }
        }, 3000);
    }

}
