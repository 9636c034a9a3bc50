/*
 * Keeps the neon brush screen's views as public final fields that the constructor sets once, with
 * getRoot returning the top ConstraintLayout as the ViewBinding root. The fields cover a
 * PhotoEditorView canvas, the back, undo, redo, brush and container rows, and two seek bars for
 * opacity and size.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.man.shirt.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView;
import com.google.android.material.card.MaterialCardView;

/**
 * Plain holder of the neon brush screen (fragment_neon); NeonFragment looks the views up.
 */
public final class NeonFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final LinearLayout linearNeonBrush;

  @NonNull
  public final LinearLayout linearRedo;

  @NonNull
  public final LinearLayout linearSeekBrush;

  @NonNull
  public final LinearLayout linearUndo;

  @NonNull
  public final PhotoEditorView photoEditorView;

  /**
   * Two AppCompatSeekBar fields of the same type, so reading one in place of the other compiles
   * without complaint.
   */
  @NonNull
  public final AppCompatSeekBar seekBarOpacity;

  @NonNull
  public final AppCompatSeekBar seekBarSize;

  /**
   * Eleven positional parameters, six of them LinearLayout in a row. Swapped neighbours compile
   * and wire the wrong view, so the order must match the fields.
   */
  public NeonFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewNext, @NonNull LinearLayout linearBack, @NonNull LinearLayout linearContainer, @NonNull LinearLayout linearNeonBrush, @NonNull LinearLayout linearRedo, @NonNull LinearLayout linearSeekBrush, @NonNull LinearLayout linearUndo, @NonNull PhotoEditorView photoEditorView, @NonNull AppCompatSeekBar seekBarOpacity, @NonNull AppCompatSeekBar seekBarSize) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.linearBack = linearBack;
    this.linearContainer = linearContainer;
    this.linearNeonBrush = linearNeonBrush;
    this.linearRedo = linearRedo;
    this.linearSeekBrush = linearSeekBrush;
    this.linearUndo = linearUndo;
    this.photoEditorView = photoEditorView;
    this.seekBarOpacity = seekBarOpacity;
    this.seekBarSize = seekBarSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
