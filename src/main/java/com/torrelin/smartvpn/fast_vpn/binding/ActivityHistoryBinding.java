/*
 * Binds the history screen layout and keeps its delete-all icon, list and back-title. inflate
 * creates the tree from the layout resource and delegates to bind, which resolves the three
 * children by id in that order and stops at the first one absent. That id's resource name goes
 * into the thrown message; when all three are present, the LinearLayout root and its children are
 * stored in final fields.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class ActivityHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteAllTxt;

  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final BackTitleBinding historyTitle;

  private ActivityHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteAllTxt,
      @NonNull RecyclerView historyRecycler, @NonNull BackTitleBinding historyTitle) {
    this.rootView = rootView;
    this.deleteAllTxt = deleteAllTxt;
    this.historyRecycler = historyRecycler;
    this.historyTitle = historyTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.deleteAllTxt;
      ImageView deleteAllTxt = rootView.findViewById(id);
      if (deleteAllTxt == null) {
        break missingId;
      }

      id = R.id.historyRecycler;
      RecyclerView historyRecycler = rootView.findViewById(id);
      if (historyRecycler == null) {
        break missingId;
      }

      id = R.id.historyTitle;
      // Looked up as a plain View because BackTitleBinding.bind wraps it next; it is not used
      // directly.
      View historyTitle = rootView.findViewById(id);
      if (historyTitle == null) {
        break missingId;
      }
      BackTitleBinding binding_historyTitle = BackTitleBinding.bind(historyTitle);

      // The argument order matches the constructor (icon, list, title), and the cast needs a
      // LinearLayout root.
      return new ActivityHistoryBinding((LinearLayout) rootView, deleteAllTxt, historyRecycler,
          binding_historyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
