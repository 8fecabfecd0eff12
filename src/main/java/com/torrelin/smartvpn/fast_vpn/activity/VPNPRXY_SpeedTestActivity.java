/*
 * Starts one upload test in onCreate, then polls it on the main thread with a Runnable that posts
 * itself again until the test reports it has finished. The upload address is the system property
 * smartvpn.uploadUrl when it is set, and otherwise the built-in default.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelin.smartvpn.fast_vpn.R;
import com.torrelin.smartvpn.speedtest.SpeedTester;

/**
 * Upload speed test: runs SpeedTester against the upload address and shows its live rate every
 * half second, then the final rate.
 */
public class VPNPRXY_SpeedTestActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so showSpeed runs on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedTester speedTester;
    private TextView statusText;
    private TextView speedText;

    private final Runnable showSpeed = new Runnable() {
        @Override
        public void run() {
            // Once finished, the final upload speed is shown and nothing is posted again, which
            // ends the loop.
            if (speedTester.isFinished()) {
                statusText.setText(R.string.speed_test_done);
                speedText.setText(speedTester.getUploadSpeed() + " Mbps");
            } else {
                speedText.setText(speedTester.calculateSpeed() + " Mbps");
                // Posts itself again to refresh the live rate every 500 ms.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_speed_test);
        statusText = findViewById(R.id.tv_status);
        speedText = findViewById(R.id.tv_speed);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        speedTester = new SpeedTester(System.getProperty("smartvpn.uploadUrl", "https://speedtest.example/upload"));
        speedTester.start();
        handler.post(showSpeed);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending run, so the loop never touches the views of a destroyed activity.
        handler.removeCallbacks(showSpeed);
        super.onDestroy();
    }
}
