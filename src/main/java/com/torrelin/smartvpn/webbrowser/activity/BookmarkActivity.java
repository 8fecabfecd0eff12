/*
 * Lists stored bookmarks sorted by title and lets the user open one, delete one or clear them all.
 * onCreate sets up the view binding, the bookmark database and an empty list, then calls
 * refreshBookmarks. refreshBookmarks reloads from the database, sorts the result and installs a
 * fresh SearchHistoryAdapter that calls back into this activity as both RenameListener and
 * UrlListener. Each database change made here is followed by refreshBookmarks, so the list and the
 * adapter positions match the stored rows. Picking a bookmark returns its URL to the calling
 * activity as a result.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.adapter.SearchHistoryAdapter;
import com.torrelin.smartvpn.database.BookmarkDatabase;
import com.torrelin.smartvpn.fast_vpn.binding.ActivityBookmarkBinding;
import com.torrelin.smartvpn.fast_vpn.binding.RemovBookmarkDialogBinding;
import com.torrelin.smartvpn.listener.RenameListener;
import com.torrelin.smartvpn.listener.UrlListener;
import com.torrelin.smartvpn.model.BookmarkModel;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class BookmarkActivity extends AppCompatActivity implements RenameListener, UrlListener {
    /**
     * Holds the bookmarks in display order. The positions passed to onRename and onOpenUrl index
     * into this list, so it must be the same list the current adapter was built from.
     */
    public ArrayList<BookmarkModel> bookmarkList;
    public ActivityBookmarkBinding bindingBook;
    public BookmarkDatabase bookmarkDB;
    /**
     * Last URL chosen in onOpenUrl; it is set just before being returned as the result.
     */
    private String selectedUrl;

    /**
     * Orders bookmarks ascending by title through the title's own compareTo. A bookmark with a
     * null title makes the sort throw a NullPointerException.
     */
    private static final int compareByTitle(BookmarkModel o1, BookmarkModel o2) {

       return o1.getTitle().compareTo(o2.getTitle());
    }

    private static final void onBackClicked(BookmarkActivity activity, View it) {

        activity.finish();
    }

    /**
     * An empty list only shows a toast. Otherwise a confirmation dialog opens, and nothing is
     * deleted until its Yes button is pressed.
     */
    private static final void onClearClicked(BookmarkActivity activity, View it) {

        if (activity.getBookmarkList().isEmpty()) {
            Toast.makeText(activity, "Bookmark is Empty", Toast.LENGTH_SHORT).show();
        } else {

           RemovBookmarkDialogBinding removBookmarkDialogBinding = RemovBookmarkDialogBinding.inflate(activity.getLayoutInflater());
            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();

            // A transparent background lets the dialog layout's own shape show instead of
            // the default window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside the dialog cannot dismiss it, so the user has to answer with Yes or
            // No.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(removBookmarkDialogBinding.getRoot());
            dialog.show();
            DisplayUtils.updateScreenSize(activity);
            DisplayUtils.setViewSize(activity, removBookmarkDialogBinding.container, 903, 604);
            DisplayUtils.setScaledSize(removBookmarkDialogBinding.btnYesBook, 210, 90);
            DisplayUtils.setScaledSize(removBookmarkDialogBinding.btnNoBook, 210, 90);
            removBookmarkDialogBinding.btnNoBook.setImageDrawable(AppState.companion.createButtonDrawable(activity, R.drawable.no_press_n, R.drawable.no_unpress_n));
            removBookmarkDialogBinding.btnYesBook.setImageDrawable(AppState.companion.createButtonDrawable(activity, R.drawable.yes_press_n, R.drawable.yes_unpress_n));
            removBookmarkDialogBinding.btnNoBook.setOnClickListener((v) -> {
                BookmarkActivity.onDialogCancelClicked(dialog, v);
            });
            removBookmarkDialogBinding.btnYesBook.setOnClickListener((v) -> {
                BookmarkActivity.onDialogConfirmClicked(dialog, activity, v);
            });
        }
    }

    private static final void onDialogCancelClicked(Dialog dialog, View it) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog, deletes every bookmark row and reloads, so the list and adapter are
     * already empty when the toast appears.
     */
    private static final void onDialogConfirmClicked(Dialog dialog, BookmarkActivity activity, View it) {

        dialog.dismiss();
        activity.getBookmarkDB().deleteAll();
        activity.refreshBookmarks();
        Toast.makeText(activity, "All Clear", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the bookmark at the given position. The position is looked up in bookmarkList to get
     * the database id, and the url argument is not used. The list is then reloaded so positions
     * stay in step with the database.
     */
    @Override
    public void onRename(int position, String url) {
        getBookmarkDB().deleteById(getBookmarkList().get(position).getId());
        refreshBookmarks();
        Toast.makeText(this, "REmoved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the URL from bookmarkList at the position instead of using the url argument, hands it
     * back with RESULT_OK and closes this screen.
     */
    @Override
    public void onOpenUrl(int position, String url) {

        selectedUrl = getBookmarkList().get(position).getUrl();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookmarkUrl", selectedUrl);
        // The caller reads the URL from the "bookmarkUrl" extra.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Rebuilds the screen from the database. The old list is cleared and replaced by a fresh query
     * result, which is sorted by title and wrapped in a new SearchHistoryAdapter. Because the
     * adapter is built from the sorted list, adapter positions follow the sorted order. This needs
     * bindingBook, bookmarkDB and a non-null bookmarkList, which onCreate sets before its first
     * call.
     */
    public final void refreshBookmarks() {

        getBookmarkList().clear();
        setBookmarkList(getBookmarkDB().getAllBookmarks(this));
        String sizeMessage = "historyAdapter:  size " + getBookmarkList().size();

        // Sorting happens before the adapter is built, so row 0 is the first title in compareTo
        // order; titles "News" and "Mail" are shown as "Mail", then "News".
        Collections.sort(getBookmarkList(), (o1, o2) -> BookmarkActivity.compareByTitle(o1, o2));
        getBindingBook().bookmarkRecycler.setHasFixedSize(true);

        RecyclerView recyclerView = getBindingBook().bookmarkRecycler;

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed three times, so the adapter can reach it both as a context and
        // through the RenameListener and UrlListener it implements.
        SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(getBookmarkList(), this, this, this);

        RecyclerView bookmarkRecycler = getBindingBook().bookmarkRecycler;


        bookmarkRecycler.setAdapter(historyAdapter);
    }

    public final ActivityBookmarkBinding getBindingBook() {

        return this.bindingBook;

    }

    public final BookmarkDatabase getBookmarkDB() {

        return this.bookmarkDB;

    }

    public final ArrayList<BookmarkModel> getBookmarkList() {


        return this.bookmarkList;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBookmarkBinding binding = ActivityBookmarkBinding.inflate(getLayoutInflater());

        setBindingBook(binding);
        setContentView(getBindingBook().getRoot());

        setBookmarkDB(new BookmarkDatabase(this));


        // An empty list must exist before refreshBookmarks runs, because its first step calls
        // clear() on this list; a null list would throw there.
        setBookmarkList(new ArrayList<BookmarkModel>());
        DisplayUtils.updateScreenSize(this);
        DisplayUtils.setScaledSize(getBindingBook().bookmarkTitle.container, 1080, 150);
        DisplayUtils.setScaledSize(getBindingBook().bookmarkTitle.backImg, 80, 80);
        DisplayUtils.setScaledSize(getBindingBook().deleteAllBookmark, 112, 24);

        getBindingBook().bookmarkTitle.backImg.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.back_press_n, R.drawable.back_unpress_n));
        getBindingBook().deleteAllBookmark.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.clear_press_n, R.drawable.clear_unpress_n));

        refreshBookmarks();
        getBindingBook().bookmarkTitle.titleText.setText("Bookmark");

        getBindingBook().bookmarkTitle.backImg.setOnClickListener((v) -> {
            BookmarkActivity.onBackClicked(this, v);
        });
        getBindingBook().deleteAllBookmark.setOnClickListener((v) -> {
            BookmarkActivity.onClearClicked(this, v);
        });
    }

    public final void setBindingBook( ActivityBookmarkBinding bindingBook) {

        this.bindingBook = bindingBook;
    }

    public final void setBookmarkDB( BookmarkDatabase bookmarkDB) {

        this.bookmarkDB = bookmarkDB;
    }

    public final void setBookmarkList( ArrayList<BookmarkModel> bookmarkList) {

        this.bookmarkList = bookmarkList;
    }

}
