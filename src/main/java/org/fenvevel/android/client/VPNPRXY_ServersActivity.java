/*
 * Lists the servers from ClientRegistry.servers in a RecyclerView and handles what happens when
 * one is picked and when the user leaves. The activity is passed to ServerListAdapter as the
 * ServerSelectListener. onServerSelected compares today's stored data usage with dataLimitMb, then
 * sets result code 14 with an intent for serverSelectedAction and may show an interstitial before
 * finishing. Back presses refresh the shared medium banner and try an interstitial on alternate
 * presses, counted in the shared backPressCount. Ad state lives in static fields of UsageMonitor
 * and AdHelper, so it is shared with other screens such as the location screen.
 */
package org.fenvevel.android.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import org.fenvevel.ClientRegistry;
import org.fenvevel.Preferences;

import static org.fenvevel.UsageMonitor.alternateBackAds;
import static org.fenvevel.UsageMonitor.backPressCount;
import static org.fenvevel.UsageMonitor.dataLimitMb;
import static org.fenvevel.UsageMonitor.adShowing;
import static org.fenvevel.UsageMonitor.loadAdOnDemand;
import static org.fenvevel.UsageMonitor.mediumBannerAdUnitId;
import static org.fenvevel.UsageMonitor.serverSelectAdUnitId;
import static org.fenvevel.UsageMonitor.serverSelectedAction;
import static org.fenvevel.UsageMonitor.serversBackAdUnitId;
import static org.fenvevel.ads.AdHelper.interstitialAd;
import static org.fenvevel.ads.AdHelper.loadInterstitial;
import static org.fenvevel.ads.AdHelper.loadMediumBanner;
import static org.fenvevel.ads.AdHelper.mediumBanner;
import static org.fenvevel.ads.AdHelper.scaleViewByWidth;
import static org.fenvevel.ads.AdHelper.scaleViewToScreen;

public class VPNPRXY_ServersActivity extends AppCompatActivity implements ServerSelectListener {
    /**
     * Filled from the layout in onCreate; it receives the adapter and a vertical
     * LinearLayoutManager.
     */
    RecyclerView recyclerView;
    /**
     * The activity itself, passed to the scaling calls.
     */
    Context context = this;

    /**
     * Looks views up by id, so it runs after setContentView; the numbers are the width and height
     * pairs given to AdHelper's scaling calls.
     */
    private void setupViews() {
        scaleViewToScreen(context, findViewById(R.id.country_list_lyt_topbar), 1080, 150);
        scaleViewToScreen(context, findViewById(R.id.btn_free_countries), 324, 108);
        scaleViewToScreen(context, findViewById(R.id.btn_premium_countries), 324, 108);
        scaleViewToScreen(context, findViewById(R.id.counties_type_lyt), 998, 157);

        scaleViewByWidth(context, findViewById(R.id.back_frm_countrylist), 80, 80);
    }

    /**
     * This method call when user selects any server from list
     */

    @Override
    public void onServerSelected(int serverId) {
        // Today's date is formatted as yyyy-MM-dd and compared with the stored date as a plain
        // string.
        String currentDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        // When the stored date is not today, the usage figure is not checked at all, and the else
        // branch at the end goes straight to setting the result.
        if (Preferences.getDate().equals(currentDate)) {
            // The stored usage is text; a value that does not parse as a number throws
            // NumberFormatException out of this method.
            double currentDataUsage = Double.parseDouble(Preferences.getDataUsage());
            // Equal counts as over. With usage "500" and dataLimitMb 500, the toast shows, no
            // result is set and the screen stays open; at "499.5" the selection goes ahead.
            if (currentDataUsage >= dataLimitMb) {
                Toast.makeText(getApplicationContext(), "Limit Exceeded\n Can't Connect", Toast.LENGTH_LONG).show();
            } else {
                // The result is set before any ad, so whichever path calls finish, the caller
                // receives code 14 and this intent.
                Intent result = new Intent(serverSelectedAction);
                setResult(14, result);
                try {
                    // A preloaded interstitial is shown when serverSelectAdUnitId is not "11"; the
                    // dismiss and show-failure callbacks lower adShowing, start the next preload
                    // and finish.
                    if(interstitialAd!=null&&!serverSelectAdUnitId.equalsIgnoreCase("11")){
                        adShowing=true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                adShowing=false;
                                loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                adShowing=false;
                                loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown, so later null checks see that the cached ad
                                // is used up.
                                interstitialAd = null;
                            }

                        });
                        interstitialAd.show(VPNPRXY_ServersActivity.this);
                    }else if(!serverSelectAdUnitId.equalsIgnoreCase("11")&&loadAdOnDemand.equalsIgnoreCase("1")){
                        // With no preloaded ad and loadAdOnDemand "1", a non-cancellable dialog
                        // stays up while an ad for serverSelectAdUnitId loads. That ad lives only
                        // in the callback parameter, which shadows the shared field.
                        ProgressDialog progressDialog=new ProgressDialog(VPNPRXY_ServersActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        InterstitialAd.load(VPNPRXY_ServersActivity.this, serverSelectAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ServersActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        adShowing=false;
                                        loadInterstitial(getApplicationContext());
                                        finish();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        adShowing=false;
                                        loadInterstitial(getApplicationContext());
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }

                                });
                                // adShowing is raised only after loading, and the dialog is
                                // dismissed right after show is called.
                                adShowing=true;
                                interstitialAd.show(VPNPRXY_ServersActivity.this);
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A load failure dismisses the dialog, starts a normal preload and
                                // finishes without an ad.
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                loadInterstitial(getApplicationContext());
                                finish();
                            }
                        });
                    } else{
                        // With no ad to show, a preload starts only if none is cached, and the
                        // screen closes at once.
                        if (interstitialAd == null) {
                            loadInterstitial(getApplicationContext());
                        }
                        finish();
                    }


                } catch (Exception e) {
                    // Any exception still finishes the screen, so the result set above is still
                    // returned.
                    if (interstitialAd == null) {
                        loadInterstitial(getApplicationContext());
                    }
                    finish();
                }
            }
        } else {
            // Same flow as above without the usage check, for a stored date other than today.
            Intent result = new Intent(serverSelectedAction);
            setResult(14, result);
            try {
                if(interstitialAd!=null&&!serverSelectAdUnitId.equalsIgnoreCase("11")){
                    adShowing=true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adShowing=false;
                            loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adShowing=false;
                            loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }

                    });
                    interstitialAd.show(VPNPRXY_ServersActivity.this);
                }else if(!serverSelectAdUnitId.equalsIgnoreCase("11")&&loadAdOnDemand.equalsIgnoreCase("1")){
                    ProgressDialog progressDialog=new ProgressDialog(VPNPRXY_ServersActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(VPNPRXY_ServersActivity.this, serverSelectAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ServersActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    adShowing=false;
                                    loadInterstitial(getApplicationContext());
                                    finish();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    adShowing=false;
                                    loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }

                            });
                            adShowing=true;
                            interstitialAd.show(VPNPRXY_ServersActivity.this);
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });
                }else {
                    if (interstitialAd == null) {
                        loadInterstitial(getApplicationContext());
                    }
                    finish();
                }


            } catch (Exception e) {
                if (interstitialAd == null) {
                    loadInterstitial(getApplicationContext());
                }
                finish();
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Same banner refresh as on the location screen: the shared medium banner is destroyed and
        // reloaded unless its id is "11". Any exception is ignored so back handling continues.
        try {
            mediumBanner.destroy();
            mediumBanner = null;
            if (!mediumBannerAdUnitId.equals("11")) {
                loadMediumBanner(VPNPRXY_ServersActivity.this, mediumBannerAdUnitId);
            }
        } catch (Exception ignored) {
        }

        // With alternateBackAds "0", the counter is reset on every press, so the even test below
        // always passes and an ad is tried each time.
        if(alternateBackAds.equalsIgnoreCase("0")){
            backPressCount=0;
        }

        // Example with alternation on and the counter at 0: this press takes the ad path and the
        // counter becomes 1. The next press finds 1, finishes without an ad and makes it 2.
        if (backPressCount % 2 == 0){
            try {
                // Shown only when a preloaded ad exists and serversBackAdUnitId is not "11"; the
                // callbacks lower adShowing, preload the next ad and finish.
                if(interstitialAd!=null&&!serversBackAdUnitId.equalsIgnoreCase("11")){
                    adShowing=true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adShowing=false;
                            loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            adShowing=false;
                            loadInterstitial(getApplicationContext());
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }

                    });
                    interstitialAd.show(VPNPRXY_ServersActivity.this);
                }else if(!serversBackAdUnitId.equalsIgnoreCase("11")&&loadAdOnDemand.equalsIgnoreCase("1")){
                    // On-demand load for serversBackAdUnitId behind a non-cancellable dialog, used
                    // when nothing is preloaded and loadAdOnDemand is "1".
                    ProgressDialog progressDialog=new ProgressDialog(VPNPRXY_ServersActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(VPNPRXY_ServersActivity.this, serversBackAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_ServersActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    adShowing=false;
                                    loadInterstitial(getApplicationContext());
                                    finish();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    adShowing=false;
                                    loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }

                            });
                            adShowing=true;
                            interstitialAd.show(VPNPRXY_ServersActivity.this);
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });

                }else {
                    // With no ad available, a preload starts if none is cached and the screen
                    // closes.
                    if (interstitialAd == null) {
                        loadInterstitial(getApplicationContext());
                    }
                    finish();
                }
            }catch (Exception e){
                // Unlike the other fallbacks here, an exception starts a preload without checking
                // for a cached ad.
                loadInterstitial(getApplicationContext());
                finish();
            }


        }else{
            // On an odd count the screen closes without an ad and without any preload.
            finish();
        }


        // finish only schedules the close, so this line runs on both branches and counts every
        // press, including those whose ad is still loading.
        backPressCount++;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_servers);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        setupViews();

        // The adapter gets the shared server list and this activity as its ServerSelectListener.
        ServerListAdapter listAdapter = new ServerListAdapter(ClientRegistry.servers, this);
        recyclerView.setAdapter(listAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The on-screen back view goes through onBackPressed, so it also advances the alternation
        // counter.
        findViewById(R.id.back_frm_countrylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }
}
