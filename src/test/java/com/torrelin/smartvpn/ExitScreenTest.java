/*
 * Drives the exit screen under Robolectric. exitFromHome presses back on a set-up home screen and
 * builds the exit activity from the intent that this started. One test walks through the star
 * rating and the rate and no thanks buttons. The other puts the SIM country in the exit country
 * list with a connected VPN network, so exit first toggles the VPN through the page and finishes
 * only after a delay.
 */
package com.torrelin.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.torrelin.smartvpn.fast_vpn.activity.Start2Activity;

import org.fenvevel.Preferences;
import org.fenvevel.ExitState;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The exit screen, opened by back on the home screen: rating, rate, no thanks and exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    @Before
    public void initPreferences() {
        // Preferences are initialised with the application context before any screen is built.
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    private static VPNPRXY_ExitActivity exitFromHome() {
        Start2Activity home = Robolectric.buildActivity(Start2Activity.class).setup().get();
        home.onBackPressed();
        // getNextStartedActivity yields the intent the home screen fired from onBackPressed.
        // Building the exit screen from it passes on the same extras.
        return Robolectric.buildActivity(VPNPRXY_ExitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static int star(VPNPRXY_ExitActivity exit, int id) {
        // Reads the resource id the star's drawable was created from, which tells pressed and
        // unpressed stars apart.
        return shadowOf(((ImageView) exit.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsPickTheFeedbackMailOrTheStoreAndNoThanksCloses() {
        VPNPRXY_ExitActivity exit = exitFromHome();
        assertTrue(ExitState.exitShown);

        exit.findViewById(R.id.rateus).performClick();
        // Rating with no star chosen only shows this toast.
        assertEquals("Please select a rating..", ShadowToast.getTextOfLatestToast());

        exit.findViewById(R.id.star3).performClick();
        // Three stars press star3, while star4 stays unpressed.
        assertEquals(R.drawable.cr_press, star(exit, R.id.star3));
        assertEquals(R.drawable.cr_unpress, star(exit, R.id.star4));
        exit.findViewById(R.id.rateus).performClick();
        // With three stars, the started intent wraps a SENDTO mail intent in EXTRA_INTENT, aimed
        // at the Gmail package.
        Intent mail = shadowOf(exit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());

        exit.findViewById(R.id.star5).performClick();
        exit.findViewById(R.id.rateus).performClick();
        // Five stars open the store page for the app's own package instead.
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.nothanks).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitInAListedCountryTurnsTheVpnOffFirst() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // The SIM country "us" appears within this list string. It is cleared again at the end of
        // the test.
        VPNPRXY_SplashScreen.exitCountryList = "deus";
        // The VPN screen is built so that its static webView exists for the exit screen to send
        // the toggle to.
        Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        // Fakes a connected VPN network, so VPNPRXY_MainActivity.isVpnConnected returns true.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_VPN,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        VPNPRXY_ExitActivity exit = exitFromHome();

        exit.findViewById(R.id.btnExit).performClick();
        assertEquals("javascript:customConnectionToggle()", shadowOf(VPNPRXY_MainActivity.webView).getLastLoadedUrl());
        // The exit screen does not finish at once after sending the toggle.
        assertFalse(exit.isFinishing());
        // Three seconds of main-looper time let the delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(exit.isFinishing());
        VPNPRXY_SplashScreen.exitCountryList = "";
    }
}
