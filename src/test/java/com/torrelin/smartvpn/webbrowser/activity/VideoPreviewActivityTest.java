/*
 * Robolectric tests of the video player screen, driven through its binding views. The open helper
 * writes three 100-byte .mp4 files into the downloads video directory and sets up the download
 * list first. It then starts the player on the middle file and waits until the player's
 * companion-level video list holds all three. The tests check play and pause, fixed-size seek
 * steps clamped to the duration, wrap-around next and previous, a restored play position, and the
 * case with no videos at all.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import static com.torrelin.smartvpn.webbrowser.activity.DownloadHistoryActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * Filled by open(), in the order AppState lists the directory; the next and previous
     * assertions expect the player to step in this same order.
     */
    private List<File> files;

    /** Opens the player at the second of three downloaded videos, from the download list. */
    private VideoPreviewActivity open(Bundle saved) throws Exception {
        String dir = DownloadPaths.getVideosDir(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            // Only each file's existence and name matter here; the content is 100 zero bytes.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[100]);
            }
        }
        files = AppState.companion.listFiles(dir);
        // Opened from the download list, which holds the loading dialog the player ends.
        Robolectric.buildActivity(DownloadHistoryActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("videoUrl", files.get(1).getPath()).putExtra("mediaPosition", 1);
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, intent);
        // With a saved Bundle, setup(saved) hands it to creation and state restore, as after the
        // activity was recreated.
        VideoPreviewActivity player = (saved == null ? controller.setup() : controller.setup(saved)).get();
        // await, shared with DownloadHistoryActivityTest, polls until the shared list holds all
        // three entries before any control is touched.
        await(() -> VideoPreviewActivity.Companion.getVideoList().size() == 3);
        return player;
    }

    @Test
    public void playsPausesSeeksAndStepsThroughTheDownloadedVideos() throws Exception {
        VideoPreviewActivity player = open(null);
        // Writing a list entry with Java serialization checks that the item type is serializable;
        // the write throws NotSerializableException if it is not.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(VideoPreviewActivity.Companion.getVideoList().get(0));
        ShadowVideoView video = shadowOf(player.binding.myVideoView);
        assertEquals(files.get(1).getPath(), video.getVideoURIString());
        assertTrue(player.binding.myVideoView.isPlaying());

        player.binding.playPauseImage.performClick();
        assertFalse(player.binding.myVideoView.isPlaying());
        player.binding.playPauseImage.performClick();
        assertTrue(player.binding.myVideoView.isPlaying());

        // With an 8000 ms duration the steps are 5000 ms. Forward from 0 gives 5000, and forward
        // again clamps to 8000 instead of 10000. Back gives 3000, and back again clamps to 0
        // instead of -2000.
        video.setDuration(8000);
        player.binding.forwordImg.performClick();
        assertEquals(5000, player.binding.myVideoView.getCurrentPosition());
        player.binding.forwordImg.performClick();
        assertEquals(8000, player.binding.myVideoView.getCurrentPosition());
        player.binding.backwordImg.performClick();
        assertEquals(3000, player.binding.myVideoView.getCurrentPosition());
        player.binding.backwordImg.performClick();
        assertEquals(0, player.binding.myVideoView.getCurrentPosition());

        // From index 1, next goes to index 2 and then wraps to index 0; previous from 0 wraps back
        // to 2.
        player.binding.nextImg.performClick();
        assertEquals(files.get(2).getPath(), video.getVideoURIString());
        // the next video's length is shown once it is prepared
        video.getOnPreparedListener().onPrepared(null);
        // 8000 ms is shown as mm:ss, 00:08, while the seek bar max takes the raw milliseconds.
        assertEquals("00:08", player.binding.txtTotalDuration.getText().toString());
        assertEquals(8000, player.binding.seekbarVideo.getMax());
        player.binding.nextImg.performClick();
        assertEquals(files.get(0).getPath(), video.getVideoURIString());
        player.binding.previousImg.performClick();
        assertEquals(files.get(2).getPath(), video.getVideoURIString());
    }

    @Test
    public void aRestoredTimeHoldsOnlyTheVideoThatWasShowing() throws Exception {
        Bundle saved = new Bundle();
        // The saved 3000 ms belongs to the video open at restore. After stepping to the next video
        // and preparing it, playback must start at 0, not 3000.
        saved.putInt("Position", 3000);
        VideoPreviewActivity player = open(saved);
        player.binding.nextImg.performClick();
        shadowOf(player.binding.myVideoView).getOnPreparedListener().onPrepared(null);
        assertEquals(0, player.binding.myVideoView.getCurrentPosition());
        assertTrue(player.binding.myVideoView.isPlaying());
    }

    @Test
    public void withNoVideosNextAndPreviousDoNothingAndClosingStopsTheClock() throws Exception {
        Robolectric.buildActivity(DownloadHistoryActivity.class).setup();
        // Built without extras, so the player gets no videoUrl and its list stays empty.
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class).setup();
        VideoPreviewActivity player = controller.get();
        // The player is what ends the download list's dialog, so waiting for it to close means the
        // player's loading step is done.
        await(() -> !DownloadHistoryActivity.Companion.getDialog().isShowing());
        player.binding.nextImg.performClick();
        player.binding.previousImg.performClick();
        // With an empty list, next and previous keep the index at 0 rather than wrapping or going
        // out of range.
        assertEquals(0, player.getCurrentIndex());

        // After destroy, a seek plus 10 ms of main-looper time must leave the start-time label at
        // 00:00, showing that its update clock stopped.
        controller.pause().stop().destroy();
        player.binding.myVideoView.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("00:00", player.binding.txtStartDuration.getText().toString());
    }
}
