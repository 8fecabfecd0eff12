/*
 * Wraps the views of one bookmark_list_item row in typed fields, including a
 * RoundRectCornerImageView for webIconImg. inflate always goes through bind. bind checks the
 * children by id in the order bookImg, bookmarkTitle, bookmarkUrl, imgDeleteBookmark, webIconImg
 * and stops at the first absent one. Only the three-argument inflate exists here, so a caller must
 * always supply the parent and the attach flag.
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
import com.torrelin.smartvpn.webbrowser.commonClass.RoundRectCornerImageView;

public final class BookmarkItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookImg;

  @NonNull
  public final TextView bookmarkTitle;

  @NonNull
  public final TextView bookmarkUrl;

  @NonNull
  public final RelativeLayout imgDeleteBookmark;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RoundRectCornerImageView webIconImg;

  private BookmarkItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookImg,
      @NonNull TextView bookmarkTitle, @NonNull TextView bookmarkUrl,
      @NonNull RelativeLayout imgDeleteBookmark, @NonNull RelativeLayout rootLayout,
      @NonNull RoundRectCornerImageView webIconImg) {
    this.rootView = rootView;
    this.bookImg = bookImg;
    this.bookmarkTitle = bookmarkTitle;
    this.bookmarkUrl = bookmarkUrl;
    this.imgDeleteBookmark = imgDeleteBookmark;
    this.rootLayout = rootLayout;
    this.webIconImg = webIconImg;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, the caller receives the row detached and places it itself. With
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookmark_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bookImg;
      ImageView bookImg = rootView.findViewById(id);
      if (bookImg == null) {
        break missingId;
      }

      id = R.id.bookmarkTitle;
      TextView bookmarkTitle = rootView.findViewById(id);
      if (bookmarkTitle == null) {
        break missingId;
      }

      id = R.id.bookmarkUrl;
      TextView bookmarkUrl = rootView.findViewById(id);
      if (bookmarkUrl == null) {
        break missingId;
      }

      id = R.id.imgDeleteBookmark;
      RelativeLayout imgDeleteBookmark = rootView.findViewById(id);
      if (imgDeleteBookmark == null) {
        break missingId;
      }

      // rootLayout is the root view cast to RelativeLayout, the same object held in rootView.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.webIconImg;
      // findViewById casts its result to the declared type, so a view under webIconImg of another
      // class throws a ClassCastException instead of the missing-view exception.
      RoundRectCornerImageView webIconImg = rootView.findViewById(id);
      if (webIconImg == null) {
        break missingId;
      }

      return new BookmarkItemBinding((RelativeLayout) rootView, bookImg, bookmarkTitle, bookmarkUrl,
          imgDeleteBookmark, rootLayout, webIconImg);
    }
    // If bookmarkUrl is missing, for example, id holds R.id.bookmarkUrl and that id's full
    // resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
