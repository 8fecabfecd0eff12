/*
 * Binds location_dialog, a LinearLayout root with cancel and copy image buttons, two EditText
 * fields, a divider, an image and several RelativeLayout sections, into one object. inflate builds
 * the tree and passes its root to bind. bind looks up nine children in a fixed order and throws on
 * the first absent id, naming it. No container field mirrors the root here, and the root is cast
 * to LinearLayout only once every lookup has succeeded.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelin.smartvpn.fast_vpn.R;

public final class LocationDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView btnCopyLocation;

  /**
   * dividerImg is typed as plain View, so bind stores it without a cast and a widget of any type
   * under that id is accepted.
   */
  @NonNull
  public final View dividerImg;

  @NonNull
  public final ImageView mainLocationTitle;

  @NonNull
  public final RelativeLayout titleLocation;

  @NonNull
  public final RelativeLayout titleRelativeVideoRename;

  /**
   * videoLocation and videoLocationRename are cast to EditText; a different widget under either id
   * fails with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final EditText videoLocation;

  @NonNull
  public final RelativeLayout videoLocationRelative;

  @NonNull
  public final EditText videoLocationRename;

  private LocationDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCancel,
      @NonNull ImageView btnCopyLocation, @NonNull View dividerImg,
      @NonNull ImageView mainLocationTitle, @NonNull RelativeLayout titleLocation,
      @NonNull RelativeLayout titleRelativeVideoRename, @NonNull EditText videoLocation,
      @NonNull RelativeLayout videoLocationRelative, @NonNull EditText videoLocationRename) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopyLocation = btnCopyLocation;
    this.dividerImg = dividerImg;
    this.mainLocationTitle = mainLocationTitle;
    this.titleLocation = titleLocation;
    this.titleRelativeVideoRename = titleRelativeVideoRename;
    this.videoLocation = videoLocation;
    this.videoLocationRelative = videoLocationRelative;
    this.videoLocationRename = videoLocationRename;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the root's layout_ attributes
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the layout parameters while the method still
    // gets the new root back; the addView below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.location_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order from btnCancel to videoLocationRename; when several are absent,
    // the earliest one in that order is the one named.
    missingId: {
      id = R.id.btnCancel;
      ImageView btnCancel = (ImageView) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCopyLocation;
      ImageView btnCopyLocation = (ImageView) rootView.findViewById(id);
      if (btnCopyLocation == null) {
        break missingId;
      }

      id = R.id.dividerImg;
      View dividerImg = rootView.findViewById(id);
      if (dividerImg == null) {
        break missingId;
      }

      id = R.id.mainLocationTitle;
      ImageView mainLocationTitle = (ImageView) rootView.findViewById(id);
      if (mainLocationTitle == null) {
        break missingId;
      }

      id = R.id.titleLocation;
      RelativeLayout titleLocation = (RelativeLayout) rootView.findViewById(id);
      if (titleLocation == null) {
        break missingId;
      }

      id = R.id.titleRelativeVideoRename;
      RelativeLayout titleRelativeVideoRename = (RelativeLayout) rootView.findViewById(id);
      if (titleRelativeVideoRename == null) {
        break missingId;
      }

      id = R.id.videoLocation;
      EditText videoLocation = (EditText) rootView.findViewById(id);
      if (videoLocation == null) {
        break missingId;
      }

      id = R.id.videoLocationRelative;
      RelativeLayout videoLocationRelative = (RelativeLayout) rootView.findViewById(id);
      if (videoLocationRelative == null) {
        break missingId;
      }

      id = R.id.videoLocationRename;
      EditText videoLocationRename = (EditText) rootView.findViewById(id);
      if (videoLocationRename == null) {
        break missingId;
      }

      // The LinearLayout cast runs only here, after all nine lookups succeed; a root of another
      // type then throws ClassCastException.
      return new LocationDialogBinding((LinearLayout) rootView, btnCancel, btnCopyLocation,
          dividerImg, mainLocationTitle, titleLocation, titleRelativeVideoRename, videoLocation,
          videoLocationRelative, videoLocationRename);
    }
    // getResourceName gives the package:type/name form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
