/*
 * Gives typed access to the views of the activity_main_browser layout, among them a WebView, a
 * SwipeRefreshLayout, a ProgressBar and several ImageViews. Two children are whole sub-layouts:
 * the views under tabLayout and titleBrowser are passed to TabListBinding.bind and
 * BackTitleBinding.bind. The resulting bindings are stored in place of the raw views. inflate
 * routes through bind, which walks the ids in a fixed order and throws on the first absent one, so
 * a call either yields a fully populated object or none.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrelin.smartvpn.fast_vpn.R;

public final class MainBrowserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout browserTitle;

  @NonNull
  public final ImageView downloadProgress;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView imgBackword;

  @NonNull
  public final ImageView imgFordward;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ImageView imgMoreDetail;

  @NonNull
  public final ImageView imgNewTab;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout setNewTabLayout;

  /**
   * Found through the id swipe, not through an id named swipeRefresh.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Nested binding for the tab list sub-layout. The views inside it are reached through this
   * field's own fields.
   */
  @NonNull
  public final TabListBinding tabLayout;

  @NonNull
  public final BackTitleBinding titleBrowser;

  @NonNull
  public final ProgressBar webLoader;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webViewRelative;

  private MainBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout browserTitle, @NonNull ImageView downloadProgress,
      @NonNull Flow flow, @NonNull ImageView imgBackword, @NonNull ImageView imgFordward,
      @NonNull ImageView imgHome, @NonNull ImageView imgMoreDetail, @NonNull ImageView imgNewTab,
      @NonNull ConstraintLayout rootLayout, @NonNull RelativeLayout setNewTabLayout,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabListBinding tabLayout,
      @NonNull BackTitleBinding titleBrowser, @NonNull ProgressBar webLoader,
      @NonNull WebView webView, @NonNull RelativeLayout webViewRelative) {
    this.rootView = rootView;
    this.browserTitle = browserTitle;
    this.downloadProgress = downloadProgress;
    this.flow = flow;
    this.imgBackword = imgBackword;
    this.imgFordward = imgFordward;
    this.imgHome = imgHome;
    this.imgMoreDetail = imgMoreDetail;
    this.imgNewTab = imgNewTab;
    this.rootLayout = rootLayout;
    this.setNewTabLayout = setNewTabLayout;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.titleBrowser = titleBrowser;
    this.webLoader = webLoader;
    this.webView = webView;
    this.webViewRelative = webViewRelative;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is created without container layout parameters and is not
   * attached.
   */
  @NonNull
  public static MainBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBrowserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browserTitle;
      RelativeLayout browserTitle = rootView.findViewById(id);
      if (browserTitle == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ImageView downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = rootView.findViewById(id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.imgBackword;
      ImageView imgBackword = rootView.findViewById(id);
      if (imgBackword == null) {
        break missingId;
      }

      id = R.id.imgFordward;
      ImageView imgFordward = rootView.findViewById(id);
      if (imgFordward == null) {
        break missingId;
      }

      id = R.id.imgHome;
      ImageView imgHome = rootView.findViewById(id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.imgMoreDetail;
      ImageView imgMoreDetail = rootView.findViewById(id);
      if (imgMoreDetail == null) {
        break missingId;
      }

      id = R.id.imgNewTab;
      ImageView imgNewTab = rootView.findViewById(id);
      if (imgNewTab == null) {
        break missingId;
      }

      // The root doubles as rootLayout. Cast to ConstraintLayout, it is the same object getRoot
      // returns.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.setNewTabLayout;
      RelativeLayout setNewTabLayout = rootView.findViewById(id);
      if (setNewTabLayout == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // Fetched as a plain View, because only the nested binding needs the concrete types inside
      // it.
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups. If a view inside the tab list is
      // missing, TabListBinding.bind throws its own NullPointerException naming that inner id, and
      // webLoader, webView and webViewRelative are never checked.
      TabListBinding binding_tabLayout = TabListBinding.bind(tabLayout);

      id = R.id.titleBrowser;
      View titleBrowser = rootView.findViewById(id);
      if (titleBrowser == null) {
        break missingId;
      }
      // Same pattern for the title sub-layout: any exception from BackTitleBinding.bind surfaces
      // from this call.
      BackTitleBinding binding_titleBrowser = BackTitleBinding.bind(titleBrowser);

      id = R.id.webLoader;
      ProgressBar webLoader = rootView.findViewById(id);
      if (webLoader == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewRelative;
      RelativeLayout webViewRelative = rootView.findViewById(id);
      if (webViewRelative == null) {
        break missingId;
      }

      return new MainBrowserBinding((ConstraintLayout) rootView, browserTitle, downloadProgress,
          flow, imgBackword, imgFordward, imgHome, imgMoreDetail, imgNewTab, rootLayout,
          setNewTabLayout, swipeRefresh, binding_tabLayout, binding_titleBrowser, webLoader, webView,
          webViewRelative);
    }
    // id still holds the last value assigned to it. For example, it is R.id.webView if the WebView
    // lookup returned null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
