/*
 * Shows an exit screen with one button. The button calls finishAffinity, which closes this
 * activity and those below it in the task that share its affinity. Back instead opens
 * GetStartActivity and finishes this screen, so the app keeps running.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.fast_vpn.binding.ActivityExitBinding;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

public final class ExitActivity extends AppCompatActivity {
    public ActivityExitBinding bindingExit;

    private static final void onExitClicked(ExitActivity activity, View it) {

        activity.finishAffinity();
    }

    public final ActivityExitBinding getBindingExit() {


        return this.bindingExit;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, GetStartActivity.class));
        finish();
    }


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityExitBinding binding = ActivityExitBinding.inflate(getLayoutInflater());

        setBindingExit(binding);
        setContentView(getBindingExit().getRoot());
        // Changes AppCompat's default night mode for the whole process, not only this screen, so
        // activities started later use it too.
        AppCompatDelegate.setDefaultNightMode(1);

        getBindingExit().btnExit.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.exit_press_n, R.drawable.exit_unpress_n));
        DisplayUtils.updateScreenSize(this);

        DisplayUtils.setScaledSize(getBindingExit().btnExit, 420, 130);

        getBindingExit().btnExit.setOnClickListener((v) -> {
            ExitActivity.onExitClicked(this, v);
        });
    }

    public final void setBindingExit( ActivityExitBinding bindingExit) {
        this.bindingExit = bindingExit;
    }

}
