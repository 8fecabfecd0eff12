/*
 * Covers VPNPRXY_StartActivity: its buttons and back key are checked by the class of the next
 * started activity. The StatusMonitor.tunnelStopping flag is checked across setup and destroy. The
 * answers to the VPN permission request are checked through onActivityResult and the latest toast.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torrelin.smartvpn.VPNPRXY_ExitActivity;
import com.torrelin.smartvpn.fast_vpn.R;

import org.fenvevel.Preferences;
import org.fenvevel.StatusMonitor;
import org.fenvevel.UsageMonitor;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.text.format.DateFormat;

import java.util.Date;

/** The older start screen: connect, settings, back, and the VPN permission answer. */
@RunWith(RobolectricTestRunner.class)
public class OldStartScreenTest {
    /**
     * Returns the class of the next activity a started and removes it from the queue; it throws a
     * NullPointerException if nothing was started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void connectSettingsAndBackOpenTheirScreens() {
        ActivityController<VPNPRXY_StartActivity> controller = Robolectric.buildActivity(VPNPRXY_StartActivity.class).setup();
        VPNPRXY_StartActivity start = controller.get();
        // Setting up the screen is expected to raise tunnelStopping, and destroying it at the end
        // to clear it.
        assertTrue(StatusMonitor.tunnelStopping);

        start.findViewById(R.id.btn_sa_connect).performClick();
        assertEquals(Start2Activity.class.getName(), next(start));
        start.findViewById(R.id.btn_sa_settings).performClick();
        assertEquals(VPNPRXY_SettingActivity.class.getName(), next(start));
        start.onBackPressed();
        assertEquals(VPNPRXY_ExitActivity.class.getName(), next(start));

        controller.destroy();
        assertFalse(StatusMonitor.tunnelStopping);
    }

    @Test
    public void vpnPermissionAnswerOpensTheVpnScreenUnlessTheDailyLimitIsSpent() {
        VPNPRXY_StartActivity start = Robolectric.buildActivity(VPNPRXY_StartActivity.class).setup().get();
        Preferences.init(RuntimeEnvironment.getApplication());

        // A cancelled answer to request 1 only shows a toast; the OK answer then opens the main
        // VPN screen.
        start.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("Need permission to activate Vpn!", ShadowToast.getTextOfLatestToast());
        start.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(VPNPRXY_MainActivity.class.getName(), next(start));

        // Today's date in yyyy-MM-dd form plus usage equal to UsageMonitor.dataLimitMb marks the
        // daily limit as spent, so the same OK answer now only shows a toast.
        Preferences.setDate(DateFormat.format("yyyy-MM-dd", new Date()).toString());
        Preferences.setDataUsage(String.valueOf(UsageMonitor.dataLimitMb));
        start.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("limit exceeded", ShadowToast.getTextOfLatestToast());
    }
}
