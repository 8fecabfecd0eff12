/*
 * Binds the download_dialog layout, a RelativeLayout root with yes and no image buttons, a
 * file-name text, an inner RelativeLayout and a title image, into one object. inflate builds the
 * tree and hands the root to bind. bind casts the root first, then finds five children in order,
 * throwing on the first one missing. The root fills both rootView and container, so getRoot and
 * container return the same view.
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

public final class DownloadDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView btnNoDown;

  @NonNull
  public final ImageView btnYesDown;

  @NonNull
  public final TextView downloadFileName;

  @NonNull
  public final RelativeLayout downloadUrl;

  @NonNull
  public final ImageView titleImgDownload;

  private DownloadDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView btnNoDown,
      @NonNull ImageView btnYesDown, @NonNull TextView downloadFileName,
      @NonNull RelativeLayout downloadUrl, @NonNull ImageView titleImgDownload) {
    this.rootView = rootView;
    this.container = container;
    this.btnNoDown = btnNoDown;
    this.btnYesDown = btnYesDown;
    this.downloadFileName = downloadFileName;
    this.downloadUrl = downloadUrl;
    this.titleImgDownload = titleImgDownload;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and false keeps the inflater returning the
    // new root; the manual addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before id is set; Java's definite-assignment rule still holds because
      // every break follows an assignment to id.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.btnNoDown;
      ImageView btnNoDown = (ImageView) rootView.findViewById(id);
      if (btnNoDown == null) {
        break missingId;
      }

      id = R.id.btnYesDown;
      ImageView btnYesDown = (ImageView) rootView.findViewById(id);
      if (btnYesDown == null) {
        break missingId;
      }

      id = R.id.downloadFileName;
      TextView downloadFileName = (TextView) rootView.findViewById(id);
      if (downloadFileName == null) {
        break missingId;
      }

      id = R.id.downloadUrl;
      RelativeLayout downloadUrl = (RelativeLayout) rootView.findViewById(id);
      if (downloadUrl == null) {
        break missingId;
      }

      id = R.id.titleImgDownload;
      ImageView titleImgDownload = (ImageView) rootView.findViewById(id);
      if (titleImgDownload == null) {
        break missingId;
      }

      // container and the cast rootView are the same object passed twice, so getRoot and container
      // always agree.
      return new DownloadDialogBinding((RelativeLayout) rootView, container, btnNoDown, btnYesDown,
          downloadFileName, downloadUrl, titleImgDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
