/*
 * Collects the views of the activity_video_preview layout into typed fields: a VideoView, a
 * SeekBar with start and total duration TextViews, a preview ImageView and a set of playback
 * views. Forward, backward, next and play/pause each have both a LinearLayout and an ImageView,
 * while previous has only a LinearLayout. Both inflate overloads end in bind, which checks twenty
 * child ids in a fixed order and builds the object only when all are present. The first null
 * lookup throws a NullPointerException naming that id.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrelin.smartvpn.fast_vpn.R;

public final class VideoPreviewBinding {
  /**
   * The root ConstraintLayout. This class has no rootLayout field, so getRoot is the only way to
   * reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout backwordImg;

  @NonNull
  public final LinearLayout forwordImg;

  @NonNull
  public final ImageView imgBackword;

  @NonNull
  public final ImageView imgForword;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final ImageView imgPausePlay;

  @NonNull
  public final ImageView imgPreview;

  /**
   * A FrameLayout found under the id mediaControler. This class only stores it and adds nothing to
   * it.
   */
  @NonNull
  public final FrameLayout mediaControler;

  /**
   * This class only holds the reference and sets no video source or listener on it.
   */
  @NonNull
  public final VideoView myVideoView;

  @NonNull
  public final LinearLayout nextImg;

  @NonNull
  public final LinearLayout playPauseImage;

  @NonNull
  public final ImageView previewToList;

  @NonNull
  public final LinearLayout previousImg;

  @NonNull
  public final LinearLayout seekContainer;

  @NonNull
  public final SeekBar seekbarVideo;

  @NonNull
  public final TextView txtStartDuration;

  @NonNull
  public final TextView txtTotalDuration;

  @NonNull
  public final RelativeLayout videoComponentRelative;

  @NonNull
  public final TextView videoNameText;

  @NonNull
  public final RelativeLayout videoPreviewRelative;

  private VideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout backwordImg, @NonNull LinearLayout forwordImg,
      @NonNull ImageView imgBackword, @NonNull ImageView imgForword, @NonNull ImageView imgNext,
      @NonNull ImageView imgPausePlay, @NonNull ImageView imgPreview,
      @NonNull FrameLayout mediaControler, @NonNull VideoView myVideoView,
      @NonNull LinearLayout nextImg, @NonNull LinearLayout playPauseImage,
      @NonNull ImageView previewToList, @NonNull LinearLayout previousImg,
      @NonNull LinearLayout seekContainer, @NonNull SeekBar seekbarVideo,
      @NonNull TextView txtStartDuration, @NonNull TextView txtTotalDuration,
      @NonNull RelativeLayout videoComponentRelative, @NonNull TextView videoNameText,
      @NonNull RelativeLayout videoPreviewRelative) {
    this.rootView = rootView;
    this.backwordImg = backwordImg;
    this.forwordImg = forwordImg;
    this.imgBackword = imgBackword;
    this.imgForword = imgForword;
    this.imgNext = imgNext;
    this.imgPausePlay = imgPausePlay;
    this.imgPreview = imgPreview;
    this.mediaControler = mediaControler;
    this.myVideoView = myVideoView;
    this.nextImg = nextImg;
    this.playPauseImage = playPauseImage;
    this.previewToList = previewToList;
    this.previousImg = previousImg;
    this.seekContainer = seekContainer;
    this.seekbarVideo = seekbarVideo;
    this.txtStartDuration = txtStartDuration;
    this.txtTotalDuration = txtTotalDuration;
    this.videoComponentRelative = videoComponentRelative;
    this.videoNameText = videoNameText;
    this.videoPreviewRelative = videoPreviewRelative;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout parameters from a
   * container.
   */
  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed to inflate only supplies layout parameters. Attaching happens in the
    // addView call, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backwordImg;
      LinearLayout backwordImg = rootView.findViewById(id);
      if (backwordImg == null) {
        break missingId;
      }

      id = R.id.forwordImg;
      LinearLayout forwordImg = rootView.findViewById(id);
      if (forwordImg == null) {
        break missingId;
      }

      id = R.id.imgBackword;
      ImageView imgBackword = rootView.findViewById(id);
      if (imgBackword == null) {
        break missingId;
      }

      id = R.id.imgForword;
      ImageView imgForword = rootView.findViewById(id);
      if (imgForword == null) {
        break missingId;
      }

      id = R.id.imgNext;
      ImageView imgNext = rootView.findViewById(id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.imgPausePlay;
      ImageView imgPausePlay = rootView.findViewById(id);
      if (imgPausePlay == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = rootView.findViewById(id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.mediaControler;
      FrameLayout mediaControler = rootView.findViewById(id);
      if (mediaControler == null) {
        break missingId;
      }

      id = R.id.myVideoView;
      VideoView myVideoView = rootView.findViewById(id);
      if (myVideoView == null) {
        break missingId;
      }

      id = R.id.nextImg;
      LinearLayout nextImg = rootView.findViewById(id);
      if (nextImg == null) {
        break missingId;
      }

      // The resource id is spelled playPauaseImage while the field is playPauseImage. A rename in
      // the layout must keep this reference matching.
      id = R.id.playPauaseImage;
      LinearLayout playPauseImage = rootView.findViewById(id);
      if (playPauseImage == null) {
        break missingId;
      }

      id = R.id.previewToList;
      ImageView previewToList = rootView.findViewById(id);
      if (previewToList == null) {
        break missingId;
      }

      id = R.id.previousImg;
      LinearLayout previousImg = rootView.findViewById(id);
      if (previousImg == null) {
        break missingId;
      }

      id = R.id.seekContainer;
      LinearLayout seekContainer = rootView.findViewById(id);
      if (seekContainer == null) {
        break missingId;
      }

      id = R.id.seekbarVideo;
      SeekBar seekbarVideo = rootView.findViewById(id);
      if (seekbarVideo == null) {
        break missingId;
      }

      id = R.id.txtStartDuration;
      TextView txtStartDuration = rootView.findViewById(id);
      if (txtStartDuration == null) {
        break missingId;
      }

      id = R.id.txtTotalDuration;
      TextView txtTotalDuration = rootView.findViewById(id);
      if (txtTotalDuration == null) {
        break missingId;
      }

      id = R.id.videoComponentRelative;
      RelativeLayout videoComponentRelative = rootView.findViewById(id);
      if (videoComponentRelative == null) {
        break missingId;
      }

      id = R.id.videoNameText;
      TextView videoNameText = rootView.findViewById(id);
      if (videoNameText == null) {
        break missingId;
      }

      id = R.id.videoPreviewRelative;
      RelativeLayout videoPreviewRelative = rootView.findViewById(id);
      if (videoPreviewRelative == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all twenty lookups have succeeded.
      return new VideoPreviewBinding((ConstraintLayout) rootView, backwordImg, forwordImg,
          imgBackword, imgForword, imgNext, imgPausePlay, imgPreview, mediaControler, myVideoView,
          nextImg, playPauseImage, previewToList, previousImg, seekContainer, seekbarVideo,
          txtStartDuration, txtTotalDuration, videoComponentRelative, videoNameText,
          videoPreviewRelative);
    }
    // Lookups stop at the first null. If both seekbarVideo and txtTotalDuration are missing, only
    // seekbarVideo is named, and once it is present the next run reports txtTotalDuration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
