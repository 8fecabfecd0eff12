/*
 * Checks showAdIfAvailable when no app-open ad has been loaded.
 */
package com.torrelin.smartvpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void withoutAnAppOpenAdTheCallerGoesOnAtOnceAndTheUnfilledLoadIsReported() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] completed = {false};
        // With no ad available, the completion callback runs before showAdIfAvailable returns.
        app.showAdIfAvailable(activity, () -> completed[0] = true);
        assertTrue(completed[0]);
        // The load failure is not recorded yet. It arrives on a later main-thread message, which
        // the idle below runs.
        assertFalse(app.appOpenAdManager.getLoadFailed());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.appOpenAdManager.getLoadFailed());
        assertFalse(app.appOpenAdManager.isAdAvailable());
    }
}
