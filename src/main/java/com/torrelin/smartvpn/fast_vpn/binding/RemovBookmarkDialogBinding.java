/*
 * Binds remov_bookmark_dialog, a RelativeLayout root with yes and no image buttons, two text
 * labels and a RelativeLayout title section, into one object of final fields. inflate builds the
 * tree and hands its root to bind. bind looks up five children in order, casting the root for
 * container partway through, and throws on the first absent id. rootView and container end up as
 * the same view.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelin.smartvpn.fast_vpn.R;

public final class RemovBookmarkDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnNoBook;

  @NonNull
  public final ImageView btnYesBook;

  @NonNull
  public final RelativeLayout container;

  /**
   * titleImgBookmark is bound as a TextView; the lookup casts it so, and an ImageView under that
   * id would throw ClassCastException.
   */
  @NonNull
  public final TextView titleImgBookmark;

  @NonNull
  public final RelativeLayout titleRelative;

  @NonNull
  public final TextView txtTitle;

  private RemovBookmarkDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnNoBook, @NonNull ImageView btnYesBook,
      @NonNull RelativeLayout container, @NonNull TextView titleImgBookmark,
      @NonNull RelativeLayout titleRelative, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnNoBook = btnNoBook;
    this.btnYesBook = btnYesBook;
    this.container = container;
    this.titleImgBookmark = titleImgBookmark;
    this.titleRelative = titleRelative;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemovBookmarkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root's layout_ attributes are left
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemovBookmarkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters and false keeps the new root as the return value;
    // addView below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.remov_bookmark_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemovBookmarkDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnNoBook;
      ImageView btnNoBook = (ImageView) rootView.findViewById(id);
      if (btnNoBook == null) {
        break missingId;
      }

      id = R.id.btnYesBook;
      ImageView btnYesBook = (ImageView) rootView.findViewById(id);
      if (btnYesBook == null) {
        break missingId;
      }

      // The root is cast here, between the lookups, so a non-RelativeLayout root fails with
      // ClassCastException only after btnNoBook and btnYesBook have been found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.titleImgBookmark;
      TextView titleImgBookmark = (TextView) rootView.findViewById(id);
      if (titleImgBookmark == null) {
        break missingId;
      }

      id = R.id.titleRelative;
      RelativeLayout titleRelative = (RelativeLayout) rootView.findViewById(id);
      if (titleRelative == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new RemovBookmarkDialogBinding((RelativeLayout) rootView, btnNoBook, btnYesBook,
          container, titleImgBookmark, titleRelative, txtTitle);
    }
    // The message names the first id in lookup order that was not found, in package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
