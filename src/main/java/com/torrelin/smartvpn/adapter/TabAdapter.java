/*
 * Shows open tabs as cards, each with a live WebView preview of the tab's URL and a delete
 * control. onCreateViewHolder inflates the card, and the holder sizes the card and icon once. On
 * every bind, onBindViewHolder resets the preview's WebView settings, loads the URL and sets
 * force-dark depending on the tab's privateMode. Delete clicks and card clicks go to the two
 * constructor callbacks with the position and the tab's id or URL.
 */
package com.torrelin.smartvpn.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebViewFeature;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.fast_vpn.binding.TabListLayoutBinding;
import com.torrelin.smartvpn.listener.RenameListener;
import com.torrelin.smartvpn.listener.UrlListener;
import com.torrelin.smartvpn.model.TabModel;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.util.ArrayList;

public final class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    /**
     * Gets onRename(position, id) when a tab's delete image is clicked.
     */
    private final RenameListener deleteListener;

    /**
     * Gets onOpenUrl(position, url) when a tab card is clicked.
     */
    private final UrlListener tabClickListener;
    /**
     * Held by reference, so getItemCount and each click lookup see the caller's current contents.
     */
    private ArrayList<TabModel> tabList;
    private Context context;

    public TabAdapter(ArrayList<TabModel> TabList, Context context, RenameListener clickDeleteItem, UrlListener clickHistoryItem) {
        this.tabList = TabList;
        this.context = context;
        this.deleteListener = clickDeleteItem;
        this.tabClickListener = clickHistoryItem;
    }

    /**
     * The tab is looked up again at click time, so the id matches whatever the list holds at index
     * i at that moment.
     */
    private static final void onDeleteClicked(TabAdapter adapter, int i, View it) {
        adapter.getDeleteListener().onRename(i, adapter.getTabList().get(i).getId());
    }

    private static final void onTabClicked(TabAdapter adapter, int i, View it) {
        adapter.getTabClickListener().onOpenUrl(i, adapter.getTabList().get(i).getUrl());
    }

    public final RenameListener getDeleteListener() {
        return this.deleteListener;
    }

    public final UrlListener getTabClickListener() {
        return this.tabClickListener;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<TabModel> getTabList() {
        return this.tabList;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int i) {
        // Unlike the row icon sizing done in the holder, the drawable is rebuilt on each bind.
        holder.getBinding().deleteIcon.setImageDrawable(AppState.companion.createButtonDrawable(getContext(), R.drawable.cancel_press_n, R.drawable.cancel_unpress_n));
        holder.getBinding().urlTitle.setText(this.tabList.get(i).getUrl());
        // Fetched before the branch; the lines below read getSettings() again on the same WebView
        // instead of reusing this variable.
        WebSettings settings = holder.getBinding().tabWebView.getSettings();
        // Both branches apply the same settings. They differ only in the force-dark value: on for
        // private tabs and off otherwise.
        if (this.tabList.get(i).getPrivateMode() == 1) {
            holder.getBinding().tabWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
            // With LOAD_NO_CACHE a preview never uses cached content.
            holder.getBinding().tabWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // A small default font suits the reduced-size card preview.
            holder.getBinding().tabWebView.getSettings().setDefaultFontSize(6);
            settings.setGeolocationEnabled(false);
            settings.setSaveFormData(false);
            settings.setBlockNetworkImage(false);
            settings.setNeedInitialFocus(false);
            holder.getBinding().tabWebView.loadUrl(this.tabList.get(i).getUrl());
            // A plain WebViewClient keeps navigation started in the preview inside this WebView
            // instead of handing it to another app.
            holder.getBinding().tabWebView.setWebViewClient(new WebViewClient());
            WebSettings settings2 = holder.getBinding().tabWebView.getSettings();
            // Outside of night mode, private tabs get the force-dark preview
            int nightMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // When the system is already
            // dark, no force-dark value is set, and a recycled WebView keeps its earlier setting.
            if (nightMode != Configuration.UI_MODE_NIGHT_YES) {
                // API 29 and later use the platform call. Older devices go through androidx only
                // when the installed WebView reports FORCE_DARK support; otherwise nothing is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    settings2.setForceDark(WebSettings.FORCE_DARK_ON);
                } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    androidx.webkit.WebSettingsCompat.setForceDark(holder.getBinding().tabWebView.getSettings(), androidx.webkit.WebSettingsCompat.FORCE_DARK_ON);
                }
            }
        } else {
            holder.getBinding().tabWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
            holder.getBinding().tabWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            holder.getBinding().tabWebView.getSettings().setDefaultFontSize(6);
            settings.setGeolocationEnabled(false);
            settings.setSaveFormData(false);
            settings.setBlockNetworkImage(false);
            settings.setNeedInitialFocus(false);
            holder.getBinding().tabWebView.loadUrl(this.tabList.get(i).getUrl());
            holder.getBinding().tabWebView.setWebViewClient(new WebViewClient());
            WebSettings settings3 = holder.getBinding().tabWebView.getSettings();
            // The same night-mode check: in system night mode this branch also leaves force-dark
            // untouched.
            if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    settings3.setForceDark(WebSettings.FORCE_DARK_OFF);
                } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    androidx.webkit.WebSettingsCompat.setForceDark(holder.getBinding().tabWebView.getSettings(), androidx.webkit.WebSettingsCompat.FORCE_DARK_OFF);
                }
            }
        }
        // The handler is set on deleteTebImg, not on deleteIcon, which gets the drawable above.
        holder.getBinding().deleteTebImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabAdapter.onDeleteClicked(TabAdapter.this, i, view);
            }
        });
        // Clicking anywhere on the card view opens that tab's URL through the click callback.
        holder.getBinding().myTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabAdapter.onTabClicked(TabAdapter.this, i, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.tabList.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The card is inflated with attachToRoot false; the RecyclerView attaches it.
        TabListLayoutBinding inflate = TabListLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TabViewHolder(inflate);
    }

    public final class TabViewHolder extends RecyclerView.ViewHolder {
        private final TabListLayoutBinding binding;

        public TabViewHolder(TabListLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Card and icon sizes are applied once when the holder is created, so rebinding a
            // recycled holder does not resize them.
            DisplayUtils.setScaledSize(binding.container, 454, 564);
            DisplayUtils.setScaledSizeByMode(binding.deleteIcon, 26, 26, true);
        }

        public final TabListLayoutBinding getBinding() {
            return this.binding;
        }
    }
}
