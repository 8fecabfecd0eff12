/*
 * Runs the speed test screen against the stub server. It polls with real sleeps and main-looper
 * idling, first until a non-zero live rate shows, then until the status reports the final upload
 * speed.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torrelin.smartvpn.fast_vpn.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    @Test
    public void uploadsToTheUploadAddressShowingLiveThenFinalSpeed() throws Exception {
        StubServer.start();
        VPNPRXY_SpeedTestActivity activity = Robolectric.setupActivity(VPNPRXY_SpeedTestActivity.class);
        TextView status = activity.findViewById(R.id.tv_status);
        TextView speed = activity.findViewById(R.id.tv_speed);

        // The upload runs 8 s: look as soon as a live rate shows, so a slow machine still sees it running.
        for (int i = 0; i < 40 && mbps(speed) == 0; i++) {
            // Each round sleeps 100 ms and advances 500 ms of app time, up to 40 rounds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("Testing upload speed…", status.getText().toString());
        assertTrue(mbps(speed) > 0);

        // Up to 60 rounds of 250 ms real sleep, about 15 s, for the status to change.
        for (int i = 0; i < 60 && !status.getText().toString().equals("Upload speed"); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("Upload speed", status.getText().toString());
        assertTrue(mbps(speed) > 0);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Parses the rate shown, so 12.5 Mbps gives 12.5; text in any other form throws
     * NumberFormatException.
     */
    private static double mbps(TextView view) {
        return Double.parseDouble(view.getText().toString().replace(" Mbps", ""));
    }
}
