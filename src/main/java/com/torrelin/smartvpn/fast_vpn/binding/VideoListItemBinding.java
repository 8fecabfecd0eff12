/*
 * View binding for the video_list_item layout. inflate builds the row without attaching it, adds
 * it to the parent if asked, and passes it to bind. bind looks up each required child by id and
 * wraps them in a holder of final fields. A row missing any child fails with that child's resource
 * name instead of returning a partial binding.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelin.smartvpn.fast_vpn.R;
import com.torrelin.smartvpn.webbrowser.commonClass.RoundRectCornerImageView;

public final class VideoListItemBinding {
  private final LinearLayout rootView;

  /**
   * Bound from R.id.imgSettingVideo, so the field name differs from its layout id.
   */
  public final RelativeLayout settingVideo;

  public final RoundRectCornerImageView imgVideoIcon;

  public final ImageView myProperty;

  public final RelativeLayout playVideoLayout;

  public final TextView txtVideoName;

  public final TextView txtVideoSize;

  public final TextView txtVideoTime;

  private VideoListItemBinding(LinearLayout rootView,
      RelativeLayout settingVideo, RoundRectCornerImageView imgVideoIcon,
      ImageView myProperty, RelativeLayout playVideoLayout,
      TextView txtVideoName, TextView txtVideoSize,
      TextView txtVideoTime) {
    this.rootView = rootView;
    this.settingVideo = settingVideo;
    this.imgVideoIcon = imgVideoIcon;
    this.myProperty = myProperty;
    this.playVideoLayout = playVideoLayout;
    this.txtVideoName = txtVideoName;
    this.txtVideoSize = txtVideoSize;
    this.txtVideoTime = txtVideoTime;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static VideoListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand, so root is the item view itself rather
    // than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.video_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoListItemBinding bind(View rootView) {
    // Each lookup records its id so that the error below names the missing view.
    int id;
    // Labelled block: any null lookup breaks out with id still holding the id that failed, which
    // skips the return.
    missingId: {
      id = R.id.imgSettingVideo;
      RelativeLayout settingVideo = (RelativeLayout) rootView.findViewById(id);
      if (settingVideo == null) {
        break missingId;
      }

      id = R.id.imgVideoIcon;
      RoundRectCornerImageView imgVideoIcon = (RoundRectCornerImageView) rootView.findViewById(id);
      if (imgVideoIcon == null) {
        break missingId;
      }

      id = R.id.myProperty;
      ImageView myProperty = (ImageView) rootView.findViewById(id);
      if (myProperty == null) {
        break missingId;
      }

      id = R.id.playVideoLayout;
      RelativeLayout playVideoLayout = (RelativeLayout) rootView.findViewById(id);
      if (playVideoLayout == null) {
        break missingId;
      }

      id = R.id.txtVideoName;
      TextView txtVideoName = (TextView) rootView.findViewById(id);
      if (txtVideoName == null) {
        break missingId;
      }

      id = R.id.txtVideoSize;
      TextView txtVideoSize = (TextView) rootView.findViewById(id);
      if (txtVideoSize == null) {
        break missingId;
      }

      id = R.id.txtVideoTime;
      TextView txtVideoTime = (TextView) rootView.findViewById(id);
      if (txtVideoTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new VideoListItemBinding((LinearLayout) rootView, settingVideo, imgVideoIcon,
          myProperty, playVideoLayout, txtVideoName, txtVideoSize, txtVideoTime);
    }
    // Reached only through a break. getResourceName turns the failed id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
