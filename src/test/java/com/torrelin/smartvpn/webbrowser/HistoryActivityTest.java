/*
 * Robolectric tests for the search history screen. They seed SearchHistoryDatabase with rows, each
 * carrying a time string, before the activity is built. The row helper idles the main looper so
 * the RecyclerView has bound its holders. The tests then click rows to check the URL handed back
 * to the caller, delete one entry, and clear everything through the confirmation dialog.
 */
package com.torrelin.smartvpn.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.adapter.SearchHistoryAdapter2;
import com.torrelin.smartvpn.database.SearchHistoryDatabase;
import com.torrelin.smartvpn.webbrowser.activity.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Returns the holder itself so callers can reach either the whole row or a child view; it is
     * null if that position has no bound holder.
     */
    private static RecyclerView.ViewHolder row(HistoryActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getBindingHis().historyRecycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsOldestFirstAndReturnsTappedUrl() {
        SearchHistoryDatabase db = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
        // Late goes in first and with the later time value, so Early at index 0 shows the list is
        // sorted by that value, not by insertion.
        db.insertItem(null, "https://late.test/", "Late", "101500");
        db.insertItem(null, "https://early.test/", "Early", "093000");
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();
        // Reads the adapter's own list, so the order checked is the one on screen, not the
        // database's.
        SearchHistoryAdapter2 adapter = (SearchHistoryAdapter2) activity.getBindingHis().historyRecycler.getAdapter();
        assertEquals("https://early.test/", adapter.getHistoryList().get(0).getUrl());

        // A tap sets the screen's result to RESULT_OK, with the URL under myUrl.
        row(activity, 0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://early.test/", shadowOf(activity).getResultIntent().getStringExtra("myUrl"));
    }

    @Test
    public void deletesOneRowThenClearsAll() {
        SearchHistoryDatabase db = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
        db.insertItem(null, "https://a.test/", "A", "080000");
        db.insertItem(null, "https://b.test/", "B", "090000");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        // Row 0 is A, the earlier entry, so deleting it leaves B.
        row(activity, 0).itemView.findViewById(R.id.imgDeleteHistory).performClick();
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("https://b.test/", db.getAllItems().get(0).getUrl());
        assertEquals(1, db.getAllItems().size());

        activity.getBindingHis().deleteAllTxt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYesBook).performClick();
        assertEquals("Clear all history", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllItems().size());
        // The adapter is emptied as well as the database, so no removed rows stay on screen.
        assertEquals(0, activity.getBindingHis().historyRecycler.getAdapter().getItemCount());

        // With nothing stored, the clear control only shows a toast and no dialog.
        activity.getBindingHis().deleteAllTxt.performClick();
        assertEquals("History is Clear already", ShadowToast.getTextOfLatestToast());
    }
}
