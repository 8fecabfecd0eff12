/*
 * A Robolectric test of the downloaded-videos list and its hand-off to the player. It writes two
 * files into the folder DownloadPaths gives for videos, builds DownloadHistoryActivity and waits
 * for its list to fill. It then lays the RecyclerView out by hand so a row exists to tap. The tap
 * must start VideoPreviewActivity with the file path and row position and show the shared dialog
 * held in the companion, which the player's setup then dismisses. The await helper is static so
 * DownloadProgressActivityTest reuses it.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryActivityTest {
    /**
     * Polls up to 250 times, 20 ms apart, idling the main looper each time so results posted back
     * from other threads get run. That gives about five seconds before the final check.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more so a timeout fails with an assertion instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsDownloadedVideosAndOpensThePlayerAtTheTappedOne() throws Exception {
        File dir = new File(DownloadPaths.getVideosDir(RuntimeEnvironment.getApplication()));
        for (String name : new String[]{"first.mp4", "second.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Each file gets 2048 zero bytes, the size the row's size label is checked
                // against.
                out.write(new byte[2048]);
            }
        }
        DownloadHistoryActivity history = Robolectric.buildActivity(DownloadHistoryActivity.class).setup().get();
        RecyclerView list = history.binding.videoCallRecycler;
        await(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass at a set size, the list creates no holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String name = ((TextView) row.findViewById(R.id.txtVideoName)).getText().toString();
        // 2048 bytes shows as 2.05 kB: 2048 divided by 1000 is 2.048, which rounds to 2.05 at two
        // decimals.
        assertEquals("2.05 kB", ((TextView) row.findViewById(R.id.txtVideoSize)).getText().toString());

        row.findViewById(R.id.playVideoLayout).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The name is read from the row rather than assumed, since the test does not fix the order
        // of the two files.
        assertEquals(new File(dir, name).getAbsolutePath(), intent.getStringExtra("videoUrl"));
        // The position extra is the tapped row, 1, and the player's own list must have the same
        // video at that index.
        assertEquals(1, intent.getIntExtra("mediaPosition", -1));
        assertTrue(DownloadHistoryActivity.Companion.getDialog().isShowing());

        // The player's own list has the tapped video at that position, and its loading ends the dialog.
        Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        await(() -> !DownloadHistoryActivity.Companion.getDialog().isShowing());
        assertEquals(intent.getStringExtra("videoUrl"), VideoPreviewActivity.Companion.getVideoList().get(1).getUrl());
        assertFalse(DownloadHistoryActivity.Companion.getDialog().isShowing());
    }
}
