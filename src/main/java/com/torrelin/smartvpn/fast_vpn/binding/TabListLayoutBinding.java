/*
 * Binds one tab_list_layout entry, a RelativeLayout root holding a WebView, a URL text, a delete
 * image inside its own RelativeLayout, a divider view and further RelativeLayout sections, into
 * one object of final fields. Only the three-argument inflate exists, so callers always pick the
 * parent and whether to attach. bind finds seven children in order, throws on the first absent id,
 * and uses the cast root for both rootView and container.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelin.smartvpn.fast_vpn.R;

public final class TabListLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final RelativeLayout deleteTebImg;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout myTabView;

  /**
   * Each inflate creates a new WebView inside the new tree, so every binding holds its own WebView
   * instance.
   */
  @NonNull
  public final WebView tabWebView;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView urlTitle;

  /**
   * viewLine is a plain View and is stored without a cast, so any widget type under that id is
   * accepted.
   */
  @NonNull
  public final View viewLine;

  private TabListLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull RelativeLayout deleteTebImg, @NonNull RelativeLayout container,
      @NonNull RelativeLayout myTabView, @NonNull WebView tabWebView,
      @NonNull RelativeLayout title, @NonNull TextView urlTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.deleteTebImg = deleteTebImg;
    this.container = container;
    this.myTabView = myTabView;
    this.tabWebView = tabWebView;
    this.title = title;
    this.urlTitle = urlTitle;
    this.viewLine = viewLine;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root its layout parameters without attaching it and
    // keeps the new root as the return value; the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabListLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deleteIcon;
      ImageView deleteIcon = (ImageView) rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.deleteTebImg;
      RelativeLayout deleteTebImg = (RelativeLayout) rootView.findViewById(id);
      if (deleteTebImg == null) {
        break missingId;
      }

      // The root is cast before myTabView is searched, so a wrong-type root fails with
      // ClassCastException after deleteIcon and deleteTebImg are already found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.myTabView;
      RelativeLayout myTabView = (RelativeLayout) rootView.findViewById(id);
      if (myTabView == null) {
        break missingId;
      }

      id = R.id.tabWebView;
      WebView tabWebView = (WebView) rootView.findViewById(id);
      if (tabWebView == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = (RelativeLayout) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.urlTitle;
      TextView urlTitle = (TextView) rootView.findViewById(id);
      if (urlTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // container is passed as both rootView and container; it is the cast root, so getRoot and
      // the container field return the same object.
      return new TabListLayoutBinding(container, deleteIcon, deleteTebImg, container,
          myTabView, tabWebView, title, urlTitle, viewLine);
    }
    // The message names the first missing id in lookup order, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
