/*
 * Shows a screen with a five-star rating and two ways to close the app. Tapping a star sets
 * selectedRating and redraws the stars. Rate us then shows a toast for no rating, opens a mail
 * composer for one to three stars, or opens the store listing for four or five. Exit and No thanks
 * both look up the device country code. If the code is in the exit country list, they run the main
 * activity's customConnectionToggle script when the VPN is connected, wait three seconds behind a
 * progress dialog, then finish the main activity and call finishAffinity. Otherwise they close at
 * once. ExitState.exitShown is true from onCreate until onDestroy.
 */
package com.torrelin.smartvpn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrelin.smartvpn.fast_vpn.activity.Start2Activity;
import com.torrelin.smartvpn.fast_vpn.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvevel.ExitState;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.fenvevel.ads.AdHelper;

public class VPNPRXY_ExitActivity extends Activity {
    /**
     * 0 means no star has been tapped. Star clicks set 1 to 5, and the Rate us button branches on
     * the value.
     */
    int selectedRating = 0;
    /**
     * Holds star1 to star5 in that order. updateStarRating indexes 0 to 4, so the list must hold
     * exactly five image views.
     */
    ArrayList<View> starViews;
    /**
     * Static, so the result of one country lookup stays visible to later clicks and later
     * instances. It is overwritten only when the contains check completes.
     */
    public static boolean inExitCountryList = false;

    /**
     * Shows the dialog first, then makes it non-cancelable with a transparent background and the
     * progress_dialog layout. A BadTokenException from show, which is raised when the activity's
     * window can no longer host a dialog, is swallowed and the configured dialog is still
     * returned.
     */
    public static ProgressDialog createProgressDialog(Context c) {
        ProgressDialog dialog = new ProgressDialog(c);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_dialog);
        return dialog;
    }

    /**
     * Marks the first position stars pressed and the rest unpressed, for position 0 to 5. For
     * position 3, the first loop presses indexes 0, 1 and 2, and the second unpresses 4 and 3.
     * Position 0 clears all five.
     */
    public void updateStarRating(int position){
        for(int i = 0; i < position; i++){
            ((ImageView) starViews.get(i)).setImageResource(R.drawable.cr_press);
        }
        for(int i = 4; i > position - 1; i--){
            ((ImageView) starViews.get(i)).setImageResource(R.drawable.cr_unpress);
        }
    }

    @Override
    public void onBackPressed(){
        // Both branches start Start2Activity and super is not called, so Back opens Start2Activity
        // instead of finishing this screen.
        if(UsageMonitor.isBackPressed){
            startActivity(new Intent(this, Start2Activity.class));
        }else{
            startActivity(new Intent(this, Start2Activity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title must come before setContentView, which installs the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vpnprxy_exit_dialog);
        // Marks the screen as open; onDestroy clears the flag.
        ExitState.exitShown = true;
        // List order fixes the mapping from index to rating: index 0 is star1, which gives rating
        // 1.
        starViews = new ArrayList<View>(Arrays.asList(findViewById(R.id.star1), findViewById(R.id.star2), findViewById(R.id.star3), findViewById(R.id.star4), findViewById(R.id.star5)));


        // Resizes each view through AdHelper with the fixed number pair passed alongside it. All
        // five stars get the same pair.
        AdHelper.scaleViewToScreen(this, findViewById(R.id.btmBar), 1080, 205);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.btnExit), 337, 101);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.rateus_logo), 189, 189);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.star1), 66, 64);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.star2), 66, 64);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.star3), 66, 64);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.star4), 66, 64);
        AdHelper.scaleViewByWidth(this, findViewById(R.id.star5), 66, 64);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.nothanks), 247, 92);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.rateus), 247, 92);
        AdHelper.scaleViewToScreen(this, findViewById(R.id.cr_box2), 1025, 710);
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Allowed codes come from VPNPRXY_SplashScreen.exitCountryList via splitIntoChunks
                // with argument 2, and the device code from NetworkUtils.getCountryCode. A null
                // code skips the list check.
                List<String> exitCountryList = NetworkUtils.splitIntoChunks(VPNPRXY_SplashScreen.exitCountryList, 2);
                String countryCode = NetworkUtils.getCountryCode(VPNPRXY_ExitActivity.this.getApplicationContext());

                if(countryCode != null) {

                    // If contains throws, the static flag keeps whatever an earlier lookup left in
                    // it, and the branch below uses that value.
                    try {
                        inExitCountryList = exitCountryList.contains(countryCode);
                    } catch (Exception e) {
                    }

                    if(inExitCountryList){
                        final ProgressDialog progressDialog = createProgressDialog(VPNPRXY_ExitActivity.this);
                        // The non-cancelable dialog stays up while the delayed exit is pending.
                        progressDialog.show();
                        try {
                        // The toggle script runs only when VPNPRXY_MainActivity reports a
                        // connected VPN. The 3000 ms delay below is scheduled either way.
                        if(VPNPRXY_MainActivity.isVpnConnected()) {
                            VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
                        }
                        // The Handler is created during a click on the main thread, so its
                        // Runnable already runs there and runOnUiThread executes the body
                        // directly.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VPNPRXY_ExitActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Closes the main activity through its static context when
                                        // that context is set, then finishAffinity closes this
                                        // activity and the ones below it with the same affinity.
                                        if(VPNPRXY_MainActivity.context != null) {
                                            ((Activity) VPNPRXY_MainActivity.context).finish();
                                        }
                                        VPNPRXY_ExitActivity.this.finishAffinity();

                                    }
                                });
                            }
                        }, 3000);
                    }
                        catch(Exception e){
                            // An exception from the toggle or the scheduling is printed, and the
                            // click handler then returns.
                            e.printStackTrace();
                        }
                        }
                     else {
                        // Outside the list, the app closes at once with no toggle and no dialog.
                        if(VPNPRXY_MainActivity.context != null) {
                            ((Activity) VPNPRXY_MainActivity.context).finish();
                        }
                        VPNPRXY_ExitActivity.this.finishAffinity();
                    }
                }else {
                    // Without a country code, the app closes at once.
                    if(VPNPRXY_MainActivity.context != null) {
                        ((Activity) VPNPRXY_MainActivity.context).finish();
                    }
                    VPNPRXY_ExitActivity.this.finishAffinity();
                }

            }
        });
        findViewById(R.id.star1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = 1;
                updateStarRating(1);
            }
        });
        findViewById(R.id.star2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = 2;
                updateStarRating(2);
            }
        });
        findViewById(R.id.star3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = 3;
                updateStarRating(3);
            }
        });
        findViewById(R.id.star4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = 4;
                updateStarRating(4);
            }
        });
        findViewById(R.id.star5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = 5;
                updateStarRating(5);
            }
        });
        findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedRating == 0){
                    Toast.makeText(getApplicationContext(), "Please select a rating..", Toast.LENGTH_SHORT).show();

                }else if(selectedRating <= 3){
                    // Ratings 1 to 3 open a mail composer. ACTION_SENDTO with a mailto: URI limits
                    // handlers to mail apps, and setPackage narrows it further. When no handler
                    // exists, ActivityNotFoundException becomes a toast.
                    Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                    intent.setType("text/plain");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Response For the " + getResources().getString(R.string.app_name) + " Application");
                    intent.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type Here. \n");
                    intent.setPackage("com.google.android.gm");
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();

                    }
                }else{
                    try {
                        // Ratings 4 and 5 open this package's store listing through the market:
                        // scheme, and fall back to the web listing when no app handles that
                        // scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            }
        });

        findViewById(R.id.nothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same flow as btnExit: a country list check, an optional VPN toggle with a 3000
                // ms delay, then closing the main activity and calling finishAffinity.
                List<String> exitCountryList = NetworkUtils.splitIntoChunks(VPNPRXY_SplashScreen.exitCountryList, 2);
                String countryCode = NetworkUtils.getCountryCode(VPNPRXY_ExitActivity.this.getApplicationContext());

                if(countryCode != null) {

                    try {
                        // As with btnExit, a thrown lookup leaves the static flag unchanged.
                        inExitCountryList = exitCountryList.contains(countryCode);
                    } catch (Exception e) {
                    }

                    if(inExitCountryList){
                        final ProgressDialog progressDialog = createProgressDialog(VPNPRXY_ExitActivity.this);
                        progressDialog.show();
                        try {
                        if(VPNPRXY_MainActivity.isVpnConnected()) {
                            VPNPRXY_MainActivity.webView.loadUrl("javascript:customConnectionToggle()");
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VPNPRXY_ExitActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        if(VPNPRXY_MainActivity.context != null) {
                                            ((Activity) VPNPRXY_MainActivity.context).finish();
                                        }
                                        VPNPRXY_ExitActivity.this.finishAffinity();

                                    }
                                });
                            }
                        }, 3000);
                    }
                        catch(Exception e){
                            // Exceptions are printed, and the handler returns.
                            e.printStackTrace();
                        }
                        }
                     else {
                        if(VPNPRXY_MainActivity.context != null) {
                            ((Activity) VPNPRXY_MainActivity.context).finish();
                        }
                        VPNPRXY_ExitActivity.this.finishAffinity();
                    }
                }else {
                    if(VPNPRXY_MainActivity.context != null) {
                        ((Activity) VPNPRXY_MainActivity.context).finish();
                    }
                    VPNPRXY_ExitActivity.this.finishAffinity();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so ExitState reports the screen closed once this activity is destroyed.
        ExitState.exitShown = false;
    }
}
