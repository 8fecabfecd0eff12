/*
 * Shows a list of DefaultSearchModel entries as cards in a RecyclerView, each with its name and an
 * icon loaded through Glide. The adapter keeps the list it was given, not a copy, so a caller that
 * changes that list must notify the adapter itself. A tap on a card passes the bound position to
 * the SelectListener. A long press passes the position and the icon view to the IconListener and
 * consumes the press.
 */
package com.torrelin.smartvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrelin.smartvpn.listener.SelectListener;
import com.torrelin.smartvpn.listener.IconListener;
import com.torrelin.smartvpn.model.DefaultSearchModel;
import com.torrelin.smartvpn.fast_vpn.binding.DefaultBrowserItemBinding;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;

public final class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ListItemViewHolder> {
    private Context context;
    private IconListener longClickListener;
    private SelectListener clickListener;
    private ArrayList<DefaultSearchModel> items;


    public ListItemAdapter(ArrayList<DefaultSearchModel> SearchHistoryList, Context context, SelectListener recyclerViewClick, IconListener itemLongClick) {
        this.items = SearchHistoryList;
        this.context = context;
        this.clickListener = recyclerViewClick;
        this.longClickListener = itemLongClick;
    }

    public final class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final DefaultBrowserItemBinding binding;

        public ListItemViewHolder(DefaultBrowserItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The card is sized once, when the holder is created, not on each bind, because a
            // recycled holder keeps its card size.
            DisplayUtils.setScaledSizeByMode(binding.mainCardView, 130, 130, true);
        }

        public final DefaultBrowserItemBinding getBinding() {
            return binding;
        }
    }

    public final Context getContext() {
        return context;
    }

    public final IconListener getLongClickListener() {
        return longClickListener;
    }

    public final SelectListener getClickListener() {
        return clickListener;
    }

    public final ArrayList<DefaultSearchModel> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, final int i) {
        // Name and icon are set again on every bind, since a recycled holder still shows the
        // previous item's values.
        holder.getBinding().nameOfDefault.setText(items.get(i).getName());
        Glide.with(getContext()).load(items.get(i).getIcon()).into(holder.getBinding().defaultIcon);

        // The lambda captures i as it was at bind time, so the listener gets that position, not
        // one looked up when the tap happens.
        holder.getBinding().clickItem.setOnClickListener(view -> getClickListener().onSelect(i));

        holder.getBinding().clickItem.setOnLongClickListener(view -> {
            // The icon view is passed so the listener can read the loaded image from it. Returning
            // true consumes the long press, so no click follows on release.
            getLongClickListener().onLongClick(i, holder.getBinding().defaultIcon);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToParent is false because RecyclerView attaches item views itself.
        DefaultBrowserItemBinding inflate = DefaultBrowserItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new ListItemViewHolder(inflate);
    }


}
