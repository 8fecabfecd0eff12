/*
 * Shows a report screen for the connection just made: the country name and flag, a clock refreshed
 * each second, live upload and download speeds, a native ad, and a five-star rating box. onCreate
 * wires the views, starts SpeedMonitor and the clock, and begins the native ad load. The speed
 * listener is attached in onResume and detached in onPause, and onDestroy stops the monitor, the
 * clock and the ad. Back navigation may first show an interstitial, either cached in AdHelper or
 * loaded on demand, and every branch ends by finishing this screen and starting
 * VPNPRXY_ConnectionActivity.
 */
package org.fenvevel.android.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvevel.FlagResolver;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;
import org.fenvevel.speed.SpeedFormatter;
import org.fenvevel.speed.SpeedListener;
import org.fenvevel.speed.SpeedMonitor;

/**
 * Activity to show connection report of the server which has been connected just now
 */
public class VPNPRXY_ConnectionReportActivity extends AppCompatActivity {
    Context context = this;
    /**
     * Selected star count, where 0 means nothing is chosen yet; the star listeners set it and the
     * rate-us button reads it to pick its action.
     */
    int rating = 0;
    private SpeedMonitor speedMonitor;
    TextView countryNameView;
    ArrayList<View> starViews;
    /**
     * Created in onCreate, used by startTimeUpdates for the repeating clock, and cleared in
     * onDestroy.
     */
    Handler handler;
    TextView reportTimeView;
    TextView downloadDataView;
    TextView uploadDataView;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Kept as a field so the native-ad loaded callback can ask whether the loader is still busy.
     */
    private AdLoader adLoader;
    public NativeAdView nativeAdView;
    private FrameLayout nativeAdsLayout;

    /**
     * Binds views in the Ad a view
     */
    private void bindAdViews() {
        // Registers each asset view with the NativeAdView before any ad loads, because
        // populateNativeAd reads them back through the getters and casts them to TextView, Button,
        // ImageView and RatingBar, so the layout ids must have those types. onCreate calls this
        // after assigning shimmerLayout and nativeAdsLayout, which the load callbacks use.
        nativeAdView = findViewById(R.id.ad_view);
        // Set the media view.
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAd();
    }

    /**
     * Speed listener for network speed update
     */
    private SpeedListener speedListener = new SpeedListener() {
        // Speed updates may arrive off the main thread, so the view updates are posted with
        // runOnUiThread; each label becomes a caption, a newline and the formatted rate.
        @Override
        public void onSpeedChanged(final double upSpeed, final double downSpeed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String upText = SpeedFormatter.format(upSpeed, false);
                    String downText = SpeedFormatter.format(downSpeed, false);
                    ((TextView) findViewById(R.id.txtUploadData)).setText("Data Upload\n" + upText);
                    ((TextView) findViewById(R.id.txtDownloadData)).setText("Data Download\n" + downText);
                }
            });
        }
    };

    /**
     * Binds views to text views here
     */
    private void findTextViews() {
        countryNameView = (TextView) findViewById(R.id.cr_country_name);
        reportTimeView = (TextView) findViewById(R.id.report_time);
        uploadDataView = (TextView) findViewById(R.id.txtUploadData);
        downloadDataView = (TextView) findViewById(R.id.txtDownloadData);
    }

    /**
     * Reports false when there is no active network at all, since getActiveNetworkInfo then
     * returns null, or when that network is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Held so onDestroy can destroy the ad that was actually displayed.
     */
    private NativeAd shownNativeAd;

    /**
     * Load native Ad based on the native ad id from usage monitor
     */
    private void loadNativeAd() {
        // Video assets in the native ad start with sound on.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(false)
                        .build();
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions =
                new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
        // The ad unit comes from UsageMonitor.nativeAdId, the same shared value onCreate checks
        // before showing the shimmer.
        adLoader = new AdLoader.Builder(this, UsageMonitor.nativeAdId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure only the shimmer placeholder is hidden; the ad container
                        // keeps the GONE state that onCreate gave it, so no empty ad frame
                        // appears.
                        super.onAdFailedToLoad(loadAdError);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Displays the ad only when the loader reports no request still in
                        // progress, then swaps the shimmer placeholder for the ad container and
                        // records the ad for later cleanup.
                        if (!adLoader.isLoading()) {
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            findViewById(R.id.native_layout).setVisibility(View.VISIBLE);
                            nativeAdsLayout.setVisibility(View.VISIBLE);
                            shownNativeAd = nativeAd;
                            populateNativeAd(nativeAd, nativeAdView);
                        }

                    }

                })
                .build();
        // The request is built by ConsentSDK.getAdRequest, so the same request builder serves both
        // native and interstitial loads.
        adLoader.loadAd(com.ayoubfletcher.consentsdk.ConsentSDK.getAdRequest(this));
    }

    /**
     * Helper function to populate NativeAd View
     */
    private void populateNativeAd(NativeAd nativeAd,
                                  NativeAdView adView) {
        // Registers a video callback whose end handler only calls the default behaviour.
        nativeAd.getMediaContent().getVideoController()
                .setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor(UsageMonitor.textColor));
        ((TextView) adView.getBodyView()).setTextColor(Color.parseColor(UsageMonitor.textColor));
        adView.getCallToActionView().setBackgroundColor(Color.parseColor(UsageMonitor.backgroundColor));

        NativeAd.Image icon = nativeAd.getIcon();

        // Optional assets that the ad lacks are made INVISIBLE rather than GONE, so the layout
        // keeps its space and does not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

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

        // Called after every asset view is filled, so the view is bound to a fully populated ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Function to resize views across multiple screens
     */
    private void resizeViews() {
        // Each call passes a reference width and height to an AdHelper scaling helper; the five
        // stars share the same 66 by 64 pair, and the two data icons share 86 by 87.
        AdHelper.scaleViewToScreen(context, findViewById(R.id.cr_topbar), 1080, 150);
        AdHelper.scaleViewToScreen(context, findViewById(R.id.cr_box1), 1025, 481);
        AdHelper.scaleViewToScreen(context, findViewById(R.id.cr_box2), 1025, 710);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.cr_flag), 189, 189);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.cr_upload_data), 86, 87);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.cr_download_data), 86, 87);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.rateus_logo), 189, 189);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.star1), 66, 64);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.star2), 66, 64);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.star3), 66, 64);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.star4), 66, 64);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.star5), 66, 64);
        AdHelper.scaleViewToScreen(context, findViewById(R.id.nothanks), 247, 92);
        AdHelper.scaleViewToScreen(context, findViewById(R.id.rateus), 247, 92);
        AdHelper.scaleViewByWidth(context, findViewById(R.id.back_frm_con_report), 80, 80);
    }

    /**
     * Refreshes the shown report time every second
     */
    private void startTimeUpdates() {
        // The first tick runs one second after start; onDestroy removes it with
        // removeCallbacksAndMessages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-posting itself first keeps a tick scheduled every 1000 ms for as long as the
                // activity lives.
                handler.postDelayed(this, 1000);

                // While the timer string reads all zeros the label shows UsageMonitor.usageText
                // instead, otherwise it shows the running timer.
                if (UsageMonitor.timerText.equals("00:00:00")) {
                    ((TextView) findViewById(R.id.report_time)).setText(UsageMonitor.usageText);
                } else {
                    ((TextView) findViewById(R.id.report_time)).setText(UsageMonitor.timerText);
                }
            }
        }, 1000);
    }

    /**
     * Chooses between three exits: show a cached interstitial, load one on demand behind a dialog,
     * or leave at once. Every path, including the exception handler, ends with finish() and a
     * start of VPNPRXY_ConnectionActivity, after the ad is dismissed, fails to show or fails to
     * load.
     */
    @Override
    public void onBackPressed() {

        try {
            // The cached path runs only when AdHelper holds an ad and the interstitial id is not
            // the literal "11".
            if (AdHelper.interstitialAd != null && !UsageMonitor.interstitialAdId.equalsIgnoreCase("11")) {
                // Marks the ad as showing before show() is called; the dismissed and failed
                // callbacks reset the flag, ask AdHelper to load the next ad, then leave.
                UsageMonitor.adShowing = true;
                AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        UsageMonitor.adShowing = false;
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();
                        startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        UsageMonitor.adShowing = false;
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();
                        startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the cache as soon as the ad appears, so the same ad cannot be
                        // shown again; a fresh one is requested on dismissal.
                        AdHelper.interstitialAd = null;
                    }
                });
                AdHelper.interstitialAd.show(this);
            } else if (!UsageMonitor.interstitialAdId.equalsIgnoreCase("11") && UsageMonitor.loadAdOnDemand.equalsIgnoreCase("1")) {
                // A non-cancelable dialog blocks input while the ad loads, so the user cannot
                // leave twice.
                final ProgressDialog progressDialog = new ProgressDialog(VPNPRXY_ConnectionReportActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                InterstitialAd.load(this, UsageMonitor.interstitialAdId, com.ayoubfletcher.consentsdk.ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                UsageMonitor.adShowing = false;
                AdHelper.loadInterstitial(getApplicationContext());
                finish();
                startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                UsageMonitor.adShowing = false;
                AdHelper.loadInterstitial(getApplicationContext());
                finish();
                startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        // Same flag handling as the cached path; the dismissed and failed callbacks above reset
        // it.
        UsageMonitor.adShowing = true;
        ad.show(VPNPRXY_ConnectionReportActivity.this);
        // The dialog is closed right after show() is requested, since the ad now covers the
        // screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On load failure the dialog is closed, the cache is refilled in the
                        // background, and the user leaves without an ad.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();
                        startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
                    }
                });

            } else {
                // No ad shown here: the cache is refilled only if empty, then the user leaves at
                // once.
                if(AdHelper.interstitialAd==null){
                    AdHelper.loadInterstitial(getApplicationContext());
                }
                finish();
                startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
            }
        } catch (Exception e) {
            // Any exception in the ad paths falls back to the same exit, so back navigation still
            // works.
            AdHelper.loadInterstitial(getApplicationContext());
            finish();
            startActivity(new Intent(VPNPRXY_ConnectionReportActivity.this, VPNPRXY_ConnectionActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.vpnprxy_activity_connection_report);
        handler = new Handler();
        nativeAdsLayout = findViewById(R.id.flNativeAds);
        shimmerLayout = findViewById(R.id.shimmerEffect);
        // The ad container stays hidden until onNativeAdLoaded makes it visible.
        nativeAdsLayout.setVisibility(View.GONE);
        findViewById(R.id.linerNativeCointer).setBackgroundColor(Color.parseColor(UsageMonitor.secondaryBackgroundColor));
        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(UsageMonitor.backgroundColor));
        bindAdViews();
        // The shimmer placeholder runs only when online and the native id is not "11"; otherwise
        // the whole native section is removed. bindAdViews has already started the load in both
        // cases.
        if (isNetworkConnected() && !UsageMonitor.nativeAdId.equals("11")) {
            shimmerLayout.startShimmer();
            shimmerLayout.setVisibility(View.VISIBLE);
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            findViewById(R.id.native_layout).setVisibility(View.GONE);
        }
        resizeViews();
        // Must run before the country label is set below, since countryNameView is assigned here.
        findTextViews();
        startTimeUpdates();
        // Expands the "USA" and "UK" codes, matched case-insensitively; any other value is shown
        // as stored.
        if (UsageMonitor.countryName.equalsIgnoreCase("USA")) {
            countryNameView.setText("United States");
        } else if (UsageMonitor.countryName.equalsIgnoreCase("UK")) {
            countryNameView.setText("United Kingdom");
        } else {
            countryNameView.setText(UsageMonitor.countryName);
        }
        // Started here and stopped in onDestroy; results reach the screen only while onResume has
        // attached the listener.
        speedMonitor = new SpeedMonitor(SpeedMonitor.MonitorMode.ALL);
        speedMonitor.start();
        ((ImageView) findViewById(R.id.cr_flag)).setImageDrawable(FlagResolver.getFlagDrawable(this, FlagResolver.toCountryCode(UsageMonitor.countryName)));
        // The list order, star1 to star5, matches the indexes that updateRating uses.
        starViews = new ArrayList<View>(Arrays.asList(findViewById(R.id.star1), findViewById(R.id.star2), findViewById(R.id.star3), findViewById(R.id.star4), findViewById(R.id.star5)));
        findViewById(R.id.back_frm_con_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.star1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each star sets rating to its own position, 1 to 5, and repaints the row.
                rating = 1;
                updateRating(rating);
            }
        });
        findViewById(R.id.star2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                updateRating(rating);
            }
        });
        findViewById(R.id.star3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;
                updateRating(rating);
            }
        });
        findViewById(R.id.star4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 4;
                updateRating(rating);
            }
        });
        findViewById(R.id.star5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 5;
                updateRating(rating);
            }
        });
        findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating 0 only shows a prompt, 1 to 3 opens an email draft for feedback, and 4 or
                // 5 opens the app's store page.
                if (rating == 0) {
                    Toast.makeText(context, "Please select a rating..", Toast.LENGTH_SHORT).show();
                } else if (rating <= 3) {
                    // ACTION_SENDTO with a mailto: URI and a fixed package target one mail app; if
                    // no app can handle it, the ActivityNotFoundException is caught and a toast is
                    // shown.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");
                    Uri data = Uri.parse("mailto:");
                    intent.setData(data);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Response For the " + getResources().getString(R.string.app_name) + " Application");
                    intent.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type Here. \n");
                    intent.setPackage("com.google.android.gm");

                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // Tries the market: scheme first and falls back to the web store URL when
                        // no app handles it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }
            }
        });
        findViewById(R.id.nothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only hides the rating box; the chosen rating stays in the field.
                findViewById(R.id.cr_box2).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending clock refresh so the self re-posting runnable stops with the
        // activity, and releases the shown native ad.
        handler.removeCallbacksAndMessages(null);
        // Stops the monitor that onCreate started.
        speedMonitor.stop();
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so speed labels update only while the screen is in the foreground.
        speedMonitor.removeListener(speedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        speedMonitor.addListener(speedListener);
    }

    /**
     * Function to update the rating
     */
    public void updateRating(int rating) {
        // Paints stars by position for a rating of 1 to 5, the range the star listeners pass:
        // indexes 0 to rating-1 are pressed, then the second loop walks from 4 down to rating,
        // marking those unpressed. For rating 3, stars 0, 1 and 2 are pressed and 4 and 3 are
        // unpressed; for rating 5 the second loop does not run.
        for (int i = 0; i < rating; i++) {
            ((ImageView) starViews.get(i)).setImageResource(R.drawable.cr_press);
        }
        for (int i = 4; i > rating - 1; i--) {
            ((ImageView) starViews.get(i)).setImageResource(R.drawable.cr_unpress);
        }
    }

}
