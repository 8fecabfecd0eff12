/*
 * Covers VPNPRXY_SettingActivity, reached from home's setting tile, and the privacy page it opens.
 * Taps are followed by checks of Preferences, the drawable shown and the intents the screen
 * starts. The country test opens the picker popup and chooses a server from
 * ClientRegistry.servers.
 */
package com.torrelin.smartvpn.fast_vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelin.smartvpn.fast_vpn.R;

import org.fenvevel.ClientRegistry;
import org.fenvevel.Preferences;
import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Settings (auto-connect, country, share, rate, privacy) and the privacy policy page, opened from home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Binds Preferences to the test application before each test, since the tests read and change
     * it.
     */
    @Before
    public void initPreferences() {
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets 1.1 s of app time pass, clicks, and returns the next started intent, or null if the
     * click started none.
     */
    private static Intent tap(VPNPRXY_SettingActivity settings, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsFromHomeToggleShareRatePrivacyAndBack() {
        Start2Activity home = Robolectric.buildActivity(Start2Activity.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        VPNPRXY_SettingActivity settings = Robolectric.buildActivity(VPNPRXY_SettingActivity.class, opened).setup().get();

        boolean before = Preferences.getAutoConnect();
        settings.findViewById(R.id.img).performClick();
        // One tap flips auto-connect, and the switch image follows the new value: s_on when it
        // becomes true, s_off when false.
        assertEquals(!before, Preferences.getAutoConnect());
        assertEquals(before ? R.drawable.s_off : R.drawable.s_on,
                shadowOf(((ImageView) settings.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // The share button starts a chooser; the share intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent share = tap(settings, R.id.btn_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Rating opens a market: link for this package rather than the web address used for
        // sharing.
        assertEquals("market://details?id=" + settings.getPackageName(), tap(settings, R.id.btn_rate_app).getDataString());

        Intent privacy = tap(settings, R.id.btn_privacy_policy);
        VPNPRXY_PrivacyPolicyActivity page = Robolectric.buildActivity(VPNPRXY_PrivacyPolicyActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.wv_privacy_policy);
        // The page loads the URL held in the privacy string resource.
        assertEquals(page.getString(R.string.privacy), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_bar).getVisibility());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to see the
        // progress bar hide.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getString(R.string.privacy));
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void countryPickerListsTheServersAndStoresTheChosenKey() {
        Robolectric.buildActivity(VPNPRXY_MainActivity.class).setup();
        VPNPRXY_SettingActivity settings = Robolectric.buildActivity(VPNPRXY_SettingActivity.class).setup().get();

        settings.findViewById(R.id.selectedCountryBg).performClick();
        ListView list = settings.countryPopup.getContentView().findViewById(R.id.rv);
        assertEquals(ClientRegistry.servers.size(), list.getAdapter().getCount());
        // Position and id 1 pick the second server, so the registry must hold at least two.
        list.performItemClick(null, 1, 1);

        String name = ClientRegistry.servers.get(1).getName();
        assertEquals(name, ((TextView) settings.findViewById(R.id.selectedCountry)).getText().toString());
        assertEquals(name, Preferences.getCountryName());
        // The choice is shown and stored both as the country name and as the server key.
        assertEquals(ClientRegistry.servers.get(1).getKey(), Preferences.getKey());
    }
}
