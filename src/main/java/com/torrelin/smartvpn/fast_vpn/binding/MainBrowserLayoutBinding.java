/*
 * Binds main_browser_layout, a ConstraintLayout root with an EditText, a RecyclerView, a Flow
 * helper, a FrameLayout, a LinearLayout and many ImageView, TextView and RelativeLayout children,
 * into one object of final references. inflate builds the tree and passes it to bind. bind looks
 * up twenty-two children one after another and throws on the first absent id, naming it. Only when
 * all are found is the root cast and the object built; getRoot returns that root, and no field
 * mirrors it.
 */
package com.torrelin.smartvpn.fast_vpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.fast_vpn.R;

public final class MainBrowserLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id ad_view_container; this lookup is the only link between the underscore id
   * and the camel-case field.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView addBrowserTab;

  @NonNull
  public final ImageView backImg;

  /**
   * bind only locates this RecyclerView; it shows nothing until an adapter and a layout manager
   * are set on it.
   */
  @NonNull
  public final RecyclerView browserAppListRecyclerView;

  @NonNull
  public final RelativeLayout editSearch;

  @NonNull
  public final ImageView facebookImg;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references; it is found by id
   * like any other child, so it must sit inside this root.
   */
  @NonNull
  public final Flow flowCardData;

  @NonNull
  public final ImageView googleSearch;

  @NonNull
  public final EditText googleSearchEdit;

  /**
   * layADs is a LinearLayout separate from the FrameLayout adViewContainer; both are required, so
   * neither can leave the layout without a matching change to bind.
   */
  @NonNull
  public final LinearLayout layADs;

  @NonNull
  public final ImageView lineBet;

  @NonNull
  public final ImageView linkinImg;

  @NonNull
  public final ImageView mainMenuImg;

  @NonNull
  public final RelativeLayout mainRelative;

  @NonNull
  public final RelativeLayout mainTitle;

  @NonNull
  public final RelativeLayout mainTopBg;

  @NonNull
  public final ImageView pinterestImg;

  @NonNull
  public final RelativeLayout secondRelative;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView titleTextMain;

  @NonNull
  public final TextView titleTextSecond;

  @NonNull
  public final ImageView youtubeImg;

  /**
   * The constructor is private and is reached only through bind, so every field it receives has
   * already passed a null check.
   */
  private MainBrowserLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView addBrowserTab,
      @NonNull ImageView backImg, @NonNull RecyclerView browserAppListRecyclerView,
      @NonNull RelativeLayout editSearch, @NonNull ImageView facebookImg,
      @NonNull Flow flowCardData, @NonNull ImageView googleSearch,
      @NonNull EditText googleSearchEdit, @NonNull LinearLayout layADs, @NonNull ImageView lineBet,
      @NonNull ImageView linkinImg, @NonNull ImageView mainMenuImg,
      @NonNull RelativeLayout mainRelative, @NonNull RelativeLayout mainTitle,
      @NonNull RelativeLayout mainTopBg, @NonNull ImageView pinterestImg,
      @NonNull RelativeLayout secondRelative, @NonNull TextView titleText,
      @NonNull TextView titleTextMain, @NonNull TextView titleTextSecond,
      @NonNull ImageView youtubeImg) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.addBrowserTab = addBrowserTab;
    this.backImg = backImg;
    this.browserAppListRecyclerView = browserAppListRecyclerView;
    this.editSearch = editSearch;
    this.facebookImg = facebookImg;
    this.flowCardData = flowCardData;
    this.googleSearch = googleSearch;
    this.googleSearchEdit = googleSearchEdit;
    this.layADs = layADs;
    this.lineBet = lineBet;
    this.linkinImg = linkinImg;
    this.mainMenuImg = mainMenuImg;
    this.mainRelative = mainRelative;
    this.mainTitle = mainTitle;
    this.mainTopBg = mainTopBg;
    this.pinterestImg = pinterestImg;
    this.secondRelative = secondRelative;
    this.titleText = titleText;
    this.titleTextMain = titleTextMain;
    this.titleTextSecond = titleTextSecond;
    this.youtubeImg = youtubeImg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static MainBrowserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root's layout_ attributes get no parent
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBrowserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout parameters only and false keeps the return value the new root;
    // the manual addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.main_browser_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBrowserLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported: with both addBrowserTab and youtubeImg absent,
      // id holds addBrowserTab's value when the break fires, so that name reaches the message.
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = (FrameLayout) rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.addBrowserTab;
      ImageView addBrowserTab = (ImageView) rootView.findViewById(id);
      if (addBrowserTab == null) {
        break missingId;
      }

      id = R.id.backImg;
      ImageView backImg = (ImageView) rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.browserAppListRecyclerView;
      RecyclerView browserAppListRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (browserAppListRecyclerView == null) {
        break missingId;
      }

      id = R.id.editSearch;
      RelativeLayout editSearch = (RelativeLayout) rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.facebookImg;
      ImageView facebookImg = (ImageView) rootView.findViewById(id);
      if (facebookImg == null) {
        break missingId;
      }

      id = R.id.flowCardData;
      // The cast to Flow means a plain View or another helper type under this id throws
      // ClassCastException here instead of taking the missing-view path.
      Flow flowCardData = (Flow) rootView.findViewById(id);
      if (flowCardData == null) {
        break missingId;
      }

      id = R.id.googleSearch;
      ImageView googleSearch = (ImageView) rootView.findViewById(id);
      if (googleSearch == null) {
        break missingId;
      }

      id = R.id.googleSearchEdit;
      EditText googleSearchEdit = (EditText) rootView.findViewById(id);
      if (googleSearchEdit == null) {
        break missingId;
      }

      id = R.id.layADs;
      LinearLayout layADs = (LinearLayout) rootView.findViewById(id);
      if (layADs == null) {
        break missingId;
      }

      id = R.id.lineBet;
      ImageView lineBet = (ImageView) rootView.findViewById(id);
      if (lineBet == null) {
        break missingId;
      }

      id = R.id.linkinImg;
      ImageView linkinImg = (ImageView) rootView.findViewById(id);
      if (linkinImg == null) {
        break missingId;
      }

      id = R.id.mainMenuImg;
      ImageView mainMenuImg = (ImageView) rootView.findViewById(id);
      if (mainMenuImg == null) {
        break missingId;
      }

      id = R.id.mainRelative;
      RelativeLayout mainRelative = (RelativeLayout) rootView.findViewById(id);
      if (mainRelative == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      RelativeLayout mainTitle = (RelativeLayout) rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.mainTopBg;
      RelativeLayout mainTopBg = (RelativeLayout) rootView.findViewById(id);
      if (mainTopBg == null) {
        break missingId;
      }

      id = R.id.pinterestImg;
      ImageView pinterestImg = (ImageView) rootView.findViewById(id);
      if (pinterestImg == null) {
        break missingId;
      }

      id = R.id.secondRelative;
      RelativeLayout secondRelative = (RelativeLayout) rootView.findViewById(id);
      if (secondRelative == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleTextMain;
      TextView titleTextMain = (TextView) rootView.findViewById(id);
      if (titleTextMain == null) {
        break missingId;
      }

      id = R.id.titleTextSecond;
      TextView titleTextSecond = (TextView) rootView.findViewById(id);
      if (titleTextSecond == null) {
        break missingId;
      }

      id = R.id.youtubeImg;
      ImageView youtubeImg = (ImageView) rootView.findViewById(id);
      if (youtubeImg == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all twenty-two lookups succeed; a root of
      // another type throws ClassCastException rather than the missing-view exception.
      return new MainBrowserLayoutBinding((ConstraintLayout) rootView, adViewContainer, addBrowserTab,
          backImg, browserAppListRecyclerView, editSearch, facebookImg, flowCardData, googleSearch,
          googleSearchEdit, layADs, lineBet, linkinImg, mainMenuImg, mainRelative, mainTitle,
          mainTopBg, pinterestImg, secondRelative, titleText, titleTextMain, titleTextSecond,
          youtubeImg);
    }
    // getResourceName yields the package:type/name form of the first id not found, which the
    // message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
