/*
 * Shows where the current connection appears to come from. It picks an IP, asks LocationApi about
 * it, fills the text views and flag, and marks the place on a Google map. Control runs from
 * onCreate to a worker thread that chooses the IP, then back to the main thread in
 * loadLocationInfo, into the Retrofit callback, then loadMap and finally onMapReady. The fields
 * ipAddress and location carry the data between these steps. Separately, it places a
 * medium-rectangle banner in the ad container. Leaving, by the system back action or the on-screen
 * back view, refreshes the shared banner and may show an interstitial before the activity
 * finishes.
 */
package org.fenvevel.android.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.fenvevel.FlagResolver;
import org.fenvevel.Preferences;
import org.fenvevel.api.LocationApi;
import org.fenvevel.api.ServiceRegistry;

import static org.fenvevel.UsageMonitor.locationBannerAdUnitId;
import static org.fenvevel.UsageMonitor.adShowing;
import static org.fenvevel.UsageMonitor.loadAdOnDemand;
import static org.fenvevel.UsageMonitor.locationBackAdUnitId;
import static org.fenvevel.UsageMonitor.mediumBannerAdUnitId;
import static org.fenvevel.UsageMonitor.skipBackAd;
import static org.fenvevel.ads.AdHelper.dpToPx;
import static org.fenvevel.ads.AdHelper.interstitialAd;
import static org.fenvevel.ads.AdHelper.loadInterstitial;
import static org.fenvevel.ads.AdHelper.loadMediumBanner;
import static org.fenvevel.ads.AdHelper.mediumBanner;
import static org.fenvevel.ads.AdHelper.scaleViewByWidth;
import static org.fenvevel.ads.AdHelper.scaleViewToScreen;

public class VPNPRXY_LocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Holds the map handed to onMapReady; it is assigned only after a location has been marked.
     */
    private GoogleMap map;
    /**
     * Found by id in onCreate; loadMap uses it, so it must be set before the location response
     * arrives.
     */
    SupportMapFragment mapFragment;
    /**
     * The activity itself, used for toasts, scaling calls and system services.
     */
    Context context = this;
    /**
     * Stays null until a location response parses; onMapReady checks it before placing markers.
     */
    LatLng location = null;


    /**
     * Written on the worker thread started in onCreate and read on the main thread by
     * loadLocationInfo; null when the public IP fetch fails.
     */
    String ipAddress;

    /**
     * Taken from ServiceRegistry in onCreate, before the worker thread that leads to its use
     * starts.
     */
    LocationApi locationApi;

    /**
     * Only built when the shared medium banner cannot be reused.
     */
    AdView adView;
    private FrameLayout adContainer;

    /**
     * Shows the lookup key, then asks the location service for details of ipAddress. When
     * ipAddress is null (no VPN and no public IP fetched), it shows a toast and returns without
     * any request, so location stays null and the map is never loaded.
     */
    private void loadLocationInfo() {
        // An empty string, which fetchPublicIp returns for a reply other than 200, passes this
        // check and is sent as the lookup key.
        if (ipAddress == null) {
            Toast.makeText(context, "Unable to catch location.", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView txtCurrentCountryName = findViewById(R.id.txtCurrentCountryName);
        txtCurrentCountryName.setText(ipAddress);

        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why the callbacks can touch views directly.
        Call<JsonObject> call = locationApi.getLocationInfo(ipAddress);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any problem reading the reply lands in the catch below: a null body, a missing
                // field (get returns null and getAsString then throws) or a lat or lon that is not
                // a number. For example, lat "40.7" and lon "-74.0" give LatLng(40.7, -74.0).
                try {
                    String lat = response.body().get("lat").getAsString();
                    String lon = response.body().get("lon").getAsString();
                    String country = response.body().get("country").getAsString();
                    String region = response.body().get("regionName").getAsString();
                    String cityName = response.body().get("city").getAsString();
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    // location is set before the views are filled, so an exception later in this
                    // block, such as from the flag lookup, leaves location set but skips loadMap.
                    location = latLng;
                    TextView txtCity = findViewById(R.id.txtCity);txtCity.setText( "City : " + cityName);

                    TextView txtCountry = findViewById(R.id.txtCountry);txtCountry.setText("Country : \n" + country);

                    TextView txtRegion = findViewById(R.id.txtRegion);txtRegion.setText("Region : \n" + region);

                    TextView txtlat = findViewById(R.id.txtLatitude);txtlat.setText("Latitude\n" + lat);
                    TextView txtlon = findViewById(R.id.txtLongitude);txtlon.setText("Longitude\n" + lon);
                    ImageView img_flag = findViewById(R.id.flag);
                    // The country name from the reply is turned into a code by FlagResolver, and
                    // that code picks the drawable.
                    img_flag.setImageDrawable(FlagResolver.getFlagDrawable(context, FlagResolver.toCountryCode(country)));
                    // The map is requested only here, after location is set, so onMapReady
                    // normally has a position to mark.
                    loadMap();
                } catch (Exception e) {
                    Toast.makeText(VPNPRXY_LocationActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for transport failures such as no network or a timeout; the map is never
                // requested on this path.
                Toast.makeText(VPNPRXY_LocationActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills ad_view_container with a medium-rectangle banner and sizes layADs to that banner's
     * height. The shared mediumBanner from AdHelper is reused only when its tag is Boolean true. A
     * null banner, any other tag, or a NullPointerException on the way instead builds a fresh
     * AdView with locationBannerAdUnitId and requests an ad with ConsentSDK's request. The height
     * is AdSize.MEDIUM_RECTANGLE's 250 dp passed through dpToPx, so the box matches the ad
     * whichever branch runs.
     */
    private void loadAd() {
        try {
            if (mediumBanner != null) {
                if (mediumBanner.getTag() != null && mediumBanner.getTag() instanceof Boolean && (((Boolean) mediumBanner.getTag())).equals(true)) {
                    adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
                    adContainer.removeAllViews();
                    // A view can have only one parent, and addView throws IllegalStateException
                    // for a child that is still attached, so the shared banner is detached from
                    // the screen that last held it.
                    if (mediumBanner.getParent() != null) {
                        ((ViewGroup) mediumBanner.getParent()).removeView(mediumBanner);
                    }
                    adContainer.addView(mediumBanner);
                    View layADs = findViewById(R.id.layADs);
                    int height = (int) dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), VPNPRXY_LocationActivity.this);
                    layADs.getLayoutParams().height = height;
                } else {
                    adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
                    adContainer.removeAllViews();
                    // The unit id and size are set before loadAd, which the ads SDK requires.
                    adView = new AdView(this);
                    adView.setAdUnitId(locationBannerAdUnitId);
                    adContainer.addView(adView);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    View layADs = findViewById(R.id.layADs);
                    int height = (int) dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), VPNPRXY_LocationActivity.this);
                    layADs.getLayoutParams().height = height;
                    AdRequest adRequest = ConsentSDK.getAdRequest(VPNPRXY_LocationActivity.this);
                    adView.loadAd(adRequest);
                }

            } else {
                adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
                adContainer.removeAllViews();
                adView = new AdView(this);
                adView.setAdUnitId(locationBannerAdUnitId);
                adContainer.addView(adView);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                View layADs = findViewById(R.id.layADs);
                int height = (int) dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), VPNPRXY_LocationActivity.this);
                layADs.getLayoutParams().height = height;
                AdRequest adRequest = ConsentSDK.getAdRequest(VPNPRXY_LocationActivity.this);
                adView.loadAd(adRequest);
            }
        } catch (NullPointerException e) {
            // Same fresh-banner setup as the branches above, used when any of them hits a null.
            adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
            adContainer.removeAllViews();
            adView = new AdView(this);
            adView.setAdUnitId(locationBannerAdUnitId);
            adContainer.addView(adView);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            View layADs = findViewById(R.id.layADs);
            int height = (int) dpToPx(AdSize.MEDIUM_RECTANGLE.getHeight(), VPNPRXY_LocationActivity.this);
            layADs.getLayoutParams().height = height;
            AdRequest adRequest = ConsentSDK.getAdRequest(VPNPRXY_LocationActivity.this);
            adView.loadAd(adRequest);
        }

    }

    /**
     * Scales views found by id, so it must run after setContentView; the width and height numbers
     * are handed to AdHelper's scaling calls, whose rules live there.
     */
    private void scaleViews() {
        scaleViewToScreen(context, findViewById(R.id.location_act_topbar), 1080, 150);
        scaleViewToScreen(context, findViewById(R.id.location_act_topbar), 1080, 150);
        scaleViewToScreen(context, findViewById(R.id.loc_act_ipbox), 749, 155);

        scaleViewByWidth(context, findViewById(R.id.flag), 131, 131);
        scaleViewByWidth(context, findViewById(R.id.map), 777, 777);


        scaleViewByWidth(context, findViewById(R.id.img_latitude), 86, 87);
        scaleViewByWidth(context, findViewById(R.id.img_longitude), 86, 87);


        scaleViewToScreen(context, findViewById(R.id.view2), 4, 131);
        scaleViewToScreen(context, findViewById(R.id.view3), 858, 4);

        scaleViewByWidth(context, findViewById(R.id.back_frm_loc_act), 80, 80);
    }

    /**
     * Reports whether a VPN network is connected or connecting. getNetworkInfo(TYPE_VPN) returns
     * null when no VPN network exists.
     */
    public Boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Fetches the public IP as text from the IP check address. It returns null when there is no
     * connected network, the status is not 200, or any exception occurs.
     */
    public String fetchPublicIp(final Context context) {

        // The network state is read on the calling thread before the task is built; the task only
        // checks this snapshot.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    StringBuilder sb = new StringBuilder();
                    String inputLine;
                    HttpURLConnection urlConnection = null;
                    try {
                        // The address can be replaced through the system property
                        // smartvpn.ipCheckUrl; otherwise the default IP check address is used.
                        URL url = new URL(System.getProperty("smartvpn.ipCheckUrl", "https://checkip.amazonaws.com/"));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("User-Agent", "Android-device");
                        // 15 * 1000 = 15000 ms for each of the read and connect timeouts.
                        urlConnection.setReadTimeout(15 * 1000);
                        urlConnection.setConnectTimeout(15 * 1000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();

                        int responseCode = urlConnection.getResponseCode();
                        // Any status other than 200 skips reading, so the empty builder turns into
                        // "" at the return below, not null.
                        if (responseCode == HttpURLConnection.HTTP_OK) {

                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                                while ((inputLine = br.readLine()) != null) {
                                    sb.append(inputLine);
                                }
                            }
                        }

                        return sb.toString();


                    } catch (Exception e) {
                        // Timeouts, lookup and I/O errors are printed here and fall through to the
                        // null return after the finally block.
                        e.printStackTrace();
                    } finally {
                        // Runs on success and failure alike; on success the return value is
                        // already computed before the connection is closed.
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                }
                return null;
            }
        });

        // The request runs on its own thread, but get() below blocks the caller until it finishes,
        // up to about 30 s (15 s connect plus 15 s read), so callers call this off the UI thread.
        new Thread(futureTask).start();

        // call() catches its own exceptions, so this mainly covers an interrupt of the waiting
        // thread, which also yields null.
        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getMapAsync calls onMapReady on the main thread once the map is ready; mapFragment must
     * already be set.
     */
    public void loadMap() {
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onBackPressed() {
        // Destroys the shared medium banner and starts loading a new one with mediumBannerAdUnitId
        // unless that id is "11". Any exception here, such as mediumBanner already being null, is
        // swallowed so the back handling below still runs.
        try {
            mediumBanner.destroy();
            mediumBanner = null;
            if (!mediumBannerAdUnitId.equals("11")) {
                loadMediumBanner(VPNPRXY_LocationActivity.this, mediumBannerAdUnitId);
            }
        } catch (Exception ignored) {
        }
        // With skipBackAd false, an interstitial for leaving this screen is tried; every path
        // below ends in finish, either at once or from an ad callback.
        if (!skipBackAd) {
            try {
                // A preloaded ad in AdHelper is shown when the unit id is not "11". adShowing is
                // raised before show and lowered by the dismiss or show-failure callback, which
                // also starts loading the next interstitial and finishes the activity.
                if(interstitialAd!=null&&!locationBackAdUnitId.equalsIgnoreCase("11")){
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
                            // The shared field is cleared once the ad is on screen, so later null
                            // checks treat it as used up.
                            interstitialAd = null;
                        }

                    });
                    interstitialAd.show(VPNPRXY_LocationActivity.this);
                }else if(!locationBackAdUnitId.equalsIgnoreCase("11")&&loadAdOnDemand.equalsIgnoreCase("1")){
                    // On-demand path, used when no ad is preloaded and loadAdOnDemand is "1": a
                    // dialog that cannot be cancelled covers the wait while an ad for
                    // locationBackAdUnitId loads. The callback's interstitialAd parameter shadows
                    // the shared field, so the shared field is not touched on this path.
                    ProgressDialog progressDialog=new ProgressDialog(VPNPRXY_LocationActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    InterstitialAd.load(VPNPRXY_LocationActivity.this, locationBackAdUnitId, ConsentSDK.getAdRequest(VPNPRXY_LocationActivity.this), new InterstitialAdLoadCallback() {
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
                            // Unlike the preloaded path, adShowing is raised only once the ad has
                            // loaded, so it stays false during the wait.
                            adShowing=true;
                            interstitialAd.show(VPNPRXY_LocationActivity.this);
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load dismisses the dialog, starts a normal preload and
                            // leaves without an ad.
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });

                }else {
                    // With no usable ad and no on-demand loading, a preload starts for next time
                    // and the screen closes at once.
                    loadInterstitial(getApplicationContext());
                    finish();
                }
            } catch (Exception e) {
                // Any exception while setting up the ad still leaves the screen, after starting a
                // preload.
                loadInterstitial(getApplicationContext());
                finish();
            }

        } else {
            try {
                // With skipBackAd set, no ad is shown; a preload starts only when none is cached,
                // then the activity finishes.
                if (interstitialAd == null) {
                    loadInterstitial(getApplicationContext());
                }
            } catch (NullPointerException e) {
            }

            finish();
        }
    }


    /**
     * Layout and scaling come before any view lookup. ipAddress is set on a worker thread
     * before loadLocationInfo() reads it on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_location);
        scaleViews();

        // Must be set here, before the worker thread is started, since loadLocationInfo uses it.
        locationApi = ServiceRegistry.getInstance().get(LocationApi.class);

        // With a VPN up, the stored host IP (the server) is looked up; otherwise the device's own
        // public IP is used. The IP fetch blocks, so this runs off the main thread and the
        // location call is made back on the main thread.
        new Thread(() -> {
            if (isConnected()) {
                ipAddress = Preferences.getHostIp();
            } else {
                ipAddress = fetchPublicIp(this);
            }
            // call api to get location information
            runOnUiThread(this::loadLocationInfo);
        }).start();

        // The banner is set up on the main thread right away and does not wait for the IP lookup.
        loadAd();

        // This second fetch discards its result; it too runs off the main thread.
        new Thread(() -> fetchPublicIp(this)).start();

        // mapFragment is assigned before loadLocationInfo() runs, which is posted to the main thread
        // and so comes after onCreate.
        mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);



        // The on-screen back view reuses onBackPressed, so both ways out go through the same ad
        // handling.
        findViewById(R.id.back_frm_loc_act).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null location shows a toast and leaves the map without markers.
        if (location == null) {
            Toast.makeText(context, "Unable to find the location", Toast.LENGTH_SHORT).show();
            return;
        }
        // Two markers, titled "Server" and "Current Location", go on the same position, and the
        // camera moves to zoom level 10 centred on it.
        googleMap.addMarker(new MarkerOptions().position(location).title("Server"));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));

        map = googleMap;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
        map.addMarker(new MarkerOptions().position(location).title("Current Location"));
    }
}
