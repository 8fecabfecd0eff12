/*
 * Shows details of the current network on one screen, measures download speed, and fills the rest
 * of the screen with ads. onCreate loads the layout, requests NetworkUtils.PERMISSIONS and starts
 * a scanning animation. If a network is connected, it calls startSpeedTest, which downloads one
 * file with OkHttp on a worker thread and posts the result to the UI thread. The measured KiB per
 * second picks one of four tiers, each swapping progressively more icons and connector lines to
 * other drawables. An interstitial is then shown from a preloaded ad, loaded on demand, or
 * skipped, and the ad outcomes end by hiding the scan overlay, setting adShown and calling
 * loadBannerAd. Ad state lives in static fields on AdHelper, UsageMonitor and VPNPRXY_SplashScreen
 * rather than in this activity, and onBackPressed uses adShown to decide whether
 * AdHelper.clickCount is reset before it swaps the shared medium banner and finishes.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import com.torrelin.smartvpn.fast_vpn.util.NetworkUtils;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

/**
 * Each instance runs at most one download: startSpeedTest is called only from onCreate, and
 * speedTestCall, startTime, endTime and fileSize all describe that single call. Views are looked
 * up once in onCreate and then changed only from Runnables that the OkHttp callbacks post to the
 * main thread. Every view field those Runnables touch should therefore be assigned before
 * startSpeedTest is called, as onCreate does now.
 */
public class WIFIMASTERHELPER_wifiActivity extends AppCompatActivity {

    /**
     * A single OkHttp client serves this screen's one speed-test request. Its default timeouts
     * apply, so a connection that stops sending data fails with an IOException instead of blocking
     * the worker thread indefinitely.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * A snapshot from WifiManager.getConnectionInfo, taken once in onCreate and never refreshed,
     * so the SSID, link speed and MAC shown stay as they were when the screen opened.
     */
    WifiInfo wifiInfo;
    /**
     * Created in onCreate when still null and released in onDestroy through
     * unregisterWifiReceiver; onCreate also reads the DHCP details through it.
     */
    private WifiScanController dhcpHelper;
    private TextView nameText, linkSpeedText, ipText, addressText, speedText;
    ShimmerFrameLayout shimmerLayout;
    FrameLayout nativeAdsLayout;
    ConstraintLayout scanLayout;
    ImageView scanGif;
    WifiManager wifiManager;
    AdView adView;
    private FrameLayout adViewContainer;
    private TextView statusText;
    /**
     * Written on the main thread in startSpeedTest just before the call is enqueued, then read on
     * the OkHttp worker thread in onResponse once the whole body has been read.
     */
    private long startTime;
    private long endTime;
    /**
     * Stays 0 until a successful response has been read to the end.
     */
    private long fileSize;
    /**
     * Kept so onDestroy can cancel the download. It stays null when onCreate finds no connection
     * and never starts the test, which is why onDestroy checks it.
     */
    private Call speedTestCall;
    /**
     * The four tier icons. Every result swaps icon360, and each higher tier also swaps the next
     * icon, up to icon4k for speeds above 1500 KiB/s.
     */
    private ImageView icon360, icon720, icon1080, icon4k;
    /**
     * Connector lines between the icons. line720 changes from the second tier up, line1080 from
     * the third, and line4k only in the top tier, so each line follows the icon to its right.
     */
    private View line720, line1080, line4k;


    /**
     * The three limits are compared with kbpsFinal, the rounded KiB per second. A result of 20 or
     * less is the first tier, 21 to 400 the second, 401 to 1500 the third, and anything larger the
     * fourth; for example, 300 KiB/s falls in the second tier. Keep the values in rising order,
     * because the checks run from the smallest limit upward and stop at the first match.
     */
    private int speedThreshold1 = 20;
    private int speedThreshold2 = 400;
    private int speedThreshold3 = 1500;

    /**
     * Returns true only when a non-null context yields a ConnectivityManager whose active network
     * reports isConnected. A null context, a missing service or no active network, as with every
     * radio switched off, all give false. Being static, it needs no activity state and can be
     * called before the views exist.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                result = activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return result;
    }

    /**
     * Downloads one file and turns the elapsed time into a speed. The request runs asynchronously:
     * onResponse reads the whole body on OkHttp's worker thread, computes the rates, then posts
     * one Runnable that updates the views and runs the ad flow, while a failure posts the
     * no-internet text instead. The method itself returns at once, before any of that happens.
     */
    private void startSpeedTest() {
        // The address can be overridden through the smartvpn.downloadUrl system property; when
        // that property is unset the built-in address is used. Every speed computed below depends
        // on the size of whatever this URL serves.
        Request request = new Request.Builder()
                .url(System.getProperty("smartvpn.downloadUrl", "https://speedtest.example/Videos/Defscape.zip"))
                .build();
        // startTime is taken before enqueue, so time spent waiting in OkHttp's dispatcher,
        // resolving the host and opening the connection all count toward the measured duration and
        // lower the reported speed on slow links.
        startTime = System.currentTimeMillis();
        speedTestCall = httpClient.newCall(request);
        // enqueue hands the call to OkHttp's dispatcher, and both callbacks run on a worker thread
        // rather than the main thread. This is why every view change below is wrapped in
        // runOnUiThread.
        speedTestCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and reported through onFailure, so it shows the same
                // status and zero speed as a failed connection.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                Headers responseHeaders = response.headers();
                for (int n = 0, limit = responseHeaders.size(); n < limit; n++) {
                    String header = responseHeaders.name(n) + ": " + responseHeaders.value(n);
                }

                // The body is read as a raw stream here on the worker thread, so the blocking read
                // loop below does not stall the UI.
                InputStream inputStream = response.body().byteStream();
                try {
                    // The whole body is accumulated in memory before the timer stops, so peak
                    // memory grows with the size of the served file.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] data = new byte[1024];

                    int read;
                    // Each read returns up to 1024 bytes, or -1 at end of stream. Each chunk is
                    // appended with its actual length, so a short read near the end does not add
                    // stale bytes left in data from the previous chunk.
                    while ((read = inputStream.read(data)) != -1) {
                        buffer.write(data, 0, read);
                    }

                    byte[] bytes = buffer.toByteArray();

                    // fileSize holds the body length in bytes. It feeds the speed and kbpsN.
                    fileSize = buffer.size();
                } finally {
                    // Closing in finally releases the response body even when a read throws. In
                    // that case the IOException leaves onResponse before endTime is set, so no
                    // speed and no ad are shown for that run.
                    inputStream.close();
                }
                // endTime is taken only after the last byte has been read, so the measured span
                // covers the full transfer.
                endTime = System.currentTimeMillis();
                // The difference of two longs is already a whole number of milliseconds;
                // Math.floor only widens it to a double for the divisions below. A 2-second
                // download gives 2000.0.
                double timeTakenMs = Math.floor(endTime - startTime);

                // The downloaded size in KiB over the elapsed seconds.
                double kbPerSecond = (fileSize / 1024.0 / (timeTakenMs / 1000));
                double kbps = (Math.round(kbPerSecond));
                // Math.round gives a whole number, so 2560.0 stays 2560 and 2559.6 becomes 2560;
                // Infinity rounds to Long.MAX_VALUE and NaN to 0. Because the result is never NaN,
                // one of the four tier branches below always matches.
                final float kbpsFinal = Math.round(kbPerSecond);
                // The rounded KiB/s divided by 1024 gives MiB per second as a float: 2560 becomes
                // 2.5, and 300 becomes about 0.293. This is the value shown in speedText.
                final float mbps = Math.round(kbPerSecond) / 1024.0F;
                // Bytes per millisecond, rounded: 5,242,880 / 2000.0 = 2621.44, which rounds to
                // 2621. One byte per millisecond is 1000 bytes per second, so this figure differs
                // from kbps, which counts 1024-byte units per second.
                final double kbpsN = (Math.round(fileSize / timeTakenMs));

                // The formatter follows the device's default locale for its decimal separator and
                // grouping, and setMaximumFractionDigits keeps at most two fraction digits. In an
                // English locale, 2.5 prints as 2.5 and 0.29296875 as 0.29. It is built here on
                // the worker thread and then used only inside the posted Runnable.
                DecimalFormat dec = new DecimalFormat();


                dec.setMaximumFractionDigits(2);

                String timeMessage = "Time taken in secs: " + timeTakenMs % 1000.0;

                String rateMessage = "Kb per sec: " + kbps;

                String downloadMessage = "Download Speed: " + kbpsN;

                String sizeMessage = "File size in kb: " + fileSize;

                // Everything that touches views is posted to the main thread. The Runnable
                // captures the final locals kbpsFinal, mbps and dec, so it sees the values
                // computed above even though it runs later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First tier, 20 KiB/s or less: it sets the status and speed text and
                        // swaps only icon360. Each of the four tiers then runs the same ad
                        // sequence, so a change to that sequence has to be repeated in every tier
                        // and in every callback within it.
                        if (kbpsFinal <= speedThreshold1) {
                            statusText.setText("Connected");
                            speedText.setText(dec.format(mbps) + "MB/s");
                            String tierMessage = "run:speed1 " + dec.format(mbps) + "MB/s";
                            statusText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.white));
                            icon360.setImageDrawable(getResources().getDrawable(R.drawable.security_chat_unpress));


                            // Interstitial
                            if (!UsageMonitor.skipAds) {


                                // The try covers only code that runs now: the checks, attaching
                                // callbacks, and calling show or load. Code inside the ad
                                // callbacks runs later and is outside this try.
                                try {
                                    // A ready preloaded interstitial is shown at once unless
                                    // fullscreenNetInfo equals "11". A null fullscreenNetInfo
                                    // throws from equalsIgnoreCase, here or in the else-if, and is
                                    // handled by the catch below, which runs the same closing
                                    // steps as a skipped ad.
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11")) {
                                        // The flag is raised before show() so other code that
                                        // reads UsageMonitor.adShowing sees the ad as
                                        // active straight away. Each dismiss or failure callback
                                        // lowers it again.
                                        UsageMonitor.adShowing = true;


                                        // The callback is attached before show, so a dismissal of
                                        // this ad, or a failure to show it, reaches these
                                        // handlers; both handlers end with the same closing steps.
                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Dismissal clears the shared flag and asks AdHelper
                                                // to load the next interstitial. It then reveals the
                                                // results by stopping and hiding the shimmer, hiding
                                                // the scan overlay and both native-ad areas, and
                                                // finally loads the banner.
                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                // This flag is set only after the ad flow has
                                                // finished. onBackPressed reads it to decide whether
                                                // to reset AdHelper.clickCount.
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // A failure to show is handled like a dismissal: the
                                                // flag is cleared, a new interstitial is requested
                                                // and the results are revealed. In addition,
                                                // nativeAdsLayout and ad_attribution get colours
                                                // from VPNPRXY_SplashScreen; Color.parseColor throws
                                                // IllegalArgumentException for a string it cannot
                                                // parse.
                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Once the ad is shown, the shared preloaded ad is
                                                // cleared so no later code calls show on the same
                                                // instance. A Google Mobile Ads interstitial is
                                                // meant to be shown once, and the dismiss and
                                                // failure handlers above request a replacement.
                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        // show puts the ad over this activity; the results stay
                                        // behind the scan overlay until one of the callbacks above
                                        // hides it.
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_wifiActivity.this);
                                    } else if (!VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                        // show dialog
                                        ProgressDialog progressDialog = new ProgressDialog(WIFIMASTERHELPER_wifiActivity.this);
                                        // The dialog cannot be cancelled by the user, so it stays
                                        // up until the load callback dismisses it in onAdLoaded or
                                        // onAdFailedToLoad.
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Showing Ads...");
                                        progressDialog.show();

                                        // This branch runs when no preloaded ad exists and
                                        // showPopup equals "1". It loads a new interstitial with
                                        // fullscreenNetInfo as the ad unit id and the request from
                                        // ConsentSDK.getAdRequest. The loaded ad is held only by
                                        // this callback's parameter, not stored in
                                        // AdHelper.interstitialAd.
                                        InterstitialAd.load(WIFIMASTERHELPER_wifiActivity.this, VPNPRXY_SplashScreen.fullscreenNetInfo, ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAdPopup) {
                                                // Handlers are attached before show, as with the
                                                // preloaded ad. Here onAdShowedFullScreenContent
                                                // clears nothing, since this ad lives only in the
                                                // local parameter.
                                                interstitialAdPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                // On this path the flag is raised only once the ad
                                                // has loaded, just before show; while the load is in
                                                // progress, adShowing keeps whatever value it had.
                                                UsageMonitor.adShowing = true;
                                                interstitialAdPopup.show(WIFIMASTERHELPER_wifiActivity.this);

                                                // The progress dialog is dismissed after show has
                                                // been called, so it goes away as the ad takes over
                                                // the screen. isShowing avoids dismissing a dialog
                                                // that is already gone.
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                                // On a failed load the dialog is dismissed first,
                                                // since it is not cancellable and no other code here
                                                // removes it. A new preloaded interstitial is then
                                                // requested, and the results are revealed as if no
                                                // ad had been shown.
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }
                                        });
                                    } else {
                                        // Neither a ready ad nor the popup option applies, or
                                        // fullscreenNetInfo equals "11": the results are revealed
                                        // at once and AdHelper is asked to load an interstitial
                                        // for later.
                                        AdHelper.loadInterstitial(getApplicationContext());

                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        scanLayout.setVisibility(View.GONE);
                                        adShown = true;
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                    }


                                } catch (Exception e) {
                                    // Any exception from the checks or from setting up show or
                                    // load lands here. The results are revealed the same way, so
                                    // an ad error at this point still leads to the speed being
                                    // shown with the banner.
                                    AdHelper.loadInterstitial(getApplicationContext());

                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    scanLayout.setVisibility(View.GONE);
                                    adShown = true;
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                }
                            } else {
                                // With UsageMonitor.skipAds set, no interstitial is shown or
                                // requested; only the closing steps run, including the banner.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                scanLayout.setVisibility(View.GONE);
                                adShown = true;
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                            }


                        } else if (kbpsFinal <= speedThreshold2) {
                            statusText.setText("Connected");
                            speedText.setText(dec.format(mbps) + "MB/s");
                            String tierMessage = "run:speed2 " + dec.format(mbps) + "MB/s";
                            statusText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.white));
                            line720.setBackground(getDrawable(R.drawable.security_line_unpress));
                            icon360.setImageDrawable(getResources().getDrawable(R.drawable.security_chat_unpress));
                            icon720.setImageDrawable(getResources().getDrawable(R.drawable.security_wifi_unpress));

                            // Interstitial
                            if (!UsageMonitor.skipAds) {

                                try {
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;

                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {

                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());
                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);

                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {


                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_wifiActivity.this);
                                    } else if (!VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                        // show dialog
                                        ProgressDialog progressDialog = new ProgressDialog(WIFIMASTERHELPER_wifiActivity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Showing Ads...");
                                        progressDialog.show();

                                        InterstitialAd.load(WIFIMASTERHELPER_wifiActivity.this, VPNPRXY_SplashScreen.fullscreenNetInfo, ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAdPopup) {
                                                interstitialAdPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAdPopup.show(WIFIMASTERHELPER_wifiActivity.this);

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

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                scanLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }
                                        });
                                    } else {
                                        AdHelper.loadInterstitial(getApplicationContext());

                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        scanLayout.setVisibility(View.GONE);
                                        adShown = true;
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                    }
                                } catch (Exception e) {
                                    AdHelper.loadInterstitial(getApplicationContext());

                                    adShown = true;
                                    scanLayout.setVisibility(View.GONE);
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                }
                            } else {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                scanLayout.setVisibility(View.GONE);
                                adShown = true;
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                            }


                        } else if (kbpsFinal <= speedThreshold3) {
                            statusText.setText("Connected");
                            speedText.setText(dec.format(mbps) + "MB/s");
                            String tierMessage = "run:speed3 " + dec.format(mbps) + "MB/s";
                            statusText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.white));
                            line720.setBackground(getDrawable(R.drawable.security_line_unpress));
                            line1080.setBackground(getDrawable(R.drawable.security_line_unpress));
                            icon360.setImageDrawable(getResources().getDrawable(R.drawable.security_chat_unpress));
                            icon720.setImageDrawable(getResources().getDrawable(R.drawable.security_wifi_unpress));
                            icon1080.setImageDrawable(getResources().getDrawable(R.drawable.security_game_unpress));


                            // Interstitial
                            if (!UsageMonitor.skipAds) {

                                try {
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;

                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {

                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {


                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_wifiActivity.this);
                                    } else if (!VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                        // show dialog
                                        ProgressDialog progressDialog = new ProgressDialog(WIFIMASTERHELPER_wifiActivity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Showing Ads...");
                                        progressDialog.show();

                                        InterstitialAd.load(WIFIMASTERHELPER_wifiActivity.this, VPNPRXY_SplashScreen.fullscreenNetInfo, ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAdPopup) {
                                                interstitialAdPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAdPopup.show(WIFIMASTERHELPER_wifiActivity.this);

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

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                scanLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }
                                        });
                                    } else {
                                        AdHelper.loadInterstitial(getApplicationContext());

                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        scanLayout.setVisibility(View.GONE);
                                        adShown = true;
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                    }
                                } catch (Exception e) {
                                    AdHelper.loadInterstitial(getApplicationContext());

                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    scanLayout.setVisibility(View.GONE);
                                    adShown = true;
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                }
                            } else {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                scanLayout.setVisibility(View.GONE);
                                adShown = true;
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                            }


                        } else if (kbpsFinal >= speedThreshold3) {
                            statusText.setText("Connected");
                            speedText.setText(dec.format(mbps) + "MB/s");
                            String tierMessage = "run:speed4 " + dec.format(mbps) + "MB/s";
                            speedText.setTextColor(getResources().getColor(R.color.white));
                            line720.setBackground(getDrawable(R.drawable.security_line_unpress));
                            line1080.setBackground(getDrawable(R.drawable.security_line_unpress));
                            line4k.setBackground(getDrawable(R.drawable.security_line_unpress));
                            icon360.setImageDrawable(getResources().getDrawable(R.drawable.security_chat_unpress));
                            icon720.setImageDrawable(getResources().getDrawable(R.drawable.security_wifi_unpress));
                            icon1080.setImageDrawable(getResources().getDrawable(R.drawable.security_game_unpress));
                            icon4k.setImageDrawable(getResources().getDrawable(R.drawable.security_video_unpress));


                            // Interstitial
                            if (!UsageMonitor.skipAds) {

                                try {
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;

                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {

                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                UsageMonitor.adShowing = false;
                                                AdHelper.loadInterstitial(getApplicationContext());

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {


                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_wifiActivity.this);
                                    } else if (!VPNPRXY_SplashScreen.fullscreenNetInfo.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                                        // show dialog
                                        ProgressDialog progressDialog = new ProgressDialog(WIFIMASTERHELPER_wifiActivity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Showing Ads...");
                                        progressDialog.show();

                                        InterstitialAd.load(WIFIMASTERHELPER_wifiActivity.this, VPNPRXY_SplashScreen.fullscreenNetInfo, ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAdPopup) {
                                                interstitialAdPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        // In this tier the closing steps leave the
                                                        // background colours of nativeAdsLayout and
                                                        // ad_attribution unchanged; only visibility, adShown
                                                        // and the banner are handled.
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        UsageMonitor.adShowing = false;
                                                        AdHelper.loadInterstitial(getApplicationContext());

                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        scanLayout.setVisibility(View.GONE);
                                                        adShown = true;
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        loadBannerAd();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                UsageMonitor.adShowing = true;
                                                interstitialAdPopup.show(WIFIMASTERHELPER_wifiActivity.this);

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

                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                scanLayout.setVisibility(View.GONE);
                                                adShown = true;
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                loadBannerAd();
                                            }
                                        });
                                    } else {
                                        AdHelper.loadInterstitial(getApplicationContext());

                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        scanLayout.setVisibility(View.GONE);
                                        adShown = true;
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        loadBannerAd();
                                    }
                                } catch (Exception e) {
                                    AdHelper.loadInterstitial(getApplicationContext());

                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    scanLayout.setVisibility(View.GONE);
                                    adShown = true;
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    loadBannerAd();
                                }
                            } else {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                scanLayout.setVisibility(View.GONE);
                                adShown = true;
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                loadBannerAd();
                            }


                        }
                        String message = "run:speed " + dec.format(mbps) + "MB/s";
                    }
                });
            }

            // OkHttp calls this for connection errors and for cancellation, including a cancel
            // from onDestroy before the response arrives; onResponse also calls it directly for
            // non-2xx replies. Only the two texts change: the scan overlay, shimmer, adShown and
            // banner are left as they are.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure, such as DNS, timeout or a dropped connection, is
                        // reported as having no internet, and so is an unsuccessful HTTP status.
                        statusText.setText("Device connected to internet but no Internet detected");
                        // speedText shows a plain 0 with no unit, as in the offline case in
                        // onCreate.
                        speedText.setText("0");

                    }
                });


            }
        });


    }

    /**
     * Fills ad_view_container with a medium-rectangle banner and sets the height of layADs to
     * match. A banner already held by AdHelper is reused when its tag allows it; otherwise a new
     * AdView is built with UsageMonitor.bannerWifi as its unit id and loaded at once.
     * removeAllViews drops whatever the container showed before, so repeated calls leave one
     * banner in it, and the adView field is replaced on every fresh build.
     */
    private void loadBannerAd() {
        try {
            if (AdHelper.mediumBanner != null) {
                // Only a tag that is Boolean true allows reuse; a null tag, a non-Boolean tag or
                // false falls through to building a fresh AdView. The explicit null check adds
                // nothing to instanceof, which is already false for null.
                if (AdHelper.mediumBanner.getTag() != null && AdHelper.mediumBanner.getTag() instanceof Boolean && ((Boolean) AdHelper.mediumBanner.getTag())) {

                    adViewContainer = findViewById(R.id.ad_view_container);
                    adViewContainer.removeAllViews();


                    // A View can have only one parent, and addView throws IllegalStateException
                    // for a child still attached elsewhere. The shared banner is therefore removed
                    // from whatever layout holds it before it is added here.
                    if (AdHelper.mediumBanner.getParent() != null) {
                        ((ViewGroup) AdHelper.mediumBanner.getParent()).removeView(AdHelper.mediumBanner);
                    }

                    // Adding the ad to the main container
                    adViewContainer.addView(AdHelper.mediumBanner);
                    // MEDIUM_RECTANGLE is 300 by 250 dp. Its getHeight of 250 is passed to
                    // AdHelper.dpToPx with this activity, and the result is cast to an int.
                    int height = (int) AdHelper.dpToPx(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE.getHeight(), WIFIMASTERHELPER_wifiActivity.this);
                    ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
                    // The height is written into layADs' existing LayoutParams object rather than
                    // set through setLayoutParams. It takes effect on the next layout pass, which
                    // the addView above requests.
                    params.height = height;

                } else {
                    // Fresh path, used when the shared banner exists but is not marked for reuse;
                    // the shared banner itself is left in AdHelper untouched.
                    adViewContainer = findViewById(R.id.ad_view_container);
                    adViewContainer.removeAllViews();
                    adView = new AdView(this);
                    // A new AdView gets its unit id and size before loadAd, which Google Mobile
                    // Ads requires; both can be set only once per AdView.
                    adView.setAdUnitId(UsageMonitor.bannerWifi);
                    adViewContainer.addView(adView);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

                    // Size the ad layout to fit a medium rectangle
                    int height = (int) AdHelper.dpToPx(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE.getHeight(), WIFIMASTERHELPER_wifiActivity.this);
                    ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
                    params.height = height;
                    // The request comes from ConsentSDK.getAdRequest, the same helper used for the
                    // interstitial loads in startSpeedTest.
                    AdRequest adRequest = ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this);
                    adView.loadAd(adRequest);

                }
            } else {
                // No shared banner at all: the same fresh build as above.
                adViewContainer = findViewById(R.id.ad_view_container);
                adViewContainer.removeAllViews();
                adView = new AdView(this);
                adView.setAdUnitId(UsageMonitor.bannerWifi);
                adViewContainer.addView(adView);
                adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

                // Size the ad layout to fit a medium rectangle
                int height = (int) AdHelper.dpToPx(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE.getHeight(), WIFIMASTERHELPER_wifiActivity.this);
                ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
                params.height = height;
                AdRequest adRequest = ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this);
                adView.loadAd(adRequest);

            }
        } catch (NullPointerException ex) {
            // A NullPointerException anywhere in the branches above lands here and repeats the
            // fresh build from the start, clearing the container again first.
            adViewContainer = findViewById(R.id.ad_view_container);
            adViewContainer.removeAllViews();
            adView = new AdView(this);
            adView.setAdUnitId(UsageMonitor.bannerWifi);
            adViewContainer.addView(adView);
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

            // Size the ad layout to fit a medium rectangle
            int height = (int) AdHelper.dpToPx(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE.getHeight(), WIFIMASTERHELPER_wifiActivity.this);
            ViewGroup.LayoutParams params = findViewById(R.id.layADs).getLayoutParams();
            params.height = height;
            AdRequest adRequest = ConsentSDK.getAdRequest(WIFIMASTERHELPER_wifiActivity.this);
            adView.loadAd(adRequest);

        }
    }

    /**
     * Asks for NetworkUtils.PERMISSIONS with request code 776, but only when rationale is null;
     * any Boolean value, true or false, makes it do nothing. onCreate always passes null.
     */
    private void requestLocationPermission(Boolean rationale) {
        if (rationale == null) {
            // requestPermissions returns at once and shows the system dialog asynchronously. Code
            // after the call in onCreate therefore sees the permission state from before the user
            // answers.
            ActivityCompat.requestPermissions(this, NetworkUtils.PERMISSIONS, 776);
        }
    }

    /**
     * Used by the system back action and by both back controls. A system back uses whatever
     * adShown holds at that moment: false while the test or ad flow is still running, and true
     * after the results have been revealed.
     */
    @Override
    public void onBackPressed() {

        // clickCount is reset only when adShown is true. The two back buttons set adShown in
        // opposite ways before calling this.
        if (adShown) {
            AdHelper.clickCount = 0;
        }


        try {
            // The shared medium banner is destroyed and cleared before this screen finishes, so a
            // banner that may be sitting in this screen's container is not handed on. A new one is
            // then requested unless mediumBannerAdUnitId equals "11".
            if (AdHelper.mediumBanner != null) AdHelper.mediumBanner.destroy();
            AdHelper.mediumBanner = null;
            // A null mediumBannerAdUnitId throws here. The empty catch swallows that and any other
            // exception from destroy or loading, so control always reaches finish.
            if (!UsageMonitor.mediumBannerAdUnitId.equals("11")) {
                AdHelper.loadMediumBanner(this, UsageMonitor.mediumBannerAdUnitId);
            }
        } catch (Exception ignored) {
        }

        // finish sits outside the try, so the screen closes whether or not the banner steps
        // succeeded; onDestroy then cancels any download still running.
        finish();
    }

    /**
     * Starts false and becomes true in every closing step of the ad flow and when iv_back is
     * tapped; it is set false when network_scan_back is tapped. Only onBackPressed reads it.
     */
    boolean adShown = false;

    /**
     * A download still running is cancelled, so its callback does not go on to show results and
     * ads on this finished screen, and the Wi-Fi receiver is let go.
     */
    @Override
    protected void onDestroy() {
        if (speedTestCall != null) speedTestCall.cancel();
        // dhcpHelper is set in onCreate, which runs before onDestroy, so it is not null here.
        // super.onDestroy comes last, after this screen's own cleanup.
        dhcpHelper.unregisterWifiReceiver();
        super.onDestroy();
    }

    /**
     * Order matters here. The layout is set before any findViewById, and every view the result
     * Runnable touches is found before startSpeedTest can post to it. The Wi-Fi details are filled
     * in while the download runs in the background, and the back listeners and icon sizes come
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifimasterhelper_activity_wifi);

        // A new activity has no helper yet, so this creates one. The null check keeps an existing
        // instance only if onCreate were reached again on the same object.
        if (dhcpHelper == null) {
            dhcpHelper = new WifiScanController(this);
        }
        requestLocationPermission(null);
        nativeAdsLayout = findViewById(R.id.flNativeAds);

        shimmerLayout = findViewById(R.id.shimmerEffect);

        // Both native-ad areas start hidden, and the result flow hides nativeAdsLayout and
        // native_layout again when it finishes.
        nativeAdsLayout.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.GONE);


        //find views
        nameText = findViewById(R.id.tv_name);
        linkSpeedText = findViewById(R.id.tv_link_speed);
        ipText = findViewById(R.id.tv_ip);
        addressText = findViewById(R.id.tv_adress);
        speedText = findViewById(R.id.tv_speed);
        scanLayout = findViewById(R.id.netwoek_scan_layout);
        scanGif = findViewById(R.id.network_scan_gif);
        statusText = findViewById(R.id.txtConnect);
        icon360 = findViewById(R.id.iv_360);
        icon720 = findViewById(R.id.iv_720);
        icon1080 = findViewById(R.id.iv_1080);
        icon4k = findViewById(R.id.iv_4k);
        line720 = findViewById(R.id.line_720);
        line1080 = findViewById(R.id.line_1080);
        line4k = findViewById(R.id.line_4k);


        // Glide plays the scanning GIF into scanGif, and Glide.with(this) ties that load to this
        // activity's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.net_information_gif)
                .into(scanGif);
        // The scan overlay stays visible until the result flow hides it; on the no-connection path
        // and in onFailure, nothing in this class hides it.
        scanLayout.setVisibility(View.VISIBLE);


        // The speed test starts only when a network is connected. Otherwise the offline message is
        // shown and speedTestCall stays null, which onDestroy checks for.
        if (isNetworkConnected(this)) {

            statusText.setText("Connected");
            // The status is shown in app_color at first; the first three tiers later switch it to
            // black.
            statusText.setTextColor(getResources().getColor(R.color.app_color));

            // startSpeedTest returns at once, so the rest of onCreate runs while the download is
            // in progress.
            startSpeedTest();
        } else {
            statusText.setText("No active internet,\n Please connect to mobile network or WiFI");
            statusText.setTextColor(getResources().getColor(R.color.black));
            // On this path no result flow runs, so the banner is never loaded and adShown stays
            // false unless iv_back is tapped.
            speedText.setText("0");
        }


        // The Wi-Fi service is taken from the application context, as Android advises for
        // WifiManager, so it holds no reference to this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // SupplicantState.COMPLETED means association and authentication have finished. In any
        // other state, the name, link speed, IP and MAC fields keep the values from the layout.
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {// connected to a Wi-Fi network

            // Android returns the SSID wrapped in double quotes when it can be decoded as UTF-8.
            // Each quote is replaced with a space, so "Home" is shown as " Home " with a leading
            // and a trailing space.
            nameText.setText(wifiInfo.getSSID().replace("\"", " "));
            // getLinkSpeed reports Mbps, so the unit is appended directly, giving for example 72
            // Mbps.
            linkSpeedText.setText(wifiInfo.getLinkSpeed() + " Mbps");
            // The DHCP details come from dhcpHelper. Their ipAddress is an int, which
            // NetworkUtils.formatIpAddress turns into the displayed text.
            DhcpInfo dhcpInfo = dhcpHelper.getDhcpInfo();
            ipText.setText(NetworkUtils.formatIpAddress(dhcpInfo.ipAddress));
            // The MAC address is read only when ACCESS_FINE_LOCATION is already granted. The
            // string concatenation turns a null result into the text null.
            if (ContextCompat.checkSelfPermission(WIFIMASTERHELPER_wifiActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                addressText.setText("" + wifiInfo.getMacAddress());
            }

        }

        // This back control clears adShown, so onBackPressed leaves AdHelper.clickCount unchanged.
        findViewById(R.id.network_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adShown = false;
                // Both back controls call onBackPressed directly, so they share its banner swap
                // and finish and differ only in the adShown value they set first.
                onBackPressed();

            }
        });
        // This back arrow sets adShown, so onBackPressed resets AdHelper.clickCount to 0.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adShown = true;
                onBackPressed();

            }
        });
//icon sizes
        AdHelper.refreshScreenSize(this);
        // Each call passes a view, a pair of size values and a flag to
        // AdHelper.applyScaledSizeMode, and every call comes after refreshScreenSize.
        AdHelper.applyScaledSizeMode(findViewById(R.id.network_scan_back), 90, 90, true);


        AdHelper.applyScaledSizeMode(findViewById(R.id.network_scan_gif), 700, 700, true);

        AdHelper.applyScaledSizeMode(findViewById(R.id.view_top), 1080, 761, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_back), 80, 80, true);
        // The four tier icons share 130 by 130 and the three connector lines share 66 by 3, which
        // keeps the tier row uniform; change the values of a group together.
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_360), 130, 130, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_720), 66, 3, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_720), 130, 130, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_1080), 66, 3, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_1080), 130, 130, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_4k), 66, 3, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_4k), 130, 130, true);
        // The three divider views under the name, link speed and IP rows share 1050 by 1.
        AdHelper.applyScaledSizeMode(findViewById(R.id.view_name_line), 1050, 1, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.view_link_speed_line), 1050, 1, true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.view_ip_line), 1050, 1, true);

    }
}
