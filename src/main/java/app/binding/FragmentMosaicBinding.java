/*
 * Keeps the mosaic screen's views as public final fields that the constructor sets once, with
 * getRoot returning the top ConstraintLayout as the ViewBinding root. Gallery, Opacity and Size
 * each appear as a LinearLayout row with a matching ImageView and TextView. cardViewSeekBar and
 * seekBar are separate fields, so showing the card and reading the slider use different
 * references.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Plain holder of the mosaic screen (fragment_mosaic); MosaicFragment looks the views up.
 */
public final class FragmentMosaicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final MaterialCardView cardViewSeekBar;

  @NonNull
  public final ImageView imageViewGallery;

  /**
   * Unlike the three tool icons around it, imageViewMain has no row or label partner.
   */
  @NonNull
  public final ImageView imageViewMain;

  @NonNull
  public final ImageView imageViewOpacity;

  @NonNull
  public final ImageView imageViewSize;

  @NonNull
  public final LinearLayout linearBack;

  /**
   * Neither linearBanner nor linearBack has an icon or label field in this binding.
   */
  @NonNull
  public final LinearLayout linearBanner;

  @NonNull
  public final LinearLayout linearGallery;

  @NonNull
  public final LinearLayout linearOpacity;

  @NonNull
  public final LinearLayout linearSize;

  @NonNull
  public final RelativeLayout relativeMain;

  /**
   * This is the screen's only seek bar, and nothing in this binding records which tool it is
   * currently adjusting.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView textViewGallery;

  @NonNull
  public final TextView textViewOpacity;

  @NonNull
  public final TextView textViewSize;

  /**
   * Seventeen positional parameters, several of which share a type, so swapped neighbours compile
   * and wire the wrong view. The order must match the fields.
   */
  public FragmentMosaicBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewNext, @NonNull MaterialCardView cardViewSeekBar, @NonNull ImageView imageViewGallery, @NonNull ImageView imageViewMain, @NonNull ImageView imageViewOpacity, @NonNull ImageView imageViewSize, @NonNull LinearLayout linearBack, @NonNull LinearLayout linearBanner, @NonNull LinearLayout linearGallery, @NonNull LinearLayout linearOpacity, @NonNull LinearLayout linearSize, @NonNull RelativeLayout relativeMain, @NonNull AppCompatSeekBar seekBar, @NonNull TextView textViewGallery, @NonNull TextView textViewOpacity, @NonNull TextView textViewSize) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.cardViewSeekBar = cardViewSeekBar;
    this.imageViewGallery = imageViewGallery;
    this.imageViewMain = imageViewMain;
    this.imageViewOpacity = imageViewOpacity;
    this.imageViewSize = imageViewSize;
    this.linearBack = linearBack;
    this.linearBanner = linearBanner;
    this.linearGallery = linearGallery;
    this.linearOpacity = linearOpacity;
    this.linearSize = linearSize;
    this.relativeMain = relativeMain;
    this.seekBar = seekBar;
    this.textViewGallery = textViewGallery;
    this.textViewOpacity = textViewOpacity;
    this.textViewSize = textViewSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance on every call.
    return rootView;
  }
}
