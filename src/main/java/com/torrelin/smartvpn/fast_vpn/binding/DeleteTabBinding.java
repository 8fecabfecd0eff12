/*
 * Binds the delete_tab layout, a RelativeLayout root with two image buttons, a title section, an
 * image and a text label, into one object of final fields. inflate builds the view tree and passes
 * its root to bind. bind checks each required child in a fixed order and throws on the first one
 * absent, naming its resource. getRoot returns the same root that also fills container.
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

public final class DeleteTabBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnNo;

  @NonNull
  public final ImageView btnYes;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout deleteMainTitle;

  @NonNull
  public final ImageView titleImgDelete;

  @NonNull
  public final TextView txtTitle;

  private DeleteTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnNo,
      @NonNull ImageView btnYes, @NonNull RelativeLayout container,
      @NonNull RelativeLayout deleteMainTitle, @NonNull ImageView titleImgDelete,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.container = container;
    this.deleteMainTitle = deleteMainTitle;
    this.titleImgDelete = titleImgDelete;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have nothing to resolve against
    // and the view stays detached until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout parameters while the inflater
    // returns the new root rather than the parent; attaching is then done by hand, which needs
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.delete_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run btnNo, btnYes, deleteMainTitle, titleImgDelete, txtTitle; if btnYes and txtTitle
    // are both absent, id still holds btnYes when the break fires, so only btnYes is named.
    missingId: {
      id = R.id.btnNo;
      ImageView btnNo = (ImageView) rootView.findViewById(id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      ImageView btnYes = (ImageView) rootView.findViewById(id);
      if (btnYes == null) {
        break missingId;
      }

      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.deleteMainTitle;
      RelativeLayout deleteMainTitle = (RelativeLayout) rootView.findViewById(id);
      if (deleteMainTitle == null) {
        break missingId;
      }

      id = R.id.titleImgDelete;
      ImageView titleImgDelete = (ImageView) rootView.findViewById(id);
      if (titleImgDelete == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DeleteTabBinding((RelativeLayout) rootView, btnNo, btnYes, container,
          deleteMainTitle, titleImgDelete, txtTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, which becomes the tail
    // of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
