/*
 * Shows a list of HistoryModel entries in a RecyclerView, with each row's title and URL and a
 * delete control. onCreateViewHolder inflates the row binding, and the holder's constructor sizes
 * and decorates the delete image once per created view. onBindViewHolder fills the text and
 * attaches click handlers that carry the bound position. Delete clicks and row clicks go to the
 * two callbacks passed to the constructor, together with the position and that item's id or URL.
 */
package com.torrelin.smartvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.fast_vpn.binding.HistoryListItemBinding;
import com.torrelin.smartvpn.listener.RenameListener;
import com.torrelin.smartvpn.listener.UrlListener;
import com.torrelin.smartvpn.model.HistoryModel;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;

public final class SearchHistoryAdapter2 extends RecyclerView.Adapter<SearchHistoryAdapter2.SearchHistoryViewHolder> {

    private final RenameListener deleteListener;

    private final UrlListener historyClickListener;
    /**
     * The caller's list, stored as given rather than copied, so the caller's later changes show up
     * here once the adapter is notified.
     */
    private ArrayList<HistoryModel> historyList;
    private Context context;

    public SearchHistoryAdapter2(ArrayList<HistoryModel> SearchHistoryList, Context context, RenameListener clickDeleteItem, UrlListener clickHistoryItem) {
        this.historyList = SearchHistoryList;
        this.context = context;
        this.deleteListener = clickDeleteItem;
        this.historyClickListener = clickHistoryItem;
    }

    /**
     * Reads the item at position i when the click happens, so the id sent to onRename comes from
     * whatever the list holds at that index then.
     */
    private static final void onDeleteClicked(SearchHistoryAdapter2 adapter, int i, View it) {
        adapter.getDeleteListener().onRename(i, adapter.getHistoryList().get(i).getId());
    }

    /**
     * Works like onDeleteClicked but passes the entry's URL to onOpenUrl instead of its id.
     */
    private static final void onItemClicked(SearchHistoryAdapter2 adapter, int i, View it) {
        adapter.getHistoryClickListener().onOpenUrl(i, adapter.getHistoryList().get(i).getUrl());
    }

    public final RenameListener getDeleteListener() {
        return this.deleteListener;
    }

    public final UrlListener getHistoryClickListener() {
        return this.historyClickListener;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<HistoryModel> getHistoryList() {
        return this.historyList;
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, final int i) {
        holder.getBinding().historyTitle.setText(this.historyList.get(i).getTitle());
        holder.getBinding().historyUrl.setSelected(true);
        holder.getBinding().historyUrl.setText(this.historyList.get(i).getUrl());
        // Click listeners are replaced on every bind, so a recycled row always reports the
        // position it was last bound to.
        holder.getBinding().imgDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchHistoryAdapter2.onDeleteClicked(SearchHistoryAdapter2.this, i, view);
            }
        });
        holder.getBinding().container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchHistoryAdapter2.onItemClicked(SearchHistoryAdapter2.this, i, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.historyList.size();
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        HistoryListItemBinding inflate = HistoryListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SearchHistoryViewHolder(inflate);
    }

    /**
     * Inner (non-static) class, so the constructor can reach the outer adapter's context for the
     * drawable.
     */
    public final class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        private final HistoryListItemBinding binding;

        public SearchHistoryViewHolder(HistoryListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Runs once per created holder, not per bind, so recycled rows keep this size.
            DisplayUtils.setScaledSizeByMode(binding.imgDeleteHistory, 26, 26, true);
            // The drawable combines the pressed and unpressed cancel resources, so the button's
            // look follows its press state.
            binding.historyDelete.setImageDrawable(AppState.companion.createButtonDrawable(SearchHistoryAdapter2.this.getContext(), R.drawable.cancel_press_n, R.drawable.cancel_unpress_n));
        }

        public final HistoryListItemBinding getBinding() {
            return this.binding;
        }
    }
}
