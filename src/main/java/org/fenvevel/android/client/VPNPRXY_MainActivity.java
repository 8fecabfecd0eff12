package org.fenvevel.android.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.fenvevel.ClientRegistry;
import org.fenvevel.OutlinePlugin;
import org.fenvevel.Preferences;
import org.fenvevel.UsageMonitor;

/**
 * Hosts the WebView that runs the VPN page; the page calls OutlinePlugin. The splash starts it for
 * result: it loads the page after urlLoadDelay and, webLoadDelay later, connects when auto-connect
 * is on, returns RESULT_OK and finishes. The WebView stays in webView for the screens that call
 * the page.
 */
public class VPNPRXY_MainActivity extends AppCompatActivity {
    /**
     * Static, so the screens that drive the page keep reaching this WebView after the activity has
     * finished.
     */
    public static WebView webView;
    public static boolean active = false;
    public static VPNPRXY_MainActivity instance;
    public static Context context;
    public static long urlLoadDelay = 500, webLoadDelay = 2000;
    public static int denyCountServer;
    public static String connectionStatus;
    public static int i;
    static boolean ready = false;

    /**
     * Turns true once the second delay has run and stays true, since nothing here sets it back.
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * True while a VPN network is connected or connecting.
     */
    public static boolean isVpnConnected() {
        // context is only set in onCreate, so this needs the screen to have been created once.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        active = true;
        // The list is read only while the registry is empty, so creating the screen again does not
        // add the servers twice.
        if (ClientRegistry.servers.isEmpty()) {
            try (InputStreamReader reader = new InputStreamReader(getAssets().open("servers.json"), "UTF-8")) {
                ArrayList<Server> servers = new Gson().fromJson(reader, new TypeToken<ArrayList<Server>>() {}.getType());
                ClientRegistry.servers.addAll(servers);
                // The screens show the chosen server's name.
                UsageMonitor.countryName = OutlinePlugin.chosenServer().getName();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts call the plugin by this name.
        webView.addJavascriptInterface(new OutlinePlugin(this), "OutlinePlugin");
        setContentView(webView);

        final Handler handler = new Handler();
        // Both delays run in turn on the main looper. The page loads after urlLoadDelay (500 ms)
        // and the result follows webLoadDelay (2000 ms) later, about 2.5 s after create.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///android_asset/vpn.html");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        // Auto-connect: with the VPN consent already given, the page connects to
                        // the chosen server and the session clock starts; else the VPN screen asks.
                        if (Preferences.getAutoConnect() && !isVpnConnected() && VpnService.prepare(context) == null) {
                            webView.loadUrl("javascript:customConnectionToggle()");
                            UsageMonitor.startTimer(getApplicationContext());
                        }
                        // RESULT_OK is returned whether or not an auto-connect was started.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, webLoadDelay);
            }
        }, urlLoadDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only active is cleared; instance, context and webView keep pointing at this screen.
        active = false;
    }
}
