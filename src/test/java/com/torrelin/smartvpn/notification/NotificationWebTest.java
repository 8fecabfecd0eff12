/*
 * Robolectric tests that drive the OneSignal opened and received handlers and check what the
 * notification web screen does. A shared helper fires the opened handler with a payload of type
 * web and a link. It asserts that the next activity started on the application is
 * NsCAllsWebActivity, then builds that activity from the captured intent so each test works on a
 * live screen. Flags in the bdcPref preferences, written before the helper runs, switch the
 * interstitial and the exit screen on.
 */
package com.torrelin.smartvpn.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.torrelin.smartvpn.VPNPRXY_ExitActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationWebTest {

    /**
     * Returns the screen after full setup (create, start, resume), built from the very intent the
     * handler started, so extras such as type reach it as they would in the app. It fails if the
     * handler starts any other activity.
     */
    private NsCAllsWebActivity openNotification(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject data = new JSONObject().put("link", link).put("type", "web");
        OneSignal.getOpenedHandler().notificationOpened(new OSNotificationOpenedResult(new OSNotification(data)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NsCAllsWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NsCAllsWebActivity.class, started).setup().get();
    }

    @Test
    public void openedNotificationLoadsItsLinkAfterTheUnfilledInterstitial() throws Exception {
        // commit rather than apply writes the flags synchronously, so they are stored before the
        // screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                .putString("showinteratnotific", "1").putString("fullscreen_notiWebactivity", "ca-app-pub-1").commit();
        NsCAllsWebActivity web = openNotification("https://news.test/story");
        assertEquals("web", web.getIntent().getStringExtra("type"));
        // Lets four seconds of main-looper time pass so work posted with a delay, such as what
        // follows the interstitial that never fills here, can run before the WebView's last loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("https://news.test/story", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesToTheExitScreenOrClosesAsThePrefsSay() throws Exception {
        NsCAllsWebActivity web = openNotification("https://news.test/a");
        // With no showexitinnotifi flag stored, back simply finishes the screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // The flag is set between the two opens, so only the second screen sees it; its back press
        // starts the exit screen with isFromWeb set.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                .putString("showexitinnotifi", "1").commit();
        web = openNotification("https://news.test/b");
        web.onBackPressed();
        Intent exit = shadowOf(web).getNextStartedActivity();
        assertEquals(VPNPRXY_ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("isFromWeb", false));
    }

    @Test
    public void notificationReceivedInTheForegroundIsShown() {
        // A notification built from null data is enough, since the check only needs the event to
        // show that same instance, compared by identity.
        OSNotification notification = new OSNotification(null);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        OneSignal.getReceivedHandler().notificationWillShowInForeground(event);
        assertSame(notification, event.getShownNotification());
    }
}
