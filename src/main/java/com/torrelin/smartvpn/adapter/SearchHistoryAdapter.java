/*
 * Lists saved BookmarkModel entries in a RecyclerView, one row per entry with a title, a URL, a
 * site icon and a delete button. The list passed to the constructor is held by reference and
 * indexed both on bind and on tap. A tap on the delete button hands the position and the entry's
 * id to the RenameListener. A tap elsewhere on the row hands the position and the URL to the
 * UrlListener. Nothing is removed here, so any removal and refresh is up to whoever owns the
 * listeners.
 */
package com.torrelin.smartvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.listener.RenameListener;
import com.torrelin.smartvpn.listener.UrlListener;
import com.torrelin.smartvpn.fast_vpn.binding.BookmarkItemBinding;
import com.torrelin.smartvpn.model.BookmarkModel;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;

public final class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    private final RenameListener deleteListener;
    private final UrlListener historyClickListener;
    private Context appContext;

    private ArrayList<BookmarkModel> historyItems;


    public SearchHistoryAdapter(ArrayList<BookmarkModel> SearchHistoryList, Context context, RenameListener clickDeleteItem, UrlListener clickHistoryItem) {
        this.historyItems = SearchHistoryList;
        this.appContext = context;
        this.deleteListener = clickDeleteItem;
        this.historyClickListener = clickHistoryItem;
    }

    /**
     * As an inner class, the holder reads the adapter's appContext when it builds the button
     * drawable, so that context has to be usable by the time rows are created.
     */
    public final class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        private final BookmarkItemBinding binding;

        public SearchHistoryViewHolder(BookmarkItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;


            DisplayUtils.setScaledSizeByMode(binding.webIconImg, 150, 150, true);

            DisplayUtils.setScaledSizeByMode(binding.imgDeleteBookmark, 26, 26, true);
            // AppState's helper builds this drawable from two resources once per holder, so
            // rebinding does not build it again.
            binding.bookImg.setImageDrawable(AppState.companion.createButtonDrawable(appContext, R.drawable.cancel_press_n, R.drawable.cancel_unpress_n));
        }

        public final BookmarkItemBinding getBinding() {
            return binding;
        }
    }

    public final RenameListener getDeleteListener() {
        return deleteListener;
    }

    public final UrlListener getHistoryClickListener() {
        return historyClickListener;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final ArrayList<BookmarkModel> getHistoryItems() {
        return historyItems;
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, final int i) {
        holder.getBinding().bookmarkTitle.setText(historyItems.get(i).getTitle());
        // Selecting the URL view is what lets a marquee ellipsize scroll, if the layout sets one.
        holder.getBinding().bookmarkUrl.setSelected(true);
        holder.getBinding().bookmarkUrl.setText(historyItems.get(i).getUrl());
        Glide.with(getAppContext()).load(historyItems.get(i).getIcon()).into(holder.getBinding().webIconImg);

        // The id and the URL are read from historyItems when the tap happens, at the position
        // captured on bind, so they reflect whatever sits at that index at that moment.
        holder.getBinding().imgDeleteBookmark.setOnClickListener(view ->
                getDeleteListener().onRename(i, historyItems.get(i).getId()));

        holder.getBinding().rootLayout.setOnClickListener(view ->
                getHistoryClickListener().onOpenUrl(i, historyItems.get(i).getUrl()));
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }


    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BookmarkItemBinding inflate = BookmarkItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new SearchHistoryViewHolder(inflate);
    }
}
