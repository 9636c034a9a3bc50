/*
 * Keeps every view of the suit montage screen as a public final field, filled once by the
 * constructor, so the screen's code reaches the cards, tool rows, image layers and the suit list
 * without lookups. Most tools appear as a trio sharing one suffix: a LinearLayout row, its
 * ImageView icon and its TextView label. The constructor takes 42 views by position but sets 45
 * fields, because three fields are second names for views it already receives. getRoot returns the
 * top ConstraintLayout as the ViewBinding root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Plain holder of the suit montage screen. The user and suit cards also go by the names of the
 * two touch modes they switch: zoomToolIcon (zoom the photo) and eraseToolIcon/eraseToolButton
 * (move the suit).
 */
public final class FragmentInitialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final MaterialCardView cardViewSuit;

  @NonNull
  public final MaterialCardView cardViewUser;

  /**
   * Nine suffixes form a full trio with a linear and a textView field: AutoEraser, Back,
   * Background, Eraser, Flip, Opacity, Reset, SuitBottom and Zoom. imageViewBackgroundMain,
   * imageViewSuit, imageViewSuitMain and imageViewUser have no matching row or label.
   */
  @NonNull
  public final ImageView imageViewAutoEraser;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewBackgroundMain;

  @NonNull
  public final ImageView imageViewEraser;

  @NonNull
  public final ImageView imageViewFlip;

  @NonNull
  public final ImageView imageViewOpacity;

  @NonNull
  public final ImageView imageViewReset;

  @NonNull
  public final ImageView imageViewSuit;

  @NonNull
  public final ImageView imageViewSuitBottom;

  @NonNull
  public final ImageView imageViewSuitMain;

  @NonNull
  public final ImageView imageViewUser;

  @NonNull
  public final ImageView imageViewZoom;

  /**
   * This is a nested binding, not a view, so reach the controls inside it through its own fields.
   */
  @NonNull
  public final DualSeekBarBinding layoutOpacityContrast;

  @NonNull
  public final LinearLayout linearAutoEraser;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBackground;

  @NonNull
  public final LinearLayout linearEraser;

  @NonNull
  public final LinearLayout linearFlip;

  @NonNull
  public final LinearLayout linearOpacity;

  /**
   * This is the only LinearLayout field without a matching imageView and textView partner.
   */
  @NonNull
  public final LinearLayout linearRecycler;

  @NonNull
  public final LinearLayout linearReset;

  @NonNull
  public final LinearLayout linearSuitBottom;

  @NonNull
  public final LinearLayout linearZoom;

  @NonNull
  public final RecyclerView recyclerViewSuitBack;

  @NonNull
  public final RelativeLayout relativeAll;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final RelativeLayout relativeNone;

  @NonNull
  public final RelativeLayout relativePick;

  @NonNull
  public final TextView textViewAutoEraser;

  @NonNull
  public final TextView textViewBack;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewEraser;

  @NonNull
  public final TextView textViewFlip;

  @NonNull
  public final TextView textViewOpacity;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewSuitBottom;

  @NonNull
  public final TextView textViewZoom;

  /**
   * Not a separate view: the constructor points it at the same object as imageViewUser, so
   * zoomToolIcon == imageViewUser is true and any change made through one shows through the other.
   */
  @NonNull
  public final ImageView zoomToolIcon;

  /**
   * Same object as imageViewSuit, so eraseToolIcon == imageViewSuit is true.
   */
  @NonNull
  public final ImageView eraseToolIcon;

  /**
   * Same object as cardViewSuit. None of the three alias fields is a constructor parameter, so
   * each can only ever name the view passed in as imageViewUser, imageViewSuit or cardViewSuit.
   */
  @NonNull
  public final MaterialCardView eraseToolButton;

  /**
   * 42 parameters, 13 of them ImageView and 10 LinearLayout, all passed by position. Two
   * neighbours of the same type can be swapped without a compile error, which would quietly attach
   * the wrong view to a field, so the order must match the fields one for one.
   */
  public FragmentInitialBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewNext, @NonNull MaterialCardView cardViewSuit,
      @NonNull MaterialCardView cardViewUser, @NonNull ImageView imageViewAutoEraser,
      @NonNull ImageView imageViewBack, @NonNull ImageView imageViewBackground,
      @NonNull ImageView imageViewBackgroundMain, @NonNull ImageView imageViewEraser,
      @NonNull ImageView imageViewFlip, @NonNull ImageView imageViewOpacity,
      @NonNull ImageView imageViewReset, @NonNull ImageView imageViewSuit,
      @NonNull ImageView imageViewSuitBottom, @NonNull ImageView imageViewSuitMain,
      @NonNull ImageView imageViewUser, @NonNull ImageView imageViewZoom,
      @NonNull DualSeekBarBinding layoutOpacityContrast, @NonNull LinearLayout linearAutoEraser,
      @NonNull LinearLayout linearBack, @NonNull LinearLayout linearBackground,
      @NonNull LinearLayout linearEraser, @NonNull LinearLayout linearFlip,
      @NonNull LinearLayout linearOpacity, @NonNull LinearLayout linearRecycler,
      @NonNull LinearLayout linearReset, @NonNull LinearLayout linearSuitBottom,
      @NonNull LinearLayout linearZoom, @NonNull RecyclerView recyclerViewSuitBack,
      @NonNull RelativeLayout relativeAll, @NonNull RelativeLayout relativeMain,
      @NonNull RelativeLayout relativeNone, @NonNull RelativeLayout relativePick,
      @NonNull TextView textViewAutoEraser, @NonNull TextView textViewBack,
      @NonNull TextView textViewBackground, @NonNull TextView textViewEraser,
      @NonNull TextView textViewFlip, @NonNull TextView textViewOpacity,
      @NonNull TextView textViewReset, @NonNull TextView textViewSuitBottom,
      @NonNull TextView textViewZoom) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.cardViewSuit = cardViewSuit;
    this.cardViewUser = cardViewUser;
    this.imageViewAutoEraser = imageViewAutoEraser;
    this.imageViewBack = imageViewBack;
    this.imageViewBackground = imageViewBackground;
    this.imageViewBackgroundMain = imageViewBackgroundMain;
    this.imageViewEraser = imageViewEraser;
    this.imageViewFlip = imageViewFlip;
    this.imageViewOpacity = imageViewOpacity;
    this.imageViewReset = imageViewReset;
    this.imageViewSuit = imageViewSuit;
    this.imageViewSuitBottom = imageViewSuitBottom;
    this.imageViewSuitMain = imageViewSuitMain;
    this.imageViewUser = imageViewUser;
    this.imageViewZoom = imageViewZoom;
    this.layoutOpacityContrast = layoutOpacityContrast;
    this.linearAutoEraser = linearAutoEraser;
    this.linearBack = linearBack;
    this.linearBackground = linearBackground;
    this.linearEraser = linearEraser;
    this.linearFlip = linearFlip;
    this.linearOpacity = linearOpacity;
    this.linearRecycler = linearRecycler;
    this.linearReset = linearReset;
    this.linearSuitBottom = linearSuitBottom;
    this.linearZoom = linearZoom;
    this.recyclerViewSuitBack = recyclerViewSuitBack;
    this.relativeAll = relativeAll;
    this.relativeMain = relativeMain;
    this.relativeNone = relativeNone;
    this.relativePick = relativePick;
    this.textViewAutoEraser = textViewAutoEraser;
    this.textViewBack = textViewBack;
    this.textViewBackground = textViewBackground;
    this.textViewEraser = textViewEraser;
    this.textViewFlip = textViewFlip;
    this.textViewOpacity = textViewOpacity;
    this.textViewReset = textViewReset;
    this.textViewSuitBottom = textViewSuitBottom;
    this.textViewZoom = textViewZoom;
    // The aliases are set from the parameters, not from this.imageViewUser and the like, so these
    // three lines don't depend on running after the assignments above.
    this.zoomToolIcon = imageViewUser;
    this.eraseToolIcon = imageViewSuit;
    this.eraseToolButton = cardViewSuit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, so callers need no cast.
    return rootView;
  }
}
