/*
 * Keeps the splash screen's views as public final fields that the constructor sets once, and
 * getRoot returns the top ConstraintLayout as the ViewBinding root. Color, Restore, Erase, Zoom
 * and Move each appear three times: a linearX row, an xIcon ImageView and an xLabel TextView. Back
 * and Reset have only a row field.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.man.shirt.photo.suit.editor.montage.utils.splashEffect.SplashView;
import com.google.android.material.card.MaterialCardView;

/**
 * Plain holder of the colour splash screen: the canvas, the brush size panel and one row (icon and
 * label) per tool.
 */
public final class FragmentSplashEffectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is the only custom view type in the binding; every other field is a stock Android or
   * Material widget.
   */
  @NonNull
  public final SplashView splashView;

  /**
   * A LinearLayout like the seven tool rows, but it sits apart from them in the parameter list,
   * between splashView and sizeSeekBar.
   */
  @NonNull
  public final LinearLayout toolPanel;

  @NonNull
  public final AppCompatSeekBar sizeSeekBar;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearReset;

  @NonNull
  public final LinearLayout linearColor;

  @NonNull
  public final LinearLayout linearRestore;

  @NonNull
  public final LinearLayout linearErase;

  @NonNull
  public final LinearLayout linearZoom;

  @NonNull
  public final LinearLayout linearMove;

  /**
   * Icons and labels are fields separate from their rows, so marking a tool as selected means
   * updating the icon and the label, not only the row.
   */
  @NonNull
  public final ImageView colorIcon;

  @NonNull
  public final TextView colorLabel;

  @NonNull
  public final ImageView restoreIcon;

  @NonNull
  public final TextView restoreLabel;

  @NonNull
  public final ImageView eraseIcon;

  @NonNull
  public final TextView eraseLabel;

  @NonNull
  public final ImageView zoomIcon;

  @NonNull
  public final TextView zoomLabel;

  @NonNull
  public final ImageView moveIcon;

  @NonNull
  public final TextView moveLabel;

  /**
   * Twenty-two positional parameters with runs of one type: seven LinearLayout rows, then
   * ImageView and TextView in turn. Swapping two of the same type compiles and wires the wrong
   * view, so the order must match the fields.
   */
  public FragmentSplashEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull SplashView splashView, @NonNull LinearLayout toolPanel,
      @NonNull AppCompatSeekBar sizeSeekBar, @NonNull MaterialCardView cardViewNext,
      @NonNull LinearLayout linearBack, @NonNull LinearLayout linearReset,
      @NonNull LinearLayout linearColor, @NonNull LinearLayout linearRestore,
      @NonNull LinearLayout linearErase, @NonNull LinearLayout linearZoom,
      @NonNull LinearLayout linearMove, @NonNull ImageView colorIcon, @NonNull TextView colorLabel,
      @NonNull ImageView restoreIcon, @NonNull TextView restoreLabel, @NonNull ImageView eraseIcon,
      @NonNull TextView eraseLabel, @NonNull ImageView zoomIcon, @NonNull TextView zoomLabel,
      @NonNull ImageView moveIcon, @NonNull TextView moveLabel) {
    this.rootView = rootView;
    this.splashView = splashView;
    this.toolPanel = toolPanel;
    this.sizeSeekBar = sizeSeekBar;
    this.cardViewNext = cardViewNext;
    this.linearBack = linearBack;
    this.linearReset = linearReset;
    this.linearColor = linearColor;
    this.linearRestore = linearRestore;
    this.linearErase = linearErase;
    this.linearZoom = linearZoom;
    this.linearMove = linearMove;
    this.colorIcon = colorIcon;
    this.colorLabel = colorLabel;
    this.restoreIcon = restoreIcon;
    this.restoreLabel = restoreLabel;
    this.eraseIcon = eraseIcon;
    this.eraseLabel = eraseLabel;
    this.zoomIcon = zoomIcon;
    this.zoomLabel = zoomLabel;
    this.moveIcon = moveIcon;
    this.moveLabel = moveLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
