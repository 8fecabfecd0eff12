package com.torrelin.smartvpn.webbrowser.activity;

import static com.torrelin.smartvpn.webbrowser.activity.DownloadHistoryActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    @Test
    public void playsPausesSeeksAndStepsThroughTheDownloadedVideos() throws Exception {
        String dir = DownloadPaths.getVideosDir(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[100]);
            }
        }
        List<File> files = AppState.companion.listFiles(dir);
        // Opened from the download list, which holds the loading dialog the player ends.
        Robolectric.buildActivity(DownloadHistoryActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("videoUrl", files.get(1).getPath()).putExtra("mediaPosition", 1);
        VideoPreviewActivity player = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        await(() -> VideoPreviewActivity.Companion.getVideoList().size() == 3);
        ShadowVideoView video = shadowOf(player.binding.myVideoView);
        assertEquals(files.get(1).getPath(), video.getVideoURIString());
        assertTrue(player.binding.myVideoView.isPlaying());

        player.binding.playPauseImage.performClick();
        assertFalse(player.binding.myVideoView.isPlaying());
        player.binding.playPauseImage.performClick();
        assertTrue(player.binding.myVideoView.isPlaying());

        video.setDuration(8000);
        player.binding.forwordImg.performClick();
        assertEquals(5000, player.binding.myVideoView.getCurrentPosition());
        player.binding.forwordImg.performClick();
        assertEquals(8000, player.binding.myVideoView.getCurrentPosition());
        player.binding.backwordImg.performClick();
        assertEquals(3000, player.binding.myVideoView.getCurrentPosition());
        player.binding.backwordImg.performClick();
        assertEquals(0, player.binding.myVideoView.getCurrentPosition());

        player.binding.nextImg.performClick();
        assertEquals(files.get(2).getPath(), video.getVideoURIString());
        player.binding.nextImg.performClick();
        assertEquals(files.get(0).getPath(), video.getVideoURIString());
        player.binding.previousImg.performClick();
        assertEquals(files.get(2).getPath(), video.getVideoURIString());
    }
}
