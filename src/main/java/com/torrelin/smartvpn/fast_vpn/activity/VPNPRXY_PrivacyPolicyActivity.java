/*
 * Shows the privacy policy page in a full-screen WebView. onCreate sets the window flags, inflates
 * the layout, configures the WebView and then calls init. init starts loading the address held in
 * the privacy string resource and shows a spinner until the page has finished loading.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torrelin.smartvpn.fast_vpn.R;
import org.fenvevel.ads.AdHelper;

public class VPNPRXY_PrivacyPolicyActivity extends androidx.appcompat.app.AppCompatActivity {

    Context context;
    ProgressBar progressBar;
    WebView webView;

    /**
     * Must run after onCreate has assigned webView and progressBar, or both fields are null here.
     * The client is attached just after loadUrl is called, and the spinner is hidden when
     * onPageFinished fires.
     */
    public void init() {
        webView.loadUrl(getResources().getString(R.string.privacy));
        webView.requestFocus();
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The hide is wrapped so that an exception from the view is printed instead of
                // escaping the page callback.
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, so this call and the flags
        // come ahead of the layout below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vpnprxy_privacy_policy);
        this.context = this;

        progressBar = findViewById(R.id.progress_bar);
        webView= (WebView) findViewById(R.id.wv_privacy_policy);

        WebSettings settings = webView.getSettings();
        // Overview mode with a single-column layout fits the page to the screen width. Pinch zoom
        // stays on, but the on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Hardware layers are used from KitKat (API 19) up; older versions use software layers.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        AdHelper.scaleViewByWidth(this, findViewById(R.id.back), 80, 80);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.hm_sc_topbar), 1080, 150);
    }

}
