/*
 * Runs a connection test and shows its results behind a scanning animation. First it checks for an
 * active network, then downloads one file with OkHttp to get a KiB-per-second rate. That rate
 * picks a recommended video resolution, which is marked with dots and lines, and a one-packet ping
 * rates the latency for games. The results stay covered until an interstitial ad flow ends in one
 * of three ways: the shared preloaded ad, a freshly loaded one shown behind a progress dialog, or
 * no ad at all. Each way ends by placing a medium-rectangle banner, hiding the overlay and setting
 * adClosed. The download and ping callbacks run on background threads and post all view work
 * through runOnUiThread, and static fields of AdHelper, UsageMonitor and VPNPRXY_SplashScreen
 * carry ad state between this screen and the rest of the app.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.google.android.gms.ads.AdError;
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

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;

/**
 * onCreate binds every view field except adView and adContainer before startSpeedTest runs;
 * loadBannerAd assigns those two later. The speed and ping callbacks read the view fields and the
 * timing fields only from inside runOnUiThread.
 */
public class WIFIMASTERHELPER_NetworkTestActivity extends AppCompatActivity {
    Context context;
    private TextView connectText;
    SwipeRefreshLayout swipeRefresh;
    ConstraintLayout scanLayout;
    ImageView scanGif;
    private TextView speedText;
    private TextView videoText;
    private ImageView dot360;
    private ImageView dot720;
    private ImageView dot1080;
    private ImageView dot4k;
    private TextView pingText;
    private TextView gameText;

    ShimmerFrameLayout shimmerLayout;
    private FrameLayout nativeAdsLayout;

    /**
     * A single client for this activity instance; the one call it makes is kept in speedTestCall
     * so onDestroy can cancel it.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Taken just before the request is enqueued, so the measured span covers dispatcher queueing,
     * connection setup and headers as well as the body transfer.
     */
    private long downloadStartMs;
    /**
     * Taken only after the whole body has been read into memory; the failure path never sets it.
     */
    private long downloadEndMs;
    /**
     * Set from the in-memory buffer on a successful response. On a failed one it keeps its default
     * of 0.
     */
    private long fileSizeBytes;
    /**
     * Null until startSpeedTest runs, and it only runs when isOnline returned true, so an offline
     * start leaves it null in onDestroy.
     */
    private Call speedTestCall;
    /**
     * The speed bands are compared against the downloaded KiB divided by elapsed seconds.
     * At or below 320 picks 360p, at or below 620 picks 720p, at or below 2000 picks 1080p, and
     * above that picks 4K.
     */
    private int threshold360 = 320;
    /**
     * Both bounds are inclusive. A rate of exactly 620 KiB/s still lands in the 720p band, and
     * 2000 lands in 1080p, because the branches test <= in ascending order.
     */
    private int threshold720 = 620;
    private int threshold1080 = 2000;

    private View line720;
    private View line1080;
    private View line4k;
    AdView adView;
    private FrameLayout adContainer;
    /**
     * Ping bands in milliseconds, all inclusive and checked from the smallest up in showPingRate.
     * Up to 50 is good, up to 100 is average, up to 150 is poor and anything above is lag. For
     * example 80 ms reads "Average speed".
     */
    private int pingPoorLimit = 150;
    private int pingAverageLimit = 100;
    private int pingGoodLimit = 50;
    /**
     * Last measured ping time in milliseconds. The ping thread writes it and showPingRate reads it
     * on the UI thread. It stays at its default 0 when the ping process cannot be started or the
     * wait is interrupted.
     */
    long pingMs;

    /**
     * adClosed decides in onBackPressed whether AdHelper.clickCount is reset. It becomes true once
     * the result screen has been revealed.
     */
    boolean pending = false, adClosed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen with the scanning overlay showing, then starts the test only when a
        // network is up. It also wires the two back views and pull-to-refresh, and scales the
        // fixed-size views through AdHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifimasterhelper_activity_network_test);
        context = this;
        nativeAdsLayout = findViewById(R.id.flNativeAds);
        shimmerLayout = findViewById(R.id.shimmerEffect);


        // The native ad frame and its shimmer start hidden. Every reveal path below hides them
        // again, so neither is shown on this screen.
        nativeAdsLayout.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.GONE);
        connectText = findViewById(R.id.txtConnect);
        swipeRefresh = findViewById(R.id.swiperefresh);
        scanLayout = findViewById(R.id.netwoek_scan_layout);
        scanGif = findViewById(R.id.network_scan_gif);

        speedText = findViewById(R.id.tv_speed);
        videoText = findViewById(R.id.tv_video_content);
        dot360 = findViewById(R.id.iv_360);
        dot720 = findViewById(R.id.iv_720);
        dot1080 = findViewById(R.id.iv_1080);
        dot4k = findViewById(R.id.iv_4k);
        line720 = findViewById(R.id.line_720);
        line1080 = findViewById(R.id.line_1080);
        line4k = findViewById(R.id.line_4k);
        pingText = findViewById(R.id.tv_router);
        gameText = findViewById(R.id.tv_game_content);

        // Glide animates the scanning GIF into the overlay, which covers the results until a
        // reveal path sets it to GONE.
        Glide.with(this)
                .asGif()
                .load(R.drawable.net_information_gif)
                .into(scanGif);

        // The overlay is made visible explicitly here. Only the ad-flow reveal steps inside the
        // speed callback hide it again.
        scanLayout.setVisibility(View.VISIBLE);


        // When offline, no request is made: an alert and a status text are shown, and nothing
        // hides the overlay. Leaving by back or refreshing is then the only way on.
        if (isOnline(this)) {

            connectText.setText("Connected");
            connectText.setTextColor(getResources().getColor(R.color.app_color));
            startSpeedTest();


        } else {
            // Cancelable, so a tap outside or the back key closes it; the same message also stays
            // in connectText underneath.
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("No active internet,\n Please connect to mobile network or WiFI")
                    .setCancelable(true)
                    .create()
                    .show();

            connectText.setText("No active internet,\n Please connect to mobile network or WiFI");
            connectText.setTextColor(getResources().getColor(R.color.black));
        }

        // Both back views call onBackPressed, and the only difference is this flag: iv_back sets
        // adClosed to true, so AdHelper.clickCount is reset, while network_scan_back below clears
        // it, so that count is kept.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            adClosed = true;
            onBackPressed();
        });

        findViewById(R.id.network_scan_back).setOnClickListener(view -> {
            adClosed = false;
            onBackPressed();
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the whole test by finishing this instance and starting a fresh
                // one of the same class. Passing 0, 0 to overridePendingTransition after both
                // finish and startActivity suppresses the exit and enter animations. The old
                // instance's onDestroy later cancels its download if it is still running.
                Intent intent = new Intent(WIFIMASTERHELPER_NetworkTestActivity.this, WIFIMASTERHELPER_NetworkTestActivity.class);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Stops the spinner on this finishing instance; the new instance starts with its
                // own layout.
                swipeRefresh.setRefreshing(false);
            }
        });

        // Runs before the scaling calls below. Each of those passes a view together with a width
        // and height pair, for example 1080 by 150 for the top bar and 54 by 54 for each
        // resolution dot. How the pairs become sizes is decided inside AdHelper.
        AdHelper.refreshScreenSize(this);

        AdHelper.applyScaledSizeMode(findViewById(R.id.network_scan_back), 90, 72,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.network_scan_gif), 700, 700,true);

        AdHelper.applyScaledSizeMode(findViewById(R.id.view_top), 1080, 150,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_back), 90, 90,true);

        AdHelper.applyScaledSizeMode(findViewById(R.id.view_game_bg), 972, 624,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_game_icon), 130, 130,true);

        AdHelper.applyScaledSizeMode(findViewById(R.id.view_video_bg), 972, 624,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.vide_p_bg), 840, 206,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_video_icon), 130, 130,true);

        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_360), 54, 54,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_720), 165, 3,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_720), 54, 54,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_1080), 165, 3,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_1080), 54, 54,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.line_4k), 165, 3,true);
        AdHelper.applyScaledSizeMode(findViewById(R.id.iv_4k), 54, 54,true);
    }

    /**
     * Returns true only when the context is non-null, a ConnectivityManager is available and it
     * reports an active network that is connected. Any missing piece gives false. It is static and
     * touches no activity state.
     */
    public static boolean isOnline(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, for example
                // in airplane mode, and the null check turns that into false.
                isConnected = (netInfo != null && netInfo.isConnected());
            }
        }
        return isConnected;
    }

    /**
     * Issues one asynchronous GET and does all later work in its callbacks. On success it reads
     * the whole body, computes a KiB-per-second rate and posts the band selection, ping start and
     * ad flow to the UI thread. On failure it only changes the status text.
     */
    private void startSpeedTest() {
        // The URL comes from the JVM system property smartvpn.downloadUrl when it is set, and
        // otherwise from the default given here.
        Request request = new Request.Builder()
                .url(System.getProperty("smartvpn.downloadUrl", "https://speedtest.example/Videos/Defscape.zip"))
                .build();
        // Start time is stamped before enqueue, so the rate is lowered by any time the call waits
        // on the dispatcher or spends connecting.
        downloadStartMs = System.currentTimeMillis();

        // Start the download
        speedTestCall = httpClient.newCall(request);
        // enqueue returns at once. OkHttp calls onFailure or onResponse on one of its own
        // background threads, which is why both of them post their view updates through
        // runOnUiThread.
        speedTestCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, cancellation and the non-2xx case forwarded from
                // onResponse. Only the status text changes: the overlay stays up and no ping or ad
                // runs.
                runOnUiThread(() -> {
                    connectText.setText("Device connected to internet/ Router but no Internet detected");
                    connectText.setTextColor(context.getResources().getColor(R.color.black));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported through onFailure, so it shows the
                // same message as a failed connection.
                if (!response.isSuccessful()) {
                    response.close();
                    // After onFailure posts its message, the return ends onResponse, so no timing
                    // or band code runs for an error status.
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                } else {
                    Headers responseHeaders = response.headers();
                    // Walks every response header and joins name and value into a local string
                    // that nothing else reads.
                    for (int i = 0, size = responseHeaders
                            .size(); i < size; i++) {
                        String header = responseHeaders.name(
                                i) + ": " + responseHeaders.value(i);
                    }


                    // The whole body is copied into memory in 1 KiB chunks, and only its length
                    // feeds the rate. The finally block closes the stream even when a read throws.
                    // In that case the exception leaves onResponse before the end time is taken,
                    // and no result is shown.
                    InputStream inputStream = response.body().byteStream();
                    //create a byte stream
                    try {
                        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int read;
                        // read returns -1 at end of stream and otherwise the number of bytes it
                        // filled, which may be fewer than 1024. That is why only buf[0..read) is
                        // written each time.
                        while ((read = inputStream.read(buf)) != -1) {
                            baos.write(buf, 0, read);
                        }
                        // The bytes to save
                        byte[] bytes = baos.toByteArray();
                        // baos.size() equals bytes.length; for example a 1 MiB body gives
                        // 1,048,576.
                        fileSizeBytes = baos.size();
                    } finally {
                        // Ensure the response bytes are closed
                        inputStream.close();
                    }

                }


                // Taken after the body loop, so the span runs from before enqueue to the last byte
                // read.
                downloadEndMs = System.currentTimeMillis();
                // Milliseconds to download the file
                double diffInMs = Math.floor(downloadEndMs - downloadStartMs);

                // Milliseconds to seconds as a double, for example 2500 ms becomes 2.5 s, so the
                // next line divides by a fractional number of seconds.
                double diffInS = diffInMs / 1000;
                // The downloaded size in KiB over the elapsed seconds, so this is KiB per second.
                // For example, 1 MiB in 2000 ms gives 1024 / 2.0 = 512, and 4 MiB in 2000 ms gives
                // 2048. An elapsed time of 0 makes this Infinity, which falls into the top band
                // below (NaN for an empty body, which rounds to 0).
                double kbPerSecond = fileSizeBytes / 1024.0 / diffInS;


                // The rate rounded to whole KiB per second and held as a float; every band check
                // uses this value. For example 512.4 becomes 512. Math.round on a double returns a
                // long, so Infinity becomes Long.MAX_VALUE, which is far above every threshold.
                final float kbPerSec = Math.round(kbPerSecond);
                // Rounded KiB per second divided by 1024, that is MiB per second, shown with the
                // label "MB/s". For example 512 becomes 0.5 and 1536 becomes 1.5.
                final float mbps = Math.round(kbPerSecond) / 1024.0f;
                // This is bytes per millisecond from the real size. It is only used in
                // downloadMessage, which is built but never shown.
                double downloadSpeed = (fileSizeBytes / (diffInMs));

                final double roundedDownloadSpeed = Math.round(downloadSpeed);

                // At most two fraction digits. For example 0.30078125 is shown as "0.3" and 1.4648
                // as "1.46".
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(2);

                String timeMessage = "Time taken in secs: " + (diffInMs % 1000.0);
                String rateMessage = "Kb per sec: " + kbPerSec;
                String downloadMessage = "Download Speed: " + roundedDownloadSpeed;
                String sizeMessage = "File size in kb: " + fileSizeBytes;
                // Picks exactly one band on the UI thread. Since kbPerSec is always finite after
                // rounding, the last branch catches everything above 2000. Each band sets the
                // texts and marks, starts the ping thread and then runs the ad flow.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (kbPerSec <= threshold360) {
                            // 360p band, a rate of 320 KiB/s or less. Only dot360 gets the pressed
                            // drawable; the lines and the other dots keep whatever the layout gave
                            // them.
                            connectText.setText("Connected");
                            speedText.setText("Network speed is " + format.format(mbps) + "MB/s");
                            videoText.setText("According to your speed,We recommend 360P Videos");

                            connectText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.black));
                            dot360.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_press));

                            // The ping thread starts here in every band, before the ad flow. Its
                            // result is posted independently and can arrive while an interstitial
                            // is on screen.
                            new Thread(pingRunnable).start();

                            // With UsageMonitor.skipAds set, no interstitial is requested or
                            // shown, and the else branch reveals the results at once.
                            if (!UsageMonitor.skipAds) {


                                try {
                                    // Three-way choice. If the shared preloaded interstitial
                                    // exists and fullscreenNetTest is not "11" (ignoring case),
                                    // that ad is shown. Otherwise, if fullscreenNetTest is not
                                    // "11" and showPopup is "1", a fresh one is loaded. Otherwise
                                    // no ad is shown. Every way ends in the same reveal steps.
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) {
                                        // adShowing is set before show and cleared in the dismiss
                                        // and failed-to-show callbacks;
                                        // onAdShowedFullScreenContent leaves it alone.
                                        UsageMonitor.adShowing = true;
                                        // The callback is attached before show so that both the
                                        // dismiss and the failed-to-show paths reach the reveal
                                        // steps.
                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {


                                                UsageMonitor.adShowing = false;


                                                // Once this interstitial is finished, AdHelper is
                                                // asked to load another one using the application
                                                // context.
                                                AdHelper.loadInterstitial(getApplicationContext());


                                                // Reveal steps, shared with every other ad outcome.
                                                // They stop and hide the shimmer, hide both native
                                                // ad containers and apply colours parsed from the
                                                // two VPNPRXY_SplashScreen strings. Color.parseColor
                                                // accepts forms such as #RRGGBB or #AARRGGBB. Then
                                                // the banner is placed, the overlay is hidden to
                                                // expose the results, and adClosed is set.
                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                // The banner is placed only after the interstitial
                                                // has gone, so the two ads are never requested into
                                                // view at the same moment.
                                                loadBannerAd();
                                                // Hiding the overlay is what finally shows the speed
                                                // and ping texts set earlier.
                                                scanLayout.setVisibility(View.GONE);
                                                // Marks the results as seen, so a later back press
                                                // resets AdHelper.clickCount.
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                // Failing to show takes the same steps as a
                                                // dismissal, so the results are revealed even when
                                                // the ad never appears.
                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                // The shared field is cleared as soon as the ad is
                                                // on screen, so this instance is never offered again
                                                // from AdHelper.interstitialAd. The dismiss callback
                                                // then asks for a new one.
                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        // show takes the activity that will host the full-screen
                                        // ad.
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                    } else if ((!VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) && (VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase(
                                            "1"))) {
                                        // The dialog is not cancelable, so the user waits on it
                                        // while the fresh ad loads. Both load callbacks dismiss
                                        // it.
                                        ProgressDialog progress = new ProgressDialog(WIFIMASTERHELPER_NetworkTestActivity
                                                .this);
                                        progress.setCancelable(false);
                                        progress.setMessage("Showing Ads...");
                                        progress.show();


                                        // fullscreenNetTest is passed as the ad unit id, and
                                        // ConsentSDK.getAdRequest builds the request. This loaded
                                        // ad belongs only to this callback;
                                        // AdHelper.interstitialAd is not set by it.
                                        InterstitialAd.load(WIFIMASTERHELPER_NetworkTestActivity.this, VPNPRXY_SplashScreen.fullscreenNetTest, ConsentSDK.getAdRequest(
                                                WIFIMASTERHELPER_NetworkTestActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {

                                                // Same reveal steps as the shared-ad path.
                                                // onAdShowedFullScreenContent is empty here because
                                                // there is no shared field to clear.
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });


                                                // adShowing is set only once the ad has loaded, just
                                                // before show. The dialog is dismissed after show is
                                                // called, so it covers the screen until the ad takes
                                                // over.
                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                                // The isShowing guard keeps dismiss from running on
                                                // a dialog that is already gone.
                                                if (progress.isShowing())
                                                    progress.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // Load failure: the dialog is dismissed and the
                                                // results are revealed without an interstitial.
                                                // adShowing was never set to true on this path.
                                                if (progress.isShowing())
                                                    progress.dismiss();

                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }
                                        });
                                    } else {

                                        // No-ad path: a new interstitial is still requested. In
                                        // this 360p band, unlike the three faster bands, the
                                        // no-ad, catch and skipAds paths do not apply the native
                                        // colours.
                                        AdHelper.loadInterstitial(getApplicationContext());


                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        loadBannerAd();
                                        scanLayout.setVisibility(View.GONE);
                                        adClosed = true;


                                    }
                                } catch (Exception e) {

                                    // Any exception thrown while the ad is being chosen or started
                                    // lands here and falls back to the reveal steps. For example,
                                    // a null fullscreenNetTest or showPopup makes equalsIgnoreCase
                                    // throw NullPointerException. Exceptions thrown later inside
                                    // the ad callbacks run outside this try.
                                    AdHelper.loadInterstitial(getApplicationContext());


                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    loadBannerAd();
                                    scanLayout.setVisibility(View.GONE);
                                    adClosed = true;


                                }
                            } else {


                                // skipAds path: reveal only, with no interstitial load requested.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                loadBannerAd();
                                scanLayout.setVisibility(View.GONE);
                                adClosed = true;


                            }

                        } else if (kbPerSec <= threshold720) {
                            // 720p band, above 320 and up to 620 KiB/s. For example 512 KiB/s
                            // shows "Network speed is 0.5MB/s".
                            connectText.setText("Connected");
                            speedText.setText("Network speed is " + format.format(mbps) + "MB/s");
                            videoText.setText("According to your speed,We recommend 720P Videos");

                            connectText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.black));
                            // The line leading to the 720p dot and dot360 get the unpress
                            // drawables, and dot720 gets the pressed one.
                            line720.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            dot360.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot720.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_press));

                            // Ping starts before the ad flow, as in the 360p band.
                            new Thread(pingRunnable).start();


                            // Same three-way ad flow as the 360p band, with the same reveal steps
                            // at the end of every path.
                            if (!UsageMonitor.skipAds) {


                                try {
                                    // The shared interstitial is used only when it exists and
                                    // fullscreenNetTest is not "11".
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;
                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                // Clears the shared field once this ad is on screen,
                                                // as in the 360p band.
                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                    } else if ((!VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) && (VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase(
                                            "1"))) {
                                        // A non-cancelable dialog covers the wait for a freshly
                                        // loaded ad.
                                        ProgressDialog progress = new ProgressDialog(WIFIMASTERHELPER_NetworkTestActivity
                                                .this);
                                        progress.setCancelable(false);
                                        progress.setMessage("Showing Ads...");
                                        progress.show();


                                        // Fresh load under the fullscreenNetTest unit id. Its
                                        // callbacks dismiss the dialog and end in the reveal
                                        // steps.
                                        InterstitialAd.load(WIFIMASTERHELPER_NetworkTestActivity.this, VPNPRXY_SplashScreen.fullscreenNetTest, ConsentSDK.getAdRequest(
                                                WIFIMASTERHELPER_NetworkTestActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {

                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });


                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                                if (progress.isShowing())
                                                    progress.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // The dialog is dismissed before the fallback
                                                // reveal.
                                                if (progress.isShowing())
                                                    progress.dismiss();

                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }
                                        });
                                    } else {

                                        // Unlike the 360p band, the no-ad path here also applies
                                        // the native colours before placing the banner.
                                        AdHelper.loadInterstitial(getApplicationContext());


                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                        scanLayout.setVisibility(View.GONE);
                                        adClosed = true;


                                    }
                                } catch (Exception e) {

                                    // Any synchronous exception from the choice above ends in the
                                    // same reveal steps, colours included.
                                    AdHelper.loadInterstitial(getApplicationContext());


                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                    scanLayout.setVisibility(View.GONE);
                                    adClosed = true;


                                }
                            } else {


                                // skipAds path for this band: reveal with colours, and no
                                // interstitial requested.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                                scanLayout.setVisibility(View.GONE);
                                adClosed = true;


                            }

                        } else if (kbPerSec <= threshold1080) {
                            // 1080p band, above 620 and up to 2000 KiB/s inclusive. For example
                            // 1500 KiB/s shows "1.46MB/s".
                            connectText.setText("Connected");
                            speedText.setText("Network speed is " + format.format(mbps) + "MB/s");
                            videoText.setText("According to your speed,We recommend 1080p Videos");

                            connectText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.black));

                            // Both lines up to the 1080p dot and the two lower dots get the
                            // unpress drawables, and dot1080 gets the pressed one.
                            line720.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            line1080.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            dot360.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot720.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot1080.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_press));

                            // Ping starts here, ahead of the ad flow, as in every band.
                            new Thread(pingRunnable).start();


                            // Same ad flow again, and its no-ad, catch and skipAds paths apply
                            // colours as in the 720p band.
                            if (!UsageMonitor.skipAds) {


                                try {
                                    // Shared-ad branch, taken only when AdHelper.interstitialAd is
                                    // non-null and the id is not "11".
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;
                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                // Clearing the shared field keeps this instance from
                                                // being shown twice.
                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                    } else if ((!VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) && (VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase(
                                            "1"))) {
                                        // A non-cancelable progress dialog is shown while a fresh
                                        // ad loads.
                                        ProgressDialog progress = new ProgressDialog(WIFIMASTERHELPER_NetworkTestActivity
                                                .this);
                                        progress.setCancelable(false);
                                        progress.setMessage("Showing Ads...");
                                        progress.show();


                                        // Fresh interstitial loaded with fullscreenNetTest as the
                                        // unit id.
                                        InterstitialAd.load(WIFIMASTERHELPER_NetworkTestActivity.this, VPNPRXY_SplashScreen.fullscreenNetTest, ConsentSDK.getAdRequest(
                                                WIFIMASTERHELPER_NetworkTestActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {

                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });


                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                                if (progress.isShowing())
                                                    progress.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // Load failure dismisses the dialog and reveals the
                                                // results with no interstitial.
                                                if (progress.isShowing())
                                                    progress.dismiss();

                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }
                                        });
                                    } else {

                                        // No-ad path for the 1080p band.
                                        AdHelper.loadInterstitial(getApplicationContext());


                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                        scanLayout.setVisibility(View.GONE);
                                        adClosed = true;


                                    }
                                } catch (Exception e) {

                                    // A synchronous failure in the ad choice falls back to the
                                    // reveal steps.
                                    AdHelper.loadInterstitial(getApplicationContext());


                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                    scanLayout.setVisibility(View.GONE);
                                    adClosed = true;


                                }
                            } else {


                                // skipAds reveal for the 1080p band.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                                scanLayout.setVisibility(View.GONE);
                                adClosed = true;


                            }

                        } else if (kbPerSec >= threshold1080) {
                            // 4K band, reached for every rate above 2000 KiB/s; 2000 itself was
                            // already taken by the 1080p branch. For example 2048 KiB/s gives 2048
                            // / 1024 = 2.0, shown as "2MB/s".
                            connectText.setText("Connected");
                            speedText.setText("Network speed is " + format.format(mbps) + "MB/s");
                            videoText.setText("According to your speed,We recommend 4KP Videos");

                            connectText.setTextColor(getResources().getColor(R.color.black));
                            speedText.setTextColor(getResources().getColor(R.color.black));

                            // All three lines and the three lower dots get the unpress drawables,
                            // and dot4k gets the pressed one.
                            line720.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            line1080.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            line4k.setBackground(getDrawable(R.drawable.network_test_line_unpress));
                            dot360.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot720.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot1080.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_unpress));
                            dot4k.setImageDrawable(getResources().getDrawable(R.drawable.network_test_dot_press));

                            // Ping starts here as in the other bands.
                            new Thread(pingRunnable).start();


                            // Same ad flow, with colours applied on every reveal path.
                            if (!UsageMonitor.skipAds) {


                                try {
                                    // Shared-ad branch under the same two conditions as the other
                                    // bands.
                                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) {
                                        UsageMonitor.adShowing = true;
                                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                UsageMonitor.adShowing = false;


                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                // Shared field cleared once the ad shows.
                                                AdHelper.interstitialAd = null;
                                            }
                                        });
                                        AdHelper.interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                    } else if ((!VPNPRXY_SplashScreen.fullscreenNetTest.equalsIgnoreCase("11")) && (VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase(
                                            "1"))) {
                                        // A non-cancelable dialog covers the fresh load.
                                        ProgressDialog progress = new ProgressDialog(WIFIMASTERHELPER_NetworkTestActivity
                                                .this);
                                        progress.setCancelable(false);
                                        progress.setMessage("Showing Ads...");
                                        progress.show();


                                        // Fresh interstitial under the fullscreenNetTest unit id,
                                        // with the same callbacks as the other bands.
                                        InterstitialAd.load(WIFIMASTERHELPER_NetworkTestActivity.this, VPNPRXY_SplashScreen.fullscreenNetTest, ConsentSDK.getAdRequest(
                                                WIFIMASTERHELPER_NetworkTestActivity.this), new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {

                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {


                                                        UsageMonitor.adShowing = false;


                                                        AdHelper.loadInterstitial(getApplicationContext());


                                                        shimmerLayout.stopShimmer();
                                                        shimmerLayout.setVisibility(View.GONE);
                                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                        nativeAdsLayout.setVisibility(View.GONE);
                                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                        loadBannerAd();
                                                        scanLayout.setVisibility(View.GONE);
                                                        adClosed = true;


                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });


                                                UsageMonitor.adShowing = true;
                                                interstitialAd.show(WIFIMASTERHELPER_NetworkTestActivity.this);
                                                if (progress.isShowing())
                                                    progress.dismiss();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // Dialog dismissed before the fallback reveal.
                                                if (progress.isShowing())
                                                    progress.dismiss();

                                                AdHelper.loadInterstitial(getApplicationContext());


                                                shimmerLayout.stopShimmer();
                                                shimmerLayout.setVisibility(View.GONE);
                                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                                nativeAdsLayout.setVisibility(View.GONE);
                                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                                loadBannerAd();
                                                scanLayout.setVisibility(View.GONE);
                                                adClosed = true;


                                            }
                                        });
                                    } else {

                                        // No-ad path for the 4K band.
                                        AdHelper.loadInterstitial(getApplicationContext());


                                        shimmerLayout.stopShimmer();
                                        shimmerLayout.setVisibility(View.GONE);
                                        findViewById(R.id.native_layout).setVisibility(View.GONE);
                                        nativeAdsLayout.setVisibility(View.GONE);
                                        nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                        loadBannerAd();
                                        scanLayout.setVisibility(View.GONE);
                                        adClosed = true;


                                    }
                                } catch (Exception e) {

                                    // Exception fallback for the 4K band.
                                    AdHelper.loadInterstitial(getApplicationContext());


                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    findViewById(R.id.native_layout).setVisibility(View.GONE);
                                    nativeAdsLayout.setVisibility(View.GONE);
                                    nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                    findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                    loadBannerAd();
                                    scanLayout.setVisibility(View.GONE);
                                    adClosed = true;


                                }
                            } else {


                                // skipAds reveal for the 4K band.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                findViewById(R.id.native_layout).setVisibility(View.GONE);
                                nativeAdsLayout.setVisibility(View.GONE);
                                nativeAdsLayout.setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBgColor));
                                findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(VPNPRXY_SplashScreen.nativeBtnColor));
                                loadBannerAd();
                                scanLayout.setVisibility(View.GONE);
                                adClosed = true;


                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Puts exactly one medium-rectangle banner into ad_view_container. The shared
     * AdHelper.mediumBanner is reused when its tag is Boolean true; otherwise a new AdView is
     * created under UsageMonitor.networkTestBannerAdUnitId and loaded. Every path also sets the
     * layADs height to the medium rectangle height, which is 250 dp, converted by AdHelper.dpToPx.
     */
    private void loadBannerAd() {
        try {
            if (AdHelper.mediumBanner != null) {
                // Only a tag that is a Boolean and is true reuses the shared banner. A null tag, a
                // tag of another type or false leads to a fresh banner instead.
                if (AdHelper.mediumBanner.getTag() != null && AdHelper.mediumBanner.getTag() instanceof Boolean && (boolean) AdHelper.mediumBanner.getTag()) {
                    adContainer = findViewById(R.id.ad_view_container);
                    // Removing all views first keeps the container at one banner even if a reveal
                    // path runs more than once.
                    adContainer.removeAllViews();
                    // An Android view can have only one parent, and addView throws
                    // IllegalStateException for a child that still has one. So the shared banner
                    // is detached from wherever it was placed before.
                    if (AdHelper.mediumBanner.getParent() != null) {
                        ((ViewGroup) AdHelper.mediumBanner.getParent()).removeView(AdHelper.mediumBanner);
                    }
                    adContainer.addView(AdHelper.mediumBanner);
                    // Assigns the height directly on the existing LayoutParams object; the addView
                    // call above also leads to a new layout pass.
                    findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                } else {
                    // The tag check failed, so a new banner is built here instead of reusing the
                    // shared one.
                    adContainer = findViewById(R.id.ad_view_container);
                    adContainer.removeAllViews();
                    // The ad unit id and size are both set before loadAd, which the Google Mobile
                    // Ads AdView needs. The new view is kept in adView.
                    adView = new AdView(this);
                    adView.setAdUnitId(UsageMonitor.networkTestBannerAdUnitId);
                    adContainer.addView(adView);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                    adView.loadAd(ConsentSDK.getAdRequest(this));
                }
            } else {

                // No shared banner at all leads to the same fresh-banner steps.
                adContainer = findViewById(R.id.ad_view_container);
                adContainer.removeAllViews();
                adView = new AdView(this);
                adView.setAdUnitId(UsageMonitor.networkTestBannerAdUnitId);
                adContainer.addView(adView);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
                adView.loadAd(ConsentSDK.getAdRequest(this));
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here. The fallback repeats the fresh-banner
            // steps, and any other exception type propagates to the caller.
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.removeAllViews();
            adView = new AdView(this);
            adView.setAdUnitId(UsageMonitor.networkTestBannerAdUnitId);
            adContainer.addView(adView);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            findViewById(R.id.layADs).getLayoutParams().height = (int) AdHelper.dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), this);
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Runs on its own thread, started by whichever band was chosen, because waitFor blocks until
     * the ping process exits. It times one ping and then posts showPingRate to the UI thread.
     */
    public Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {

            Runtime runtime = Runtime.getRuntime();
            try {
                // Both timestamps are reduced modulo 100000, so each lies between 0 and 99999 ms,
                // and a wrap between them is handled below.
                long startTime = System.currentTimeMillis() % 100000;
                // The host comes from the smartvpn.pingHost system property when set, and
                // otherwise from the default given here. -c 1 sends a single echo request. The
                // measured time also covers starting and ending the process, not only the network
                // round trip.
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("smartvpn.pingHost", "8.8.8.8"));
                // Blocks until ping exits; the exit code is kept in exitValue.
                int exitValue = ipProcess.waitFor();
                long endTime = System.currentTimeMillis() % 100000;
                // The process has already exited here, and destroy releases it.
                ipProcess.destroy();
                // Timestamps are taken modulo 100000 ms, so account for wrap-around
                if (endTime <= startTime) {
                    // Wrap case, for example start 99950 and end 30 gives 100000 - 99950 + 30 = 80
                    // ms.
                    pingMs = 100000 - startTime + endTime;
                } else {
                    // Normal case, for example start 1200 and end 1260 gives 60 ms.
                    pingMs = endTime - startTime;
                }


            } catch (IOException e) {
                // On either exception, pingMs keeps its previous value, 0 when nothing was
                // measured, and the UI update below still runs.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Views must be touched on the main thread, so the result is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPingRate(pingMs);
                }
            });

        }
    };

    /**
     * Writes the ping text and the game verdict from the field this.pingMs, which has the same
     * name as the parameter. The bands run from the smallest up and are inclusive: 50 reads good,
     * 80 average, 150 poor and 151 lag.
     */
    void showPingRate(long pingMs) {
        pingText.setText("Ping Rate: " + this.pingMs + "ms");

        if (this.pingMs <= pingGoodLimit) {
            gameText.setText("The game can be played good speed");

        } else if (this.pingMs <= pingAverageLimit) {
            gameText.setText("The game can be played Average speed");

        } else if (this.pingMs <= pingPoorLimit) {
            gameText.setText("The game can be played Poor speed");

        } else if (this.pingMs >= pingPoorLimit) {
            gameText.setText("The game definite lag");

        }
    }

    /**
     * Resets AdHelper.clickCount when adClosed is set, then replaces the shared medium banner and
     * finishes. super.onBackPressed is not called; finish closes the screen directly.
     */
    @Override
    public void onBackPressed() {


        // adClosed is true after any reveal path or a tap on iv_back, and false after a tap on
        // network_scan_back or when no reveal has happened.
        if (adClosed)
            AdHelper.clickCount = 0;

        try {
            // The shared banner is destroyed and cleared on leaving, and a new one is requested
            // unless its id is "11", also when there was no banner to destroy.
            if (AdHelper.mediumBanner != null) AdHelper.mediumBanner.destroy();
            AdHelper.mediumBanner = null;
            if (!UsageMonitor.mediumBannerAdUnitId.equals("11")) {
                AdHelper.loadMediumBanner(this, UsageMonitor.mediumBannerAdUnitId);
            }
        } catch (Exception exc) {

        }

        // Runs after the banner block whether or not that block threw, since the catch above
        // swallows every Exception.
        finish();
    }

    /**
     * Cancelling first means that a download still in flight ends in onFailure instead of going on
     * to the band and ad code.
     */
    @Override
    protected void onDestroy() {
        // A download still running when the screen closes is cancelled, so its callback does
        // not go on to show results and ads on this finished screen.
        if (speedTestCall != null) speedTestCall.cancel();
        super.onDestroy();
    }
}
