/*
 * Keeps the views of one inflated screen as public final fields, so the code that drives the
 * screen reaches the EditorView, the next card and the tool rows without repeated lookups. The
 * constructor takes all thirteen views by position and stores each one once. getRoot returns the
 * top ConstraintLayout as the ViewBinding root.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView;
import com.google.android.material.card.MaterialCardView;

/**
 * Plain holder of the final screen: the edited image in photoEditorView and one row per tool.
 */
public final class FragmentFinalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditorView photoEditorView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearReset;

  @NonNull
  public final LinearLayout linearBlur;

  @NonNull
  public final LinearLayout linearMosaic;

  @NonNull
  public final LinearLayout linearNeon;

  @NonNull
  public final LinearLayout linearMagicBrush;

  @NonNull
  public final LinearLayout linearSplash;

  @NonNull
  public final LinearLayout linearPaintFilter;

  @NonNull
  public final LinearLayout linearText;

  @NonNull
  public final LinearLayout linearSticker;

  /**
   * Eleven LinearLayout parameters come one after another, so swapping two of them still compiles
   * and quietly wires the wrong row. The argument order must match the field each one is stored
   * in.
   */
  public FragmentFinalBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditorView photoEditorView, @NonNull MaterialCardView cardViewNext,
      @NonNull LinearLayout linearBack, @NonNull LinearLayout linearReset,
      @NonNull LinearLayout linearBlur, @NonNull LinearLayout linearMosaic,
      @NonNull LinearLayout linearNeon, @NonNull LinearLayout linearMagicBrush,
      @NonNull LinearLayout linearSplash, @NonNull LinearLayout linearPaintFilter,
      @NonNull LinearLayout linearText, @NonNull LinearLayout linearSticker) {
    this.rootView = rootView;
    this.photoEditorView = photoEditorView;
    this.cardViewNext = cardViewNext;
    this.linearBack = linearBack;
    this.linearReset = linearReset;
    this.linearBlur = linearBlur;
    this.linearMosaic = linearMosaic;
    this.linearNeon = linearNeon;
    this.linearMagicBrush = linearMagicBrush;
    this.linearSplash = linearSplash;
    this.linearPaintFilter = linearPaintFilter;
    this.linearText = linearText;
    this.linearSticker = linearSticker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance on every call, typed as ConstraintLayout so callers need no cast.
    return rootView;
  }
}
