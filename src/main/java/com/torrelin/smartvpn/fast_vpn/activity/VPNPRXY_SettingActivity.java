/*
 * Settings screen with an auto-connect toggle, a country picker popup, share, rate and privacy
 * policy buttons, and a back flow that may show a full-screen interstitial ad before closing.
 * State lives mostly in Preferences, which updateUi reads to set the toggle image and row
 * visibility. The picker fills countryNames from ClientRegistry.servers and writes the chosen name
 * and that server's key back to Preferences. onBackPressed chooses between a preloaded ad, an ad
 * loaded on demand behind a progress dialog, or closing at once, and shares ad-on-screen state
 * through UsageMonitor.adShowing.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.torrelin.smartvpn.VPNPRXY_SplashScreen;
import com.torrelin.smartvpn.fast_vpn.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.fenvevel.ClientRegistry;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;
import org.fenvevel.ads.AdHelper;
import org.fenvevel.android.client.Server;

public class VPNPRXY_SettingActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Holds the elapsedRealtime of the last accepted tap. The share, rate and privacy buttons all
     * use it, so a second tap on any of them within 1000 ms is dropped. For example, a tap at 5000
     * followed by one at 5600 gives 600 < 1000, so the second is ignored; a tap at 6200 is
     * accepted.
     */
    private long lastClickTime = 0;

    ImageView toggleImage;
    /**
     * Copy of Preferences.getAutoConnect, refreshed on each updateUi call.
     */
    boolean autoConnectEnabled = false;
    Context context = this;
    /**
     * Kept so that tapping the country selector again closes the open popup instead of opening a
     * second one. Stays null until the first open.
     */
    PopupWindow countryPopup = null;
    /**
     * Server names in ClientRegistry.servers order. The picker depends on this order because a
     * row's position also indexes ClientRegistry.servers.
     */
    ArrayList countryNames = new ArrayList();

    ImageView btnShareApp, btnRateApp, btnPrivacyPolicy;
    WebView privacyWebView;



    /**
     * Returns true only when the connectivity service reports an active network that is connected.
     * A null active network yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void scaleViews() {
        AdHelper.scaleViewByWidth(this, findViewById(R.id.back), 80, 80);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.hm_sc_topbar), 1080, 150);
        AdHelper.scaleViewToScreen(this, toggleImage, 150, 72);

        AdHelper.scaleViewToScreen(this, findViewById(R.id.imageView2), 300, 90);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.imageView5), 25, 19);
        AdHelper.scaleViewToScreen(this, btnShareApp, 1000, 180);
        AdHelper.scaleViewToScreen(this, btnRateApp, 1000, 180);
        AdHelper.scaleViewToScreen(this, btnPrivacyPolicy, 1000, 180);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.relativeLayout3), 1000, 180);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.relativeLayout4), 1000, 180);
    }

    /**
     * Rebuilds the list from scratch; clearing it first keeps a repeated call from adding
     * duplicate names. An empty server list leaves the popup with no rows.
     */
    private void loadCountries() {
        countryNames.clear();
        for (Server serverEntry : ClientRegistry.servers) {
            countryNames.add(serverEntry.getName());
        }
    }

    /**
     * The in-page policy WebView takes priority: if it is visible, back only hides it and the
     * activity stays open. Otherwise UsageMonitor.skipAds decides whether an interstitial is shown
     * before finish.
     */
    @Override
    public void onBackPressed() {
        if (privacyWebView.getVisibility() == View.VISIBLE) {
            privacyWebView.setVisibility(View.GONE);
        } else {
            if (!UsageMonitor.skipAds) {
                try {

                    // A preloaded shared ad is preferred. The value "11" in fullscreenSettingBack
                    // turns off both ad paths and leads to a plain close.
                    if (AdHelper.interstitialAd != null && !VPNPRXY_SplashScreen.fullscreenSettingBack.equalsIgnoreCase("11")) {
                        // The flag is set before show so other code knows an ad is on screen. Both
                        // the dismiss and the failure callbacks clear it, request a new shared ad
                        // and close the activity.
                        UsageMonitor.adShowing = true;
                        AdHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                UsageMonitor.adShowing = false;
                                AdHelper.loadInterstitial(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the shared reference as soon as the ad is shown, so the
                                // same ad object is not shown twice. The dismiss callback then
                                // loads a replacement.
                                AdHelper.interstitialAd = null;

                            }
                        });
                        AdHelper.interstitialAd.show(this);

                    } else if (!VPNPRXY_SplashScreen.fullscreenSettingBack.equalsIgnoreCase("11") && VPNPRXY_SplashScreen.showPopup.equalsIgnoreCase("1")) {
                        // No ad is cached. When showPopup is "1", a non-cancelable dialog covers
                        // the wait while an ad loads, with fullscreenSettingBack passed as its
                        // unit id.
                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // The dialog is dismissed on both load outcomes. A failed load still
                        // requests a shared ad and finishes, so the back press still leaves the
                        // screen.
                        InterstitialAd.load(this, VPNPRXY_SplashScreen.fullscreenSettingBack, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        finish();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        UsageMonitor.adShowing = false;
                                        AdHelper.loadInterstitial(getApplicationContext());
                                        finish();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                // Set just before show, as in the preloaded path; the callbacks
                                // above clear it again.
                                UsageMonitor.adShowing = true;
                                ad.show(VPNPRXY_SettingActivity.this);

                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                AdHelper.loadInterstitial(getApplicationContext());
                                finish();

                            }
                        });
                    } else {
                        // Neither ad path applies, so a fresh interstitial is requested for later
                        // use and the screen closes.
                        AdHelper.loadInterstitial(getApplicationContext());
                        finish();

                    }
                } catch (Exception e) {

                    // Any exception in the ad code falls back to a plain reload and finish, so the
                    // back press still closes the screen.
                    AdHelper.loadInterstitial(getApplicationContext());
                    finish();

                }

            } else {
                // Ads are skipped: a load is started only when no interstitial is cached, and the
                // screen closes without showing anything.
                try {
                    if (AdHelper.interstitialAd == null) {
                        AdHelper.loadInterstitial(getApplicationContext());
                    }
                }catch (NullPointerException ignored){

                }
                finish();

            }
        }


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The view lookups below work only after the layout is set, and scaleViews and updateUi
        // both depend on those views.
        setContentView(R.layout.vpnprxy_activity_setting);

        privacyWebView = findViewById(R.id.privacy_webview);
        toggleImage = findViewById(R.id.img);
        btnShareApp = findViewById(R.id.btn_share_app);
        btnRateApp = findViewById(R.id.btn_rate_app);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        scaleViews();
        // Runs before the listeners are attached, so the toggle image and the rows match the
        // stored preference as soon as the screen opens.
        updateUi();

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling needs a network. The new value is written to Preferences, and the UI is
                // then re-read from Preferences rather than from the local field.
                if (isNetworkAvailable()) {
                    Preferences.setAutoConnect(!Preferences.getAutoConnect());
                    updateUi();
                } else {
                    Toast.makeText(context, "Check your internet connection.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Builds the store listing link from this app's package name and offers it as
                // plain text through the system chooser.
                String shareString =
                    "https://play.google.com/store/apps/details?id="
                        + context.getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Tries the market: scheme first. If no app can handle it, the same listing opens
                // as a web URL.
                try {
                    startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "market://details?id="
                                                    + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "https://play.google.com/store/apps/details?id="
                                                    + context.getPackageName())));
                }
            }
        });

        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Resets AdHelper.clickCount before opening the policy screen.
                AdHelper.clickCount = 0;

                startActivity(new Intent(context, VPNPRXY_PrivacyPolicyActivity.class));
            }
        });

        findViewById(R.id.selectedCountryBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast is shown. With a network, a tap on an open popup
                // closes it; otherwise a new popup is built.
                if (isNetworkAvailable()) {
                    if (countryPopup != null && countryPopup.isShowing()) {
                        countryPopup.dismiss();
                        return;
                    }

                    view = LayoutInflater.from(context).inflate(R.layout.vpnprxy_country_popup, null, false);
                    // The screen size is refreshed before scaleWidth(512) computes the popup
                    // width.
                    AdHelper.refreshScreenSize(getApplicationContext());

                    // The final true makes the popup focusable. Together with the transparent
                    // background and outside-touchable, this lets a tap outside close it.
                    countryPopup = new PopupWindow(view, AdHelper.scaleWidth(512), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    countryPopup.setContentView(view);
                    countryPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    countryPopup.setOutsideTouchable(true);

                    ListView listView = (ListView) view.findViewById(R.id.rv);


                    // Names are loaded only while the list is empty, so later opens reuse the
                    // first snapshot of the servers.
                    if (countryNames.size() == 0) loadCountries();
                    ArrayAdapter itemsAdapter = new ArrayAdapter<>(context, R.layout.vpnprxy_item_view, R.id.txt_view);
                    itemsAdapter.addAll(countryNames);
                    listView.isItemChecked(2);
                    listView.setAdapter(itemsAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ((TextView) findViewById(R.id.selectedCountry)).setText(countryNames.get(position).toString());
                            // The row position picks both the saved name and the key from
                            // ClientRegistry.servers at that index, so the two lists must share
                            // order and length.
                            Preferences.setCountryName(countryNames.get(position).toString());
                            Preferences.setKey(ClientRegistry.servers.get(position).getKey());
                            countryPopup.dismiss();
                        }
                    });
                    // -1 keeps the platform's default popup animation. The popup drops below the
                    // selector, aligned to its end edge.
                    countryPopup.setAnimationStyle(-1);
                    countryPopup.showAsDropDown(findViewById(R.id.selectedCountryBg), 0, 0, Gravity.END);
                } else {
                    Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the toggle to the on or off drawable from the stored preference. The country selector
     * is GONE when auto-connect is on and INVISIBLE when it is off, where it still takes up its
     * space. relativeLayout4 follows VPNPRXY_SplashScreen.showSetAutoButton, while relativeLayout3
     * ends up GONE in every branch.
     */
    public void updateUi() {
        autoConnectEnabled = Preferences.getAutoConnect();

        String message = "setUi: " + autoConnectEnabled;

        if (autoConnectEnabled) {
            toggleImage.setImageResource(R.drawable.s_on);
            findViewById(R.id.selectedCountryBg).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout3).setVisibility(View.GONE);

        } else {
            toggleImage.setImageResource(R.drawable.s_off);
            findViewById(R.id.selectedCountryBg).setVisibility(View.INVISIBLE);
            findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
        }

        if (VPNPRXY_SplashScreen.showSetAutoButton) {
            findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout4).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout4).setVisibility(View.GONE);
        }
    }


}
