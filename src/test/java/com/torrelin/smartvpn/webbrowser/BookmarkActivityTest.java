/*
 * Robolectric tests for the bookmark list screen. They seed BookmarkDatabase before the activity
 * is built, so the list holds those rows on setup. Rows are reached through the activity's binding
 * and its RecyclerView after the main looper is idled. Clicking them checks the result handed back
 * to the caller, single-row deletion, and the clear-all confirmation dialog with its toasts.
 */
package com.torrelin.smartvpn.webbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.database.BookmarkDatabase;
import com.torrelin.smartvpn.webbrowser.activity.BookmarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
    /**
     * Fixed image bytes, decoded once and stored as every seeded bookmark's icon; the tests only
     * need some icon value to be present.
     */
    private static final byte[] ICON = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

    /**
     * Idles the main looper first so the RecyclerView has bound its view holders; before that,
     * findViewHolderForAdapterPosition can return null.
     */
    private static android.view.View row(BookmarkActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getBindingBook().bookmarkRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsByTitleAndReturnsTappedUrl() {
        BookmarkDatabase db = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        // Zeta is inserted first and with the earlier time value, so Alpha landing at index 0
        // shows the list is ordered by title, not by insertion or time.
        db.insertBookmark(null, "https://zeta.test/", "Zeta", ICON, "080000");
        db.insertBookmark(null, "https://alpha.test/", "Alpha", ICON, "090000");
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals("Alpha", activity.getBookmarkList().get(0).getTitle());

        // Tapping a row sets RESULT_OK and puts the row's URL under bookmarkUrl.
        row(activity, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://alpha.test/", shadowOf(activity).getResultIntent().getStringExtra("bookmarkUrl"));
    }

    @Test
    public void deletesOneRowThenClearsAll() {
        BookmarkDatabase db = new BookmarkDatabase(RuntimeEnvironment.getApplication());
        db.insertBookmark(null, "https://b.test/", "B", ICON, "080000");
        db.insertBookmark(null, "https://a.test/", "A", ICON, "090000");
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();

        // Row 0 is A after title ordering, so deleting it leaves B as the only stored bookmark.
        row(activity, 0).findViewById(R.id.imgDeleteBookmark).performClick();
        assertEquals("REmoved", ShadowToast.getTextOfLatestToast());
        assertEquals("https://b.test/", db.getAllBookmarks(activity).get(0).getUrl());
        assertEquals(1, db.getAllBookmarks(activity).size());

        activity.getBindingBook().deleteAllBookmark.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesBook).performClick();
        assertEquals("All Clear", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllBookmarks(activity).size());

        // A second clear on an empty store shows a toast instead of the confirmation dialog.
        activity.getBindingBook().deleteAllBookmark.performClick();
        assertEquals("Bookmark is Empty", ShadowToast.getTextOfLatestToast());
    }
}
