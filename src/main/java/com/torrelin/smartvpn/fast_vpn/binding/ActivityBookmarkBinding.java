/*
 * Holds direct references to the views of the bookmark screen layout so callers need no repeated
 * lookups. Both inflate overloads build the view tree and hand it to bind, which finds each
 * required child by id in order: the list, then the nested back-title, then the delete-all icon.
 * The first missing child stops the lookup and throws with that child's resource name; a complete
 * set is wrapped in a new instance whose fields never change.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class ActivityBookmarkBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bookmarkRecycler;

  @NonNull
  public final BackTitleBinding bookmarkTitle;

  @NonNull
  public final ImageView deleteAllBookmark;

  private ActivityBookmarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bookmarkRecycler, @NonNull BackTitleBinding bookmarkTitle,
      @NonNull ImageView deleteAllBookmark) {
    this.rootView = rootView;
    this.bookmarkRecycler = bookmarkRecycler;
    this.bookmarkTitle = bookmarkTitle;
    this.deleteAllBookmark = deleteAllBookmark;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching still lets it supply layout params, and attaching
    // happens separately below; with attachToParent true, parent must not be null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookmarkBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bookmarkRecycler;
      RecyclerView bookmarkRecycler = rootView.findViewById(id);
      if (bookmarkRecycler == null) {
        break missingId;
      }

      id = R.id.bookmarkTitle;
      View bookmarkTitle = rootView.findViewById(id);
      if (bookmarkTitle == null) {
        break missingId;
      }
      // The title view is not kept as a plain View but wrapped by BackTitleBinding's own bind.
      BackTitleBinding binding_bookmarkTitle = BackTitleBinding.bind(bookmarkTitle);

      id = R.id.deleteAllBookmark;
      ImageView deleteAllBookmark = rootView.findViewById(id);
      if (deleteAllBookmark == null) {
        break missingId;
      }

      return new ActivityBookmarkBinding((ConstraintLayout) rootView, bookmarkRecycler,
          binding_bookmarkTitle, deleteAllBookmark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
