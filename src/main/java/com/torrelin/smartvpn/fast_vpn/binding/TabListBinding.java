/*
 * Binds the views of the tab list sub-layout: a RecyclerView, a title TextView, a LinearLayout
 * named bottomTabLayout and several ImageViews. It offers only bind, with no inflate and no
 * getRoot, so it works on a view already in a hierarchy. MainBrowserBinding.bind passes it the
 * view found under R.id.tabLayout. The lookups run in a fixed order, and the first missing id
 * aborts with a NullPointerException.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class TabListBinding {
  /**
   * The bound root view. bind casts it to RelativeLayout when building the instance, so a root of
   * another type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the id ImgBookMarkTabImg, so the field name does not match the id.
   */
  @NonNull
  public final ImageView bookmarkTabImage;

  @NonNull
  public final ImageView backImgRecent;

  @NonNull
  public final LinearLayout bottomTabLayout;

  @NonNull
  public final ImageView imgAddTabNew;

  @NonNull
  public final ImageView imgHistoryTab;

  @NonNull
  public final ImageView menuImgRecent;

  /**
   * Filled from the id relativeLayout, not from an id named tabContainer.
   */
  @NonNull
  public final RelativeLayout tabContainer;

  @NonNull
  public final RecyclerView tabListRecyclerView;

  @NonNull
  public final TextView titleText;

  private TabListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookmarkTabImage,
      @NonNull ImageView backImgRecent, @NonNull LinearLayout bottomTabLayout,
      @NonNull ImageView imgAddTabNew, @NonNull ImageView imgHistoryTab,
      @NonNull ImageView menuImgRecent, @NonNull RelativeLayout tabContainer,
      @NonNull RecyclerView tabListRecyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bookmarkTabImage = bookmarkTabImage;
    this.backImgRecent = backImgRecent;
    this.bottomTabLayout = bottomTabLayout;
    this.imgAddTabNew = imgAddTabNew;
    this.imgHistoryTab = imgHistoryTab;
    this.menuImgRecent = menuImgRecent;
    this.tabContainer = tabContainer;
    this.tabListRecyclerView = tabListRecyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public static TabListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ImgBookMarkTabImg;
      ImageView bookmarkTabImage = rootView.findViewById(id);
      if (bookmarkTabImage == null) {
        break missingId;
      }

      id = R.id.backImgRecent;
      ImageView backImgRecent = rootView.findViewById(id);
      if (backImgRecent == null) {
        break missingId;
      }

      id = R.id.bottomTabLayout;
      LinearLayout bottomTabLayout = rootView.findViewById(id);
      if (bottomTabLayout == null) {
        break missingId;
      }

      // Looked up as imgAddTabNewImg and stored as imgAddTabNew.
      id = R.id.imgAddTabNewImg;
      ImageView imgAddTabNew = rootView.findViewById(id);
      if (imgAddTabNew == null) {
        break missingId;
      }

      id = R.id.imgHistoryTab;
      ImageView imgHistoryTab = rootView.findViewById(id);
      if (imgHistoryTab == null) {
        break missingId;
      }

      id = R.id.menuImgRecent;
      ImageView menuImgRecent = rootView.findViewById(id);
      if (menuImgRecent == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout tabContainer = rootView.findViewById(id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabListRecyclerView;
      RecyclerView tabListRecyclerView = rootView.findViewById(id);
      if (tabListRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new TabListBinding((RelativeLayout) rootView, bookmarkTabImage, backImgRecent,
          bottomTabLayout, imgAddTabNew, imgHistoryTab, menuImgRecent, tabContainer,
          tabListRecyclerView, titleText);
    }
    // When bind is called from MainBrowserBinding, this exception propagates out of that class's
    // bind. The reported name is then the inner id, for example titleText, not tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
