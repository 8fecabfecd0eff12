/*
 * Robolectric tests for the browser start screen: the VPN status header, the search box, the fixed
 * site buttons, user shortcuts and back. Each test builds GetStartActivity through setup and
 * drives it through its binding. Any page it opens is read from the next started activity, which
 * must be MainBrowserActivity with the address in its url extra. Shortcuts go through the add
 * dialog into DefaultDatabase and show in a grid, where a tap opens one and a long press offers to
 * delete it.
 */
package com.torrelin.smartvpn.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.database.DefaultDatabase;
import com.torrelin.smartvpn.fast_vpn.binding.MainBrowserLayoutBinding;
import com.torrelin.smartvpn.webbrowser.activity.GetStartActivity;
import com.torrelin.smartvpn.webbrowser.activity.MainBrowserActivity;

import org.fenvevel.android.client.VPNPRXY_MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GetStartActivityTest {
    /**
     * Runs before every test so the static context is set whatever order the tests run in.
     */
    @Before
    public void vpnScreenRan() {
        // the splash has run the VPN screen, whose context the VPN check uses
        VPNPRXY_MainActivity.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Consumes the next started intent, so calling it twice in a row checks two separate launches.
     */
    private static String openedUrl(GetStartActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * Opens the add dialog from the add-tab control, fills in title and address, and confirms. The
     * latest shown dialog is taken to be the one just opened.
     */
    private static void addShortcut(GetStartActivity activity, String title, String address) {
        activity.getBindingStart().addBrowserTab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addTitleEdit)).setText(title);
        ((EditText) dialog.findViewById(R.id.addAddressEdit)).setText(address);
        dialog.findViewById(R.id.btnSearch).performClick();
    }

    /** Holds a finger on the view for a second, then lifts it. */
    private static void longPress(View view) {
        // Both events share the down time, and the up event's time is read after the idle, so the
        // gesture spans a second of the looper clock. That is longer than the platform's
        // long-press timeout.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the lift posted, such as the delete dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerTellsWhetherTheVpnProtectsTheSurfing() {
        GetStartActivity activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        // With no connected VPN network, the header reads as unprotected.
        assertEquals("Not Protected", activity.getBindingStart().titleTextMain.getText().toString());
        assertEquals("Connect VPN to protect your Surfing", activity.getBindingStart().titleTextSecond.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected network of type VPN in the shadow ConnectivityManager. A fresh
        // activity is then built so the header is set from the new state when the screen is
        // created.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        assertEquals("Protected", activity.getBindingStart().titleTextMain.getText().toString());
        assertEquals("Your Surfing is Protected", activity.getBindingStart().titleTextSecond.getText().toString());
    }

    @Test
    public void searchOpensGoogleResultsInTheBrowser() {
        GetStartActivity activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        MainBrowserLayoutBinding binding = activity.getBindingStart();
        // An empty box on the search action shows a toast and opens nothing.
        binding.googleSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("please enter url or keywords", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before the query is built, and the box is emptied after a
        // launch.
        binding.googleSearchEdit.setText(" cats ");
        binding.googleSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://www.google.co.id/search?q=cats", openedUrl(activity));
        assertEquals("", binding.googleSearchEdit.getText().toString());

        // Query text is form-encoded: spaces become +, & becomes %26 and # becomes %23, giving
        // q=cats+%26+dogs+%231.
        binding.googleSearchEdit.setText("cats & dogs #1");
        binding.googleSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://www.google.co.id/search?q=cats+%26+dogs+%231", openedUrl(activity));
    }

    @Test
    public void siteButtonOpensItsSite() {
        GetStartActivity activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        activity.getBindingStart().youtubeImg.performClick();
        assertEquals("https://www.youtube.com", openedUrl(activity));
    }

    @Test
    public void shortcutsAreAddedOpenedAndDeleted() {
        GetStartActivity activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        // An empty address rejects the shortcut with a toast and stores nothing, so only the next
        // two are counted.
        addShortcut(activity, "Wiki", "");
        assertEquals("title or url missing", ShadowToast.getTextOfLatestToast());
        addShortcut(activity, "Wiki", "https://wiki.test/");
        // An address that is not a URL is still stored, and tapping it later opens a Google search
        // for it.
        addShortcut(activity, "News", "news & weather");
        DefaultDatabase db = new DefaultDatabase(activity);
        assertEquals(2, db.getAllItems().size());

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.getBindingStart().browserAppListRecyclerView;
        // Grid order is not assumed: Wiki's position is looked up in the activity's list, and News
        // is at the other position.
        int wiki = activity.getDefaultList().get(0).getName().equals("Wiki") ? 0 : 1;
        grid.findViewHolderForAdapterPosition(wiki).itemView.findViewById(R.id.clickItem).performClick();
        assertEquals("https://wiki.test/", openedUrl(activity));
        grid.findViewHolderForAdapterPosition(1 - wiki).itemView.findViewById(R.id.clickItem).performClick();
        assertEquals("https://www.google.co.id/search?q=news+%26+weather", openedUrl(activity));

        // a long press asks to delete the shortcut and opens nothing
        shadowOf(activity).clearNextStartedActivities();
        // The press goes to the row's clickItem view, the same view a tap uses.
        longPress(grid.findViewHolderForAdapterPosition(wiki).itemView.findViewById(R.id.clickItem));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Confirming the dialog removes Wiki from the database and leaves News.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(1, db.getAllItems().size());
        assertEquals("News", db.getAllItems().get(0).getName());
    }

    @Test
    public void backClosesTheScreen() {
        GetStartActivity activity = Robolectric.buildActivity(GetStartActivity.class).setup().get();
        // The back image finishes the screen rather than starting another one.
        activity.getBindingStart().backImg.performClick();
        assertTrue(activity.isFinishing());
    }
}
