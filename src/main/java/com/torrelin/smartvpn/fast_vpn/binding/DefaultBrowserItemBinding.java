/*
 * Binds one default_browser_item_list row, whose root is a LinearLayout, to typed fields for its
 * clickable RelativeLayout, icon, CardView and name text. inflate delegates to bind, which looks
 * up the four children in order and throws on the first one missing.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class DefaultBrowserItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout clickItem;

  @NonNull
  public final ImageView defaultIcon;

  @NonNull
  public final CardView mainCardView;

  @NonNull
  public final TextView nameOfDefault;

  /**
   * Private, so instances come only from bind, which has checked that every argument was found.
   */
  private DefaultBrowserItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clickItem, @NonNull ImageView defaultIcon,
      @NonNull CardView mainCardView, @NonNull TextView nameOfDefault) {
    this.rootView = rootView;
    this.clickItem = clickItem;
    this.defaultIcon = defaultIcon;
    this.mainCardView = mainCardView;
    this.nameOfDefault = nameOfDefault;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_browser_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultBrowserItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clickItem;
      RelativeLayout clickItem = rootView.findViewById(id);
      if (clickItem == null) {
        break missingId;
      }

      // The field defaultIcon is filled from the resource id default_icon. Renaming either one
      // needs the other kept in step.
      id = R.id.default_icon;
      ImageView defaultIcon = rootView.findViewById(id);
      if (defaultIcon == null) {
        break missingId;
      }

      id = R.id.mainCardView;
      CardView mainCardView = rootView.findViewById(id);
      if (mainCardView == null) {
        break missingId;
      }

      id = R.id.nameOfDefault;
      TextView nameOfDefault = rootView.findViewById(id);
      if (nameOfDefault == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another type
      // fails only once every child has been found.
      return new DefaultBrowserItemBinding((LinearLayout) rootView, clickItem, defaultIcon,
          mainCardView, nameOfDefault);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
