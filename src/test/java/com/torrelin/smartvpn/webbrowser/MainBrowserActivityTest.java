/*
 * Robolectric tests for the in-app browser screen: loading the start URL, recording visits, tabs,
 * the more-menu actions, incognito, desktop mode, downloads and back. Each test starts
 * MainBrowserActivity with a url extra and reads what the WebView loaded from its shadow. Page
 * visits are simulated by calling onPageStarted and then onPageFinished on whichever WebViewClient
 * is installed at that moment, so history and bookmark checks see what the live client records.
 * Actions that load a page only show in the shadow after the main looper is idled for 1.6 seconds
 * of fake time. Several checks read TabDatabase, SearchHistoryDatabase and BookmarkDatabase
 * directly.
 */
package com.torrelin.smartvpn.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.database.BookmarkDatabase;
import com.torrelin.smartvpn.database.SearchHistoryDatabase;
import com.torrelin.smartvpn.database.TabDatabase;
import com.torrelin.smartvpn.fast_vpn.binding.MainBrowserBinding;
import com.torrelin.smartvpn.webbrowser.activity.DownloadProgressActivity;
import com.torrelin.smartvpn.webbrowser.activity.HistoryActivity;
import com.torrelin.smartvpn.webbrowser.activity.MainBrowserActivity;
import com.torrelin.smartvpn.webbrowser.commonClass.PrefsHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {
    private static MainBrowserActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainBrowserActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(MainBrowserActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(MainBrowserActivity activity) {
        return shadowOf(activity.getBindingMainBrowser().webView);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loads a page through the browser's current page client. */
    private static void visit(MainBrowserActivity activity, String url) {
        WebView view = activity.getBindingMainBrowser().webView;
        // The client is fetched again for each call because the activity may replace it. The
        // favicon passed is whatever the activity holds now, which may be null.
        web(activity).getWebViewClient().onPageStarted(view, url, activity.getFavicon());
        web(activity).getWebViewClient().onPageFinished(view, url);
    }

    /** Whether a loader-bar thread is still running half a second from now. */
    private static boolean loaderThreadRunning() throws InterruptedException {
        // Live threads are checked, so the wait is in real time; idling the looper does not move
        // them along.
        Thread.sleep(500);
        // Scans every live thread's stack for a frame whose method name starts with
        // updateProgress, so any method named that way counts.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().startsWith("updateProgress")));
    }

    /**
     * Each call opens the popup again and reads the item from the popup the activity holds now, so
     * a view from an earlier opening is never clicked.
     */
    private static View menuItem(MainBrowserActivity activity, int id) {
        activity.getBindingMainBrowser().imgMoreDetail.performClick();
        return activity.getPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void opensUrlRecordsVisitsAndGoesHome() throws Exception {
        MainBrowserActivity activity = start("https://site.test/");
        assertEquals("https://site.test/", web(activity).getLastLoadedUrl());
        visit(activity, "https://site.test/page");
        SearchHistoryDatabase history = new SearchHistoryDatabase(activity);
        // The newest visit is expected at index 0.
        assertEquals("https://site.test/page", history.getAllItems().get(0).getUrl());

        // first launch stores a Google tab, which Home opens
        assertEquals(1, new TabDatabase(activity).getAllTabs(activity).size());
        activity.getBindingMainBrowser().imgHome.performClick();
        // Home loads the stored Google tab only after a delay, which this idle lets pass.
        idle(1600);
        assertEquals("https://www.google.com", web(activity).getLastLoadedUrl());
        // the loader bar fills and its threads end
        assertFalse(loaderThreadRunning());
    }

    @Test
    public void tabGridOpensAddsAndClosesTabs() {
        TabDatabase tabs = new TabDatabase(RuntimeEnvironment.getApplication());
        // Two tabs are stored before the screen opens, with ids 1 and 2 and different time values,
        // and the grid is expected to hold exactly these two.
        tabs.insertTab(1, "One", "https://one.test/", 0, "093000");
        tabs.insertTab(2, "Two", "https://two.test/", 0, "100000");
        MainBrowserActivity activity = start("https://site.test/");
        MainBrowserBinding binding = activity.getBindingMainBrowser();

        binding.imgNewTab.performClick();
        assertEquals(View.VISIBLE, binding.setNewTabLayout.getVisibility());
        // A short idle lets the grid's adapter bind before holders are looked up.
        idle(10);
        RecyclerView grid = binding.tabLayout.tabListRecyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is Two; tapping it hides the grid and, after the delay, loads its URL.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.myTabView).performClick();
        assertEquals(View.GONE, binding.setNewTabLayout.getVisibility());
        idle(1600);
        assertEquals("https://two.test/", web(activity).getLastLoadedUrl());

        binding.imgNewTab.performClick();
        idle(10);
        // Deleting One leaves Two as the only stored tab. The single history row afterwards shows
        // visits are still recorded once the grid has been used.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteTebImg).performClick();
        assertEquals(1, tabs.getAllTabs(activity).size());
        assertEquals("https://two.test/", tabs.getAllTabs(activity).get(0).getUrl());
        idle(1600);
        visit(activity, "https://two.test/next");
        assertEquals(1, new SearchHistoryDatabase(activity).getAllItems().size());

        binding.imgNewTab.performClick();
        // Adding from the grid stores a new tab next to Two, hides the grid and loads Google in
        // the new tab.
        binding.tabLayout.imgAddTabNew.performClick();
        assertEquals(2, tabs.getAllTabs(activity).size());
        assertEquals(View.GONE, binding.setNewTabLayout.getVisibility());
        // the new tab opens its own page, and what it shows leaves the other tab as it was
        assertEquals("https://www.google.com", web(activity).getLastLoadedUrl());
        // Visiting a page in the new tab must not overwrite Two's stored URL, which the stream
        // check confirms.
        visit(activity, "https://www.google.com/");
        assertTrue(tabs.getAllTabs(activity).stream().anyMatch(tab -> tab.getUrl().equals("https://two.test/")));
    }

    @Test
    public void moreMenuBookmarksCopiesReloadsAndOpensHistory() {
        MainBrowserActivity activity = start("https://site.test/");
        // A 4 by 4 bitmap serves as the favicon that visit passes to onPageStarted.
        activity.setFavicon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        visit(activity, "https://page.test/");
        BookmarkDatabase bookmarks = new BookmarkDatabase(activity);

        // The bookmark item toggles: the first press adds the current page and a second press
        // removes it.
        menuItem(activity, R.id.ImgBookmarkOne).performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals("https://page.test/", bookmarks.getAllBookmarks(activity).get(0).getUrl());
        menuItem(activity, R.id.ImgBookmarkOne).performClick();
        assertEquals("bookmark Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bookmarks.getAllBookmarks(activity).size());

        menuItem(activity, R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read from the first item of the primary clip and is the URL the
        // screen was started with.
        assertEquals("https://site.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // after a reload the browser still records the pages it shows
        menuItem(activity, R.id.imgReload).performClick();
        idle(1600);
        visit(activity, "https://after.test/");
        // Two rows, page.test and after.test, show that the client in place after a reload still
        // records visits.
        assertEquals(2, new SearchHistoryDatabase(activity).getAllItems().size());

        menuItem(activity, R.id.imgHistory).performClick();
        // History is opened for a result. Feeding back RESULT_OK with myUrl makes the browser load
        // that URL after the delay.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("myUrl", "https://old.test/"));
        idle(1600);
        assertEquals("https://old.test/", web(activity).getLastLoadedUrl());

        // a page that gives no favicon is bookmarked too
        activity.setFavicon(null);
        visit(activity, "https://plain.test/");
        // The store is empty again at this point, so the bookmark made without a favicon is the
        // only row, at index 0.
        menuItem(activity, R.id.ImgBookmarkOne).performClick();
        assertEquals("https://plain.test/", bookmarks.getAllBookmarks(activity).get(0).getUrl());
    }

    @Test
    public void incognitoAddsPrivateTabAndKeepsNoHistory() {
        MainBrowserActivity activity = start("https://site.test/");
        // Private mode stores a tab with private mode 1, and visits made in it add no history.
        menuItem(activity, R.id.imgPrivate).performClick();
        assertEquals("incognito Mode  On", ShadowToast.getTextOfLatestToast());
        assertTrue(new TabDatabase(activity).getAllTabs(activity).stream().anyMatch(tab -> tab.getPrivateMode() == 1));
        visit(activity, "https://secret.test/");
        assertEquals(0, new SearchHistoryDatabase(activity).getAllItems().size());
    }

    @Test
    public void desktopModeSendsDesktopUserAgent() {
        MainBrowserActivity activity = start("https://site.test/");
        // A known mobile user agent is set first so the rewritten string can be checked exactly:
        // the part in parentheses becomes X11; Linux x86_64 and the rest is kept.
        activity.getBindingMainBrowser().webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 15) Mobile");
        menuItem(activity, R.id.imgDesktopMode).performClick();
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) Mobile", activity.getBindingMainBrowser().webView.getSettings().getUserAgentString());
    }

    @Test
    public void downloadOfferHandsUrlToDownloads() {
        MainBrowserActivity activity = start("https://site.test/");
        // from Android 13 no storage permission is asked, on opening or on a download
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The listener gets a URL, a user agent, an empty content disposition, a MIME type and a
        // length of 10, and answers with an offer dialog.
        web(activity).getDownloadListener().onDownloadStart("http://127.0.0.1/files/clip.mp4", "UA", "", "video/mp4", 10);
        Dialog offer = ShadowDialog.getLatestDialog();
        // a page starting behind the offer leaves its buttons acting on it
        visit(activity, "https://site.test/next");
        // Confirming closes the offer, stores the URL and the file type, and starts the download
        // screen.
        offer.findViewById(R.id.btnYesDown).performClick();
        assertFalse(offer.isShowing());
        assertEquals("http://127.0.0.1/files/clip.mp4", PrefsHelper.getString2(activity, "DownloadFileUrl"));
        assertEquals(".mp4", PrefsHelper.getString2(activity, "fileType"));
        assertEquals(DownloadProgressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTabGridThenTheBrowser() {
        MainBrowserActivity activity = start("https://site.test/");
        // With the tab grid open, the first back only hides it; the second back finishes the
        // activity.
        activity.getBindingMainBrowser().imgNewTab.performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.getBindingMainBrowser().setNewTabLayout.getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
