/*
 * Tests the network test screen against the stub server. Each test builds the activity, then polls
 * with real sleeps and main-looper idling until the background download has posted its speed and
 * ping. The first test also drives the ping bands and the pull-to-refresh listener. The second
 * points the download at an empty body through a system property and restores it afterwards.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrelin.smartvpn.fast_vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
    @Test
    public void downloadsThenShowsVideoBandPingAndBanner() throws Exception {
        StubServer.start();
        WIFIMASTERHELPER_NetworkTestActivity activity = Robolectric.setupActivity(WIFIMASTERHELPER_NetworkTestActivity.class);
        TextView speed = activity.findViewById(R.id.tv_speed);
        TextView ping = activity.findViewById(R.id.tv_router);
        // Up to 100 rounds of 100 ms, about 10 s, each idling the main looper so results posted
        // from background work are applied.
        for (int i = 0; i < 100 && (speed.getText().length() == 0 || ping.getText().length() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(speed.getText().toString().startsWith("Network speed is "));
        // The recommendation must be one of the four video tiers.
        assertTrue(((TextView) activity.findViewById(R.id.tv_video_content)).getText().toString()
                .matches("According to your speed,We recommend (360P|720P|1080p|4KP) Videos"));
        assertTrue(ping.getText().toString().matches("Ping Rate: \\d+ms"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_game_content)).getText().toString().startsWith("The game"));
        assertEquals(View.GONE, activity.findViewById(R.id.netwoek_scan_layout).getVisibility());
        // The ad container is expected to hold exactly one child view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());

        // Ping bands: up to 50 ms good, 100 average, 150 poor, above that lag.
        long[] limits = {50, 100, 150, 151};
        String[] words = {"good speed", "Average speed", "Poor speed", "definite lag"};
        for (int i = 0; i < limits.length; i++) {
            // Both the field and the argument are set, so the check holds whichever one
            // showPingRate reads; 50, 100 and 150 are the top of each band and 151 the first lag
            // value.
            activity.pingMs = limits[i];
            activity.showPingRate(limits[i]);
            assertTrue(((TextView) activity.findViewById(R.id.tv_game_content)).getText().toString().endsWith(words[i]));
        }

        // Pulling to refresh restarts the screen.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout has no public getter for its refresh listener, so the private field
        // mListener is read by reflection; a rename of that field in the library breaks this test.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Refresh is expected to start the same activity again and finish this one.
        assertEquals(WIFIMASTERHELPER_NetworkTestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedComesFromTheBytesDownloaded() throws Exception {
        String base = StubServer.start();
        String downloadUrl = System.getProperty("smartvpn.downloadUrl");
        // size=0 asks the stub server for an empty download body.
        System.setProperty("smartvpn.downloadUrl", base + "/download?size=0");
        try {
            WIFIMASTERHELPER_NetworkTestActivity activity = Robolectric.setupActivity(WIFIMASTERHELPER_NetworkTestActivity.class);
            TextView speed = activity.findViewById(R.id.tv_speed);
            for (int i = 0; i < 100 && speed.getText().length() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An empty body is no bytes per second, however quickly it came.
            assertEquals("Network speed is 0MB/s", speed.getText().toString());
            // Zero speed falls into the lowest tier, 360P.
            assertEquals("According to your speed,We recommend 360P Videos",
                    ((TextView) activity.findViewById(R.id.tv_video_content)).getText().toString());
        } finally {
            System.setProperty("smartvpn.downloadUrl", downloadUrl);
        }
    }
}
