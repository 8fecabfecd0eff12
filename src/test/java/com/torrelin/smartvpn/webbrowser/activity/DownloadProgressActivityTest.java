/*
 * Robolectric tests for the download progress screen, with files served by StubServer at a local
 * address. A download is offered the way the browser leaves it, by writing the URL and file type
 * through PrefsHelper. The screen then enqueues it either on setup or when the storage permission
 * result arrives. Rows are read after a forced measure and layout, and the shared await helper
 * polls until a status text appears. The controller field ties the helpers and the After hook to
 * the screen each test builds.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import static com.torrelin.smartvpn.webbrowser.activity.DownloadHistoryActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths;
import com.torrelin.smartvpn.webbrowser.commonClass.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressActivityTest {
    /**
     * Set by every test before any helper reads it, and used by the After hook to tear the screen
     * down.
     */
    private ActivityController<DownloadProgressActivity> controller;

    // The URL stored as the browser's download dialog leaves it.
    private static void offer(String path, String fileType) {
        Application app = RuntimeEnvironment.getApplication();
        // The path is appended to the base address StubServer.start returns; a size query sets the
        // length the tests later find on disk.
        PrefsHelper.putString(app, "DownloadFileUrl", StubServer.start() + path);
        PrefsHelper.putString(app, "fileType", fileType);
    }

    // The screen offered the URL; from Android 13 it asks no storage permission and enqueues at once.
    private DownloadProgressActivity open(String path, String fileType) {
        // The offer is written before the activity is built so setup finds it.
        offer(path, fileType);
        controller = Robolectric.buildActivity(DownloadProgressActivity.class).setup();
        return controller.get();
    }

    // As on Android 6 to 12, where the offered download waits for the storage grant.
    private void grant() {
        // Feeds request code 200 and a granted write-storage result straight into the callback,
        // the path that starts the offered download.
        controller.get().onRequestPermissionsResult(200, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private View row(int id) {
        RecyclerView list = controller.get().binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Until the first row exists, an empty new TextView is returned, so text() gives an empty
        // string and await keeps polling instead of throwing.
        return holder == null ? new TextView(list.getContext()) : holder.itemView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) row(id)).getText().toString();
    }

    @After
    public void closeScreen() {
        // Pausing, stopping and destroying the screen after each test ends it before the next test
        // starts.
        controller.pause().stop().destroy();
    }

    @Test
    public void downloadsTheOfferedVideoIntoTheVideosFolderAndShowsItDone() throws Exception {
        // The size query makes the stub serve 300000 bytes, the length checked on disk below.
        DownloadProgressActivity screen = open("/files/clip.mp4?size=300000", ".mp4");
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // Done only shows once the download finishes, so the name, 100% and the file size can be
        // read after it.
        await(() -> text(R.id.downloadStatus).equals("Done"));
        assertEquals("clip.mp4", text(R.id.downloadFileName));
        assertEquals("100%", text(R.id.downloadProgressText));
        assertEquals(300000, new File(DownloadPaths.getVideosDir(RuntimeEnvironment.getApplication()), "clip.mp4").length());
        // A finished row hides its action button.
        assertEquals(View.GONE, row(R.id.downloadAction).getVisibility());
    }

    @Test
    public void wifiOnlyHoldsTheDownloadAndTheRowPausesResumesAndRemovesIt() throws Exception {
        // Built with nothing offered yet, so the Wi-Fi switch can be set before the offer and the
        // grant start the download.
        controller = Robolectric.buildActivity(DownloadProgressActivity.class).setup();
        DownloadProgressActivity screen = controller.get();
        // The test device is on mobile data, so Wi-Fi only, set before the grant, keeps the download queued.
        screen.binding.networkSwitch.setChecked(true);
        offer("/files/song.mp3?size=5000", ".mp3");
        grant();
        await(() -> text(R.id.downloadStatus).equals("Queued"));
        // On a queued row, the action button pauses the download.
        row(R.id.downloadAction).performClick();
        await(() -> text(R.id.downloadStatus).equals("Paused"));
        // Turning Wi-Fi only off does not restart a paused download; it stays Paused until Resume
        // is tapped.
        screen.binding.networkSwitch.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paused", text(R.id.downloadStatus));

        assertEquals("Resume", text(R.id.downloadAction));
        row(R.id.downloadAction).performClick();
        await(() -> text(R.id.downloadStatus).equals("Done"));
        File file = new File(DownloadPaths.getMusicDir(RuntimeEnvironment.getApplication()), "song.mp3");
        // The stub served 5000 bytes, and all of them land in the music folder for an .mp3.
        assertEquals(5000, file.length());

        row(R.id.downloadRemove).performClick();
        await(() -> screen.binding.recyclerView.getAdapter().getItemCount() == 0);
        // Removing the row empties the list but keeps the downloaded file on disk.
        assertTrue(file.exists());
    }

    @Test
    public void aRefusedDownloadFailsAndRetryQueuesItAgain() throws Exception {
        // The stub refuses this path, so the download fails and the row offers Retry.
        DownloadProgressActivity screen = open("/missing/file.zip", "others");
        await(() -> text(R.id.downloadStatus).equals("Failed"));
        assertEquals("Retry", text(R.id.downloadAction));
        // Held by Wi-Fi only, the retried download stays queued instead of failing again at once.
        screen.binding.networkSwitch.setChecked(true);
        // Retry requeues the download, and the Wi-Fi switch set just before holds it as Queued.
        row(R.id.downloadAction).performClick();
        await(() -> text(R.id.downloadStatus).equals("Queued"));
    }
}
