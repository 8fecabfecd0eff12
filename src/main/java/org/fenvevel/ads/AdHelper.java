/*
 * Static helpers that size views against a 1080 by 1920 design frame and load ads into static
 * fields for later use. The scale methods read the cached screenWidth and screenHeight, so
 * refreshScreenSize must run first or they return 0. Interstitial loads fill interstitialAd only
 * when it is null and retry once on failure. The banner loaders keep the newest AdView and record
 * its load result as a Boolean view tag.
 */
package org.fenvevel.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.fenvevel.UsageMonitor;

public class AdHelper {



    /**
     * Scales by densityDpi over the 160 dpi baseline, so at 480 dpi 10 dp gives 30 px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }
    /**
     * Cached pixel sizes, 0 until readScreenHeight and readScreenWidth run.
     */
    public static int screenHeight, screenWidth;
    public static int readScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }
    public static void refreshScreenSize(Context context){
        readScreenHeight(context);
        readScreenWidth(context);
    }
    /**
     * Reference frame in pixels that every scale method divides by.
     */
    public static int designWidth = 1080, designHeight = 1920;

    public static int readScreenWidth(Context context){
        screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
        return screenWidth;
    }
    public static void loadInterstitial(Context appContext){

        // Skips loading while an ad is still cached; the callback stores the result in the static
        // field, not in a return value.
        if(interstitialAd == null){
            InterstitialAd.load(appContext, UsageMonitor.splashAdUnitId, ConsentSDK.getAdRequest(appContext), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    AdHelper.interstitialAd = interstitialAd;

                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clears the static field, because no parameter or local here is named
                    // interstitialAd.
                    interstitialAd = null;
                    // Retry once with the same unit id
                    InterstitialAd.load(appContext, UsageMonitor.splashAdUnitId, ConsentSDK.getAdRequest(appContext), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            AdHelper.interstitialAd = interstitialAd;


                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;


                        }
                    });

                }

            });
        }


    }
    public static void loadMediumBanner(Context context, String bannerUnitId){
        // Builds a new view on each call, so the field drops any earlier banner.
        mediumBanner = new AdView(context);
        mediumBanner.setAdUnitId(bannerUnitId);
        mediumBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = ConsentSDK.getAdRequest(context);
        mediumBanner.loadAd(adRequest);
        mediumBanner.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {

            }
            public void onAdClicked() {
            }

            public void onAdClosed() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                mediumBanner.setTag(false);
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mediumBanner.setTag(true);
            }
        });
    }

    public static void loadLargeBanner(Context context, String bannerUnitId){
        // Same flow as the medium banner with the large size; the result tag is true on load and
        // false on failure.
        largeBanner = new AdView(context);
        largeBanner.setAdUnitId(bannerUnitId);
        largeBanner.setAdSize(AdSize.LARGE_BANNER);
        AdRequest adRequest = ConsentSDK.getAdRequest(context);
        largeBanner.loadAd(adRequest);
        largeBanner.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {

            }
            public void onAdClicked() {
            }

            public void onAdClosed() {
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                largeBanner.setTag(false);
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                largeBanner.setTag(true);
            }
        });



    }

    public static int scaleHeight(int height){
        // Multiplies before dividing so integer division keeps precision: screenHeight 2400 and
        // height 960 give 2400*960/1920 = 1200.
        return screenHeight * height / designHeight;

    }
    public static void scaleViewToScreen(Context context, View view, int width, int height){
        // Uses live metrics, not the cached fields, and scales each side by its own ratio, so the
        // aspect ratio can change: on 720x1600, 540x960 becomes 360x800.
        DisplayMetrics displayMetrics  = context.getResources().getDisplayMetrics();

        // Writes into the existing LayoutParams, so the view must already have them.
        view.getLayoutParams().width = displayMetrics.widthPixels * width / designWidth;
        view.getLayoutParams().height = displayMetrics.heightPixels * height / designHeight;
    }
    public static void scaleViewByWidth(Context context, View view, int width, int height){
        int sw = context.getResources().getDisplayMetrics().widthPixels;
        // Both sides use the width ratio, keeping the shape: on a 720 px wide screen, 540x270
        // becomes 360x180.
        view.getLayoutParams().width = sw * width / designWidth;
        view.getLayoutParams().height = sw * height / designWidth;
    }
    public static void applyScaledSize(View view, int width, int height){
        // Depends on the cached fields, so it returns zeros until refreshScreenSize has run.
        view.getLayoutParams().height = scaleHeight(height);
        view.getLayoutParams().width = scaleWidth(width);
    }
    /**
     * When byWidth is true, both sides follow the width ratio. Otherwise both follow the height
     * ratio. Either way the aspect ratio is kept.
     */
    public static void applyScaledSizeMode(View view, int width, int height, boolean byWidth){
        if(byWidth){
            // With screenWidth 720, 1080x540 becomes 720x360.
            view.getLayoutParams().height = scaleWidth(height);
            view.getLayoutParams().width = scaleWidth(width);
        }else {
            view.getLayoutParams().height = scaleHeight(height);
            view.getLayoutParams().width = scaleHeight(width);
        }

    }
    public static int scaleWidth(int width){
        return screenWidth * width / designWidth;
    }
    public static int clickCount = 0;
    /**
     * Each holds the newest view made by its loader; its tag tells whether that load succeeded.
     */
    public static AdView mediumBanner, largeBanner;
    /**
     * Null means no interstitial is loaded; both loaders check it first.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The first attempt uses UsageMonitor.splashAdUnitId, and only the single retry uses id.
     */
    public static void loadInterstitialWithId(Context appContext, String id){

        // Only the fallback differs from loadInterstitial; if the retry also fails, the field
        // stays null.
        if(interstitialAd == null){
            InterstitialAd.load(appContext, UsageMonitor.splashAdUnitId, ConsentSDK.getAdRequest(appContext), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    AdHelper.interstitialAd = interstitialAd;

                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    // Retry once with the given unit id
                    InterstitialAd.load(appContext, id, ConsentSDK.getAdRequest(appContext), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            AdHelper.interstitialAd = interstitialAd;


                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;


                        }
                    });

                }

            });
        }


    }
}
