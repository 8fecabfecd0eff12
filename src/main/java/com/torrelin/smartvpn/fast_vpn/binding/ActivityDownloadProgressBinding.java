/*
 * Binds the download-progress screen layout, whose ConstraintLayout root is exposed twice, through
 * getRoot and through the public layout field. inflate builds the tree and passes it to bind,
 * which checks the network switch, the back-title and the list by id in that order. The first
 * absent one stops the lookup, and its resource name goes into the thrown NullPointerException;
 * the views that are found are kept in final fields.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class ActivityDownloadProgressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final SwitchCompat networkSwitch;

  @NonNull
  public final BackTitleBinding progressDownloadTitle;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityDownloadProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull SwitchCompat networkSwitch,
      @NonNull BackTitleBinding progressDownloadTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layout = layout;
    this.networkSwitch = networkSwitch;
    this.progressDownloadTitle = progressDownloadTitle;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The root itself, not a looked-up child, fills the layout field, so it can never be missing
      // and needs no id check; a root that is not a ConstraintLayout throws ClassCastException
      // here, before any lookup.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.networkSwitch;
      // findViewById searches the root and all its descendants, so the switch may sit at any
      // depth.
      SwitchCompat networkSwitch = rootView.findViewById(id);
      if (networkSwitch == null) {
        break missingId;
      }

      id = R.id.progressDownloadTitle;
      View progressDownloadTitle = rootView.findViewById(id);
      if (progressDownloadTitle == null) {
        break missingId;
      }
      BackTitleBinding binding_progressDownloadTitle = BackTitleBinding.bind(progressDownloadTitle);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityDownloadProgressBinding((ConstraintLayout) rootView, layout, networkSwitch,
          binding_progressDownloadTitle, recyclerView);
    }
    // getResourceName returns the form package:type/name, so a missing switch yields a message
    // ending in ":id/networkSwitch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
