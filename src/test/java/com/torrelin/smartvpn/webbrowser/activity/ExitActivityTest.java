/*
 * Robolectric test of the exit screen. It fully sets up one ExitActivity, checks that the app-wide
 * night mode is MODE_NIGHT_NO and taps the exit button. A second instance then checks that back
 * starts GetStartActivity and finishes.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void exitClosesTheAppAndBackReturnsToTheBrowserHome() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        exit.getBindingExit().btnExit.performClick();
        assertTrue(exit.isFinishing());

        // A new instance is needed because the first one is already finishing after the exit tap.
        ExitActivity back = Robolectric.buildActivity(ExitActivity.class).setup().get();
        back.onBackPressed();
        // shadowOf(back) holds only intents this instance started, so this can only come from the
        // back press.
        assertEquals(GetStartActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
