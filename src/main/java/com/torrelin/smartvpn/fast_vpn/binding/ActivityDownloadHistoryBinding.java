/*
 * Binds the download-history screen layout: inflate builds the tree from the layout resource, and
 * bind resolves the back-title and then the list by id. The first id not found ends the lookup and
 * becomes the exception message, for example "Missing required view with ID: " followed by the
 * package and ":id/videoCallRecycler" when only the list is absent; otherwise the root, cast to
 * LinearLayout, is stored with both children.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class ActivityDownloadHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackTitleBinding videoListTitle;

  @NonNull
  public final RecyclerView videoCallRecycler;

  private ActivityDownloadHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull BackTitleBinding videoListTitle, @NonNull RecyclerView videoCallRecycler) {
    this.rootView = rootView;
    this.videoListTitle = videoListTitle;
    this.videoCallRecycler = videoCallRecycler;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_download_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The layout id is spelled VideoListTitle while the field is videoListTitle; renaming the id
      // in the layout means changing this line too.
      id = R.id.VideoListTitle;
      View videoListTitle = rootView.findViewById(id);
      if (videoListTitle == null) {
        break missingId;
      }
      BackTitleBinding binding_videoListTitle = BackTitleBinding.bind(videoListTitle);

      id = R.id.videoCallRecycler;
      RecyclerView videoCallRecycler = rootView.findViewById(id);
      if (videoCallRecycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, for example when
      // bind is handed some other view.
      return new ActivityDownloadHistoryBinding((LinearLayout) rootView, binding_videoListTitle,
          videoCallRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
