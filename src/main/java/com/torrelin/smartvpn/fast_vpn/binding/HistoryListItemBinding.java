/*
 * Binds one history_list_item row, a RelativeLayout root holding title and URL texts, a delete
 * image and a RelativeLayout around it, into an object of final fields. Only the three-argument
 * inflate is offered, so every caller chooses the parent and whether to attach. bind finds the
 * four children in order, throws on the first absent id, and casts the root last to fill both
 * rootView and container.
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

public final class HistoryListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final TextView historyUrl;

  @NonNull
  public final ImageView historyDelete;

  @NonNull
  public final RelativeLayout imgDeleteHistory;

  @NonNull
  public final RelativeLayout container;

  private HistoryListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView historyTitle, @NonNull TextView historyUrl,
      @NonNull ImageView historyDelete, @NonNull RelativeLayout imgDeleteHistory,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.historyTitle = historyTitle;
    this.historyUrl = historyUrl;
    this.historyDelete = historyDelete;
    this.imgDeleteHistory = imgDeleteHistory;
    this.container = container;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while false keeps the inflater from attaching; when
    // attachToParent is true the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.history_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The ids HistoryTitle and HistoryUrl differ in case from their fields; only these lookups
      // tie them together, so renaming either side means editing them here.
      id = R.id.HistoryTitle;
      TextView historyTitle = (TextView) rootView.findViewById(id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.HistoryUrl;
      TextView historyUrl = (TextView) rootView.findViewById(id);
      if (historyUrl == null) {
        break missingId;
      }

      id = R.id.historyDelete;
      ImageView historyDelete = (ImageView) rootView.findViewById(id);
      if (historyDelete == null) {
        break missingId;
      }

      id = R.id.imgDeleteHistory;
      RelativeLayout imgDeleteHistory = (RelativeLayout) rootView.findViewById(id);
      if (imgDeleteHistory == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a root of the wrong type is detected only
      // once every child has been found, and it then throws ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      return new HistoryListItemBinding((RelativeLayout) rootView, historyTitle, historyUrl,
          historyDelete, imgDeleteHistory, container);
    }
    // The exception message ends with the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
