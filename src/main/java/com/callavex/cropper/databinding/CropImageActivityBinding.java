/*
 * Binds the crop screen layout into final fields: a root RelativeLayout, a CropImageView, a banner
 * container, a next card, top and bottom bars, and back, rotate, horizontal and vertical controls.
 * Both inflate methods route to bind, which resolves the views by id in a fixed order. Fields
 * marked @NonNull are required and abort binding with the missing resource name. The four
 * LinearLayout wrappers and four TextView labels are looked up without a check and may be null, so
 * callers must test them before use.
 */
package com.callavex.cropper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.cropper.CropImageView;
import com.callavex.cropper.R;

public final class CropImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewHorizontal;

  @NonNull
  public final ImageView imageViewRotate;

  @NonNull
  public final ImageView imageViewVertical;

  /**
   * May be null after bind, although imageViewBack is required, so the image can exist without
   * this wrapper.
   */
  @Nullable
  public final LinearLayout linearBack;

  /**
   * Required, and typed as a RelativeLayout like linearTop; bind fails if it is absent.
   */
  @NonNull
  public final RelativeLayout linearBottom;

  @Nullable
  public final LinearLayout linearHorizontal;

  @Nullable
  public final LinearLayout linearRotate;

  @NonNull
  public final RelativeLayout linearTop;

  @Nullable
  public final LinearLayout linearVertical;

  @Nullable
  public final TextView textViewBack;

  @Nullable
  public final TextView textViewHorizontal;

  @Nullable
  public final TextView textViewRotate;

  @Nullable
  public final TextView textViewVertical;

  /**
   * Reached only from bind. Required arguments have already been checked non-null there, while
   * nullable ones are stored exactly as the lookup returned them.
   */
  private CropImageActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bannerContainer, @NonNull MaterialCardView cardViewNext,
      @NonNull CropImageView cropImageView, @NonNull ImageView imageViewBack,
      @NonNull ImageView imageViewHorizontal, @NonNull ImageView imageViewRotate,
      @NonNull ImageView imageViewVertical, @Nullable LinearLayout linearBack,
      @NonNull RelativeLayout linearBottom, @Nullable LinearLayout linearHorizontal,
      @Nullable LinearLayout linearRotate, @NonNull RelativeLayout linearTop,
      @Nullable LinearLayout linearVertical, @Nullable TextView textViewBack,
      @Nullable TextView textViewHorizontal, @Nullable TextView textViewRotate,
      @Nullable TextView textViewVertical) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.cardViewNext = cardViewNext;
    this.cropImageView = cropImageView;
    this.imageViewBack = imageViewBack;
    this.imageViewHorizontal = imageViewHorizontal;
    this.imageViewRotate = imageViewRotate;
    this.imageViewVertical = imageViewVertical;
    this.linearBack = linearBack;
    this.linearBottom = linearBottom;
    this.linearHorizontal = linearHorizontal;
    this.linearRotate = linearRotate;
    this.linearTop = linearTop;
    this.linearVertical = linearVertical;
    this.textViewBack = textViewBack;
    this.textViewHorizontal = textViewHorizontal;
    this.textViewRotate = textViewRotate;
    this.textViewVertical = textViewVertical;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that inflate returns the layout root rather than the parent. The
    // parent still supplies layout params, and attaching happens separately below. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.crop_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropImageActivityBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out to the error below with its id;
    // optional views may be absent in some layout variants and stay null.
    int id;
    missingId: {
      // Each required lookup sets id first, so a break reports the view that failed. When several
      // views are missing, the order of these steps decides which one is named.
      id = R.id.banner_container;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.cardViewNext;
      MaterialCardView cardViewNext = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNext == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewHorizontal;
      ImageView imageViewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHorizontal == null) {
        break missingId;
      }

      id = R.id.imageViewRotate;
      ImageView imageViewRotate = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRotate == null) {
        break missingId;
      }

      id = R.id.imageViewVertical;
      ImageView imageViewVertical = ViewBindings.findChildViewById(rootView, id);
      if (imageViewVertical == null) {
        break missingId;
      }

      // Optional lookups pass R.id directly instead of updating id. A null result is kept as is
      // and never changes the id reported for a later required view.
      LinearLayout linearBack = ViewBindings.findChildViewById(rootView, R.id.linearBack);

      id = R.id.linearBottom;
      RelativeLayout linearBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearBottom == null) {
        break missingId;
      }

      // Like linearBack, absence is tolerated and the field ends up null.
      LinearLayout linearHorizontal = ViewBindings.findChildViewById(rootView, R.id.linearHorizontal);

      LinearLayout linearRotate = ViewBindings.findChildViewById(rootView, R.id.linearRotate);

      id = R.id.linearTop;
      RelativeLayout linearTop = ViewBindings.findChildViewById(rootView, id);
      if (linearTop == null) {
        break missingId;
      }

      LinearLayout linearVertical = ViewBindings.findChildViewById(rootView, R.id.linearVertical);

      // The four TextView labels are all optional, so a layout may provide the icons without any
      // of these labels.
      TextView textViewBack = ViewBindings.findChildViewById(rootView, R.id.textViewBack);

      TextView textViewHorizontal = ViewBindings.findChildViewById(rootView, R.id.textViewHorizontal);

      TextView textViewRotate = ViewBindings.findChildViewById(rootView, R.id.textViewRotate);

      TextView textViewVertical = ViewBindings.findChildViewById(rootView, R.id.textViewVertical);

      // The cast requires the root to be a RelativeLayout. It runs only after every required view
      // was found, so a wrong root type surfaces as a ClassCastException rather than a
      // missing-view error.
      return new CropImageActivityBinding((RelativeLayout) rootView, bannerContainer, cardViewNext,
          cropImageView, imageViewBack, imageViewHorizontal, imageViewRotate, imageViewVertical,
          linearBack, linearBottom, linearHorizontal, linearRotate, linearTop, linearVertical,
          textViewBack, textViewHorizontal, textViewRotate, textViewVertical);
    }
    // getResourceName converts the numeric id of the first missing required view into its
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
