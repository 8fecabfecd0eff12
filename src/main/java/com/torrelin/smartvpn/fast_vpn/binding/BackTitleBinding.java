/*
 * Gives typed access to a bar with a back image and a title text on a RelativeLayout root. There
 * is no inflate method here, so callers must pass an already-inflated root to bind, which looks up
 * both children and throws on the first id it cannot find.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelin.smartvpn.fast_vpn.R;

public final class BackTitleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView titleText;

  private BackTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backImg,
      @NonNull RelativeLayout container, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.container = container;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block sends every failed lookup to the shared error path below, with id still
    // holding the id just searched for; only the return leaves the block normally.
    missingId: {
      id = R.id.backImg;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      // container is the root itself, so it and getRoot() are one object; a root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.titleText;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new BackTitleBinding((RelativeLayout) rootView, backImg, container, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
