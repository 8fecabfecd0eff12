/*
 * Sets up process-wide state for app open ads and push notifications, and tracks which activity is
 * in front. onCreate registers this object for activity callbacks and process lifecycle events,
 * initializes the Mobile Ads SDK and OneSignal, and creates the single AppOpenAdManager.
 * onActivityStarted records the current activity. Each process ON_START event calls
 * onMoveToForeground, which asks the manager to show a cached ad on that activity unless it is the
 * splash screen or ads are disabled. The manager loads one ad at a time and treats it as usable
 * for four hours. After an ad is dismissed or fails to show, the manager drops it and loads the
 * next one.
 */
package com.torrelin.smartvpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.torrelin.smartvpn.notification.NotificationReceivedHandler;
import com.torrelin.smartvpn.notification.NotificationOpenedHandler;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

import java.util.Date;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Assigned in onCreate to this process's Application object.
     */
    private static MyApplication instance;
    /**
     * The last activity started while no ad was on screen. createAdRequest and showAdAndNotify
     * both read it, so it stays null until the first activity starts.
     */
    public Activity currentActivity;
    /**
     * When true, process foreground events neither show nor load an app open ad.
     */
    public static boolean disableAppOpenAd = false;
    public AppOpenAdManager appOpenAdManager;
    /**
     * Replaced on each loadAd call that gets past the early return.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Context appContext;

    /**
     * Holds at most one loaded ad and its load time. isLoading stops overlapping loads, and
     * isShowing stops a second show while one ad is on screen.
     */
    public class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        public boolean loadFailed = false;
        private boolean isShowing = false;
        /**
         * Wall-clock milliseconds of the last successful load. It only matters while appOpenAd is
         * non-null.
         */
        private long loadTime = 0;

        /**
         * Builds the request through the consent SDK for the current activity. Any exception on
         * that path falls back to a default AdRequest.
         */
        private AdRequest createAdRequest() {
            try {
                return ConsentSDK.getAdRequest(currentActivity);
            } catch (Exception e) {
                return new AdRequest.Builder().build();
            }
        }

        private void showAdIfAvailableSilently(Activity activity) {
            showAdAndNotify(activity, new OnAdCompleteListener() {
                @Override
                public void onComplete() {}
            });
        }

        /**
         * Once accepted, the call reaches the listener exactly once: immediately when no fresh ad
         * exists, or later when the ad is dismissed or fails to show. If an ad is already showing,
         * it returns without ever calling the listener, so a caller waiting on onComplete gets no
         * call in that case.
         */
        private void showAdAndNotify(final Activity activity, final OnAdCompleteListener listener) {
            if (isShowing) return;
            // With no usable ad, the caller proceeds at once and a background load starts for the
            // next foreground event.
            if (!isAdAvailable()) {
                listener.onComplete();
                loadAd(activity);
                return;
            }
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dropping the reference makes isAdAvailable false, so the loadAd call
                            // below is not skipped by its early return.
                            appOpenAd = null;
                            isShowing = false;
                            listener.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowing = false;
                            String message = "onAdFailedToShowFullScreenContent: " + adError.getMessage();
                            listener.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set only once the SDK reports the ad on screen. Until then isShowing
                            // stays false, so onActivityStarted can still update currentActivity.
                            isShowing = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown on currentActivity as tracked by onActivityStarted. The activity
            // argument is used only for the follow-up load.
            appOpenAd.show(currentActivity);
        }

        /**
         * Compares the milliseconds elapsed since loadTime with n hours. For n = 4 the limit is 4
         * * 3600000 = 14400000 ms, so an ad loaded 3 h 59 min ago passes and one loaded exactly 4
         * h ago does not.
         */
        private boolean isLoadedWithinHours(long n) {
            return new Date().getTime() - loadTime < n * 3600000L;
        }

        public boolean isAdAvailable() {
            return appOpenAd != null && isLoadedWithinHours(4);
        }

        public boolean getLoadFailed() {
            return loadFailed;
        }

        /**
         * Does nothing while a load is in flight or a fresh ad is cached, so repeated calls from
         * the dismiss, fail and foreground paths start at most one request. A failed load leaves
         * appOpenAd as it was and sets loadFailed, which the next accepted call clears.
         */
        public void loadAd(Context context) {
            if (isLoading || isAdAvailable()) {
                return;
            }
            loadFailed = false;
            isLoading = true;
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Call the superclass implementation of onAdLoaded
                            super.onAdLoaded(appOpenAd);
                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            isLoading = false;
                            // isAdAvailable measures its four-hour window from this timestamp.
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing isLoading lets the next loadAd call retry.
                            isLoading = false;
                            loadFailed = true;
                            String message = "onAdFailedToLoad: " + loadAdError.getMessage();
                        }
                    };
            AdRequest request = createAdRequest();
            // The ad unit id comes from VPNPRXY_SplashScreen.appOpen, and the ad is requested in
            // portrait orientation.
            AppOpenAd.load(
                            context,
                            VPNPRXY_SplashScreen.appOpen,
                            request,
                            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);

        }
    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface OnAdCompleteListener {
        public void onComplete();
    }

    /**
     * Public entry for callers that continue after the ad. See showAdAndNotify for when the
     * listener fires.
     */
    public void showAdIfAvailable(final Activity activity, OnAdCompleteListener onCompleteListener) {
        appOpenAdManager.showAdAndNotify(activity, onCompleteListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities started while an ad is on screen do not replace currentActivity, so later
        // requests keep using the activity that was in front before the ad.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Track started activities through the lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Initialize the Mobile Ads SDK
        try {
            // Initialization exceptions are swallowed so application startup continues.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception ignored) {

        }
        // Observe the process lifecycle and create the app open ad manager.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The manager must exist before any activity starts, because onActivityStarted and
        // onMoveToForeground dereference it. Both run only after Application.onCreate returns.
        appOpenAdManager = new AppOpenAdManager();


        appContext = getApplicationContext();

        // Verbose logging to logcat, with no on-screen alert dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // Opened notifications and notifications received in the foreground go to handlers built
        // with this Application.
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));
        OneSignal.setNotificationWillShowInForegroundHandler(new NotificationReceivedHandler(this));

        // Initialize OneSignal
        OneSignal.initWithContext(this);

        // OneSignal app id
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if (currentActivity instanceof VPNPRXY_SplashScreen || disableAppOpenAd) {
            // Foreground events while the splash screen is current, or while ads are disabled,
            // show nothing and start no load.
            return;
        }
        // No follow-up is needed here, so the silent variant supplies a no-op listener.
        appOpenAdManager.showAdIfAvailableSilently(currentActivity);
    }
}
