/*
 * Holds typed references to the views of the add_dialog layout, so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or passes an already inflated view straight to bind. bind looks up
 * each required child by id in a fixed order. It builds the instance only when every lookup
 * succeeds, and otherwise throws naming the first id that was not found.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelin.smartvpn.fast_vpn.R;

public final class AddDialogBinding {
  /**
   * The inflated layout root, returned by getRoot. rootLayout refers to the same object, since
   * bind casts this one root view for both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText addAddressEdit;

  @NonNull
  public final EditText addTitleEdit;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleImg;

  @NonNull
  public final RelativeLayout titleRelative;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final RelativeLayout urlLayout;

  private AddDialogBinding(@NonNull RelativeLayout rootView, @NonNull EditText addAddressEdit,
      @NonNull EditText addTitleEdit, @NonNull ImageView btnCancel, @NonNull ImageView btnSearch,
      @NonNull RelativeLayout rootLayout, @NonNull TextView titleImg,
      @NonNull RelativeLayout titleRelative, @NonNull TextView txtAddress,
      @NonNull TextView txtTitle, @NonNull RelativeLayout urlLayout) {
    this.rootView = rootView;
    this.addAddressEdit = addAddressEdit;
    this.addTitleEdit = addTitleEdit;
    this.btnCancel = btnCancel;
    this.btnSearch = btnSearch;
    this.rootLayout = rootLayout;
    this.titleImg = titleImg;
    this.titleRelative = titleRelative;
    this.txtAddress = txtAddress;
    this.txtTitle = txtTitle;
    this.urlLayout = urlLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is returned
   * detached.
   */
  @NonNull
  public static AddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout parameters without adding the view. The
    // explicit addView below does the adding, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.add_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDialogBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id
    // whose lookup returned null and the message can name it.
    int id;
    missingId: {
      id = R.id.addAddressEdit;
      EditText addAddressEdit = rootView.findViewById(id);
      if (addAddressEdit == null) {
        break missingId;
      }

      id = R.id.addTitleEdit;
      EditText addTitleEdit = rootView.findViewById(id);
      if (addTitleEdit == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      ImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      // The root itself becomes rootLayout without a lookup. A root that is not a RelativeLayout
      // fails here with a ClassCastException rather than the missing-view exception.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.titleImg;
      TextView titleImg = rootView.findViewById(id);
      if (titleImg == null) {
        break missingId;
      }

      id = R.id.titleRelative;
      RelativeLayout titleRelative = rootView.findViewById(id);
      if (titleRelative == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.urlLayout;
      RelativeLayout urlLayout = rootView.findViewById(id);
      if (urlLayout == null) {
        break missingId;
      }

      return new AddDialogBinding((RelativeLayout) rootView, addAddressEdit, addTitleEdit,
          btnCancel, btnSearch, rootLayout, titleImg, titleRelative, txtAddress, txtTitle,
          urlLayout);
    }
    // Only a break reaches this line. getResourceName gives the full name in package:type/entry
    // form, so a missing addTitleEdit is reported by its resource name. Lookups after the failing
    // one are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
