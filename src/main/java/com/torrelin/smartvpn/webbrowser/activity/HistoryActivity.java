/*
 * Shows the stored browsing history as a list, lets the user remove one entry or clear it all, and
 * returns a picked URL to the activity that started it. onCreate builds the view and database and
 * then calls refreshHistory, which reloads every row from the database, sorts it and gives it to a
 * new adapter. The adapter reports taps back through onRename and onOpenUrl with a list position.
 * Those positions index historyArrayList, so each change to the database is followed by
 * refreshHistory to keep the positions in step.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.adapter.SearchHistoryAdapter2;
import com.torrelin.smartvpn.database.SearchHistoryDatabase;
import com.torrelin.smartvpn.listener.RenameListener;
import com.torrelin.smartvpn.listener.UrlListener;
import com.torrelin.smartvpn.model.HistoryModel;
import com.torrelin.smartvpn.fast_vpn.binding.ActivityHistoryBinding;
import com.torrelin.smartvpn.fast_vpn.binding.RemovBookmarkDialogBinding;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryActivity extends AppCompatActivity implements RenameListener, UrlListener {
    /**
     * Replaced on every refresh. Listener positions refer to the list as it was at the last
     * refresh.
     */
    public ArrayList<HistoryModel> historyArrayList;
    public ActivityHistoryBinding bindingHis;
    public SearchHistoryDatabase historySearchDB;
    private String selectedUrl;

    // Orders history entries by their insert time.
    private static int compareByInsertTime(HistoryModel historyModel, HistoryModel historyModel2) {
        // Compares the insert times as strings, so the order is the lexical order of that text.
        String insertTime = historyModel.getInsertTime();
        return insertTime.compareTo(historyModel2.getInsertTime());
    }

    public final void refreshHistory() {
        // Empties the current list before the field is pointed at the freshly loaded one.
        getHistoryArrayList().clear();
        setHistoryArrayList(getHistorySearchDB().getAllItems());
        // Sorts in ascending order of the insert-time text.
        Collections.sort(getHistoryArrayList(), (t1, t2) -> compareByInsertTime(t1, t2));
        getBindingHis().historyRecycler.setHasFixedSize(true);
        getBindingHis().historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on each refresh. This activity is passed as both the rename
        // listener and the URL listener.
        SearchHistoryAdapter2 searchHistoryAdapter2 = new SearchHistoryAdapter2(getHistoryArrayList(), this, this, this);
        getBindingHis().historyRecycler.setAdapter(searchHistoryAdapter2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override  // androidx.fragment.app.FragmentActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding must be set before any getter uses it, since getBindingHis throws while it
        // is unset.
        setBindingHis(ActivityHistoryBinding.inflate(getLayoutInflater()));
        setContentView(getBindingHis().getRoot());
        // The database and an empty list are created before refreshHistory, because refreshHistory
        // calls clear on the list and reads from the database.
        setHistorySearchDB(new SearchHistoryDatabase(this));
        setHistoryArrayList(new ArrayList<>());
        refreshHistory();
        getBindingHis().historyTitle.titleText.setText("History");
        DisplayUtils.updateScreenSize(this);
        DisplayUtils.setScaledSize(getBindingHis().historyTitle.container, 1080, 150);
        DisplayUtils.setScaledSize(getBindingHis().historyTitle.backImg, 80, 80);
        DisplayUtils.setScaledSize(getBindingHis().deleteAllTxt, 112, 24);

        ImageView imageView = getBindingHis().historyTitle.backImg;
        AppState.Companion companion = AppState.companion;
        imageView.setImageDrawable(companion.createButtonDrawable(this, R.drawable.back_press_n, R.drawable.back_unpress_n));
        getBindingHis().deleteAllTxt.setImageDrawable(companion.createButtonDrawable(this, R.drawable.clear_press_n, R.drawable.clear_unpress_n));
        getBindingHis().historyTitle.backImg.setOnClickListener(view -> onBackPressed());
        getBindingHis().deleteAllTxt.setOnClickListener(view -> {
            // An empty list skips the confirmation dialog and only shows a short toast.
            if (getHistoryArrayList().isEmpty()) {
                Toast.makeText(HistoryActivity.this, "History is Clear already", Toast.LENGTH_SHORT).show();
                return;
            }
            RemovBookmarkDialogBinding dialogBinding = RemovBookmarkDialogBinding.inflate(getLayoutInflater());
            Dialog dialog = new Dialog(HistoryActivity.this);
            // A transparent window background leaves only the dialog layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With outside touches ignored, the dialog closes from its No or Yes button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dialogBinding.getRoot());
            // The dialog views are sized and filled after show.
            dialog.show();

            DisplayUtils.updateScreenSize(HistoryActivity.this);
            DisplayUtils.setViewSize(HistoryActivity.this, dialogBinding.container, 903, 604);
            DisplayUtils.setScaledSize(dialogBinding.btnYesBook, 210, 90);
            DisplayUtils.setScaledSize(dialogBinding.btnNoBook, 210, 90);
            dialogBinding.titleImgBookmark.setText("Remove History");
            dialogBinding.txtTitle.setText("Are you sure to want to remove all History?");
            dialogBinding.btnNoBook.setImageDrawable(companion.createButtonDrawable(HistoryActivity.this, R.drawable.no_press_n, R.drawable.no_unpress_n));
            dialogBinding.btnYesBook.setImageDrawable(companion.createButtonDrawable(HistoryActivity.this, R.drawable.yes_press_n, R.drawable.yes_unpress_n));

            dialogBinding.btnNoBook.setOnClickListener(view1 -> dialog.dismiss());

            dialogBinding.btnYesBook.setOnClickListener(view12 -> {
                        dialog.dismiss();
                        // All rows are cleared first, so the refresh that follows loads an empty
                        // list.
                        getHistorySearchDB().clearHistory();
                        refreshHistory();
                        Toast.makeText(HistoryActivity.this, "Clear all history", Toast.LENGTH_SHORT).show();
                    }
            );
        });
    }

    @Override  // com.torrelin.smartvpn.listener.RenameListener
    public void onRename(int i, String url) {
        // With no entries left, the activity closes instead of deleting anything.
        if (getHistoryArrayList().isEmpty()) {
            finish();
            return;
        }
        // Deletes the database row whose id matches the entry at position i, then reloads so
        // positions match the database again.
        getHistorySearchDB().deleteById(getHistoryArrayList().get(i).getId());
        refreshHistory();
        Toast.makeText(this, "Removed", Toast.LENGTH_SHORT).show();
    }

    @Override  // com.torrelin.smartvpn.listener.UrlListener
    public void onOpenUrl(int i, String url) {
        // The URL is read from the list entry at position i. The url argument is not used.
        selectedUrl = getHistoryArrayList().get(i).getUrl();
        Intent intent = new Intent();
        intent.putExtra("myUrl", selectedUrl);
        // The caller reads the url from the "myUrl" extra.
        setResult(RESULT_OK, intent);
        // Finishing right after setResult hands the result back to the caller.
        finish();
    }

    public final ActivityHistoryBinding getBindingHis() {
        ActivityHistoryBinding activityHistoryBinding = bindingHis;
        if (activityHistoryBinding != null) {
            return activityHistoryBinding;
        }
        // Reaching this throws, so the return below it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("bindingHis");
        return null;
    }

    public final void setBindingHis(ActivityHistoryBinding activityHistoryBinding) {
        bindingHis = activityHistoryBinding;
    }

    public final ArrayList<HistoryModel> getHistoryArrayList() {
        ArrayList<HistoryModel> arrayList = historyArrayList;
        if (arrayList != null) {
            return arrayList;
        }
        // Throws the same way while the list has not been set.
        Intrinsics.throwUninitializedPropertyAccessException("historyArrayList");
        return null;
    }

    public final void setHistoryArrayList(ArrayList<HistoryModel> arrayList) {
        historyArrayList = arrayList;
    }

    public final SearchHistoryDatabase getHistorySearchDB() {
        SearchHistoryDatabase searchHistoryDatabase = historySearchDB;
        if (searchHistoryDatabase != null) {
            return searchHistoryDatabase;
        }
        // Throws the same way while the database has not been set.
        Intrinsics.throwUninitializedPropertyAccessException("historySearchDB");
        return null;
    }

    public final void setHistorySearchDB(SearchHistoryDatabase searchHistoryDatabase) {
        historySearchDB = searchHistoryDatabase;
    }
}
