/*
 * Holds typed references to the views of the eraser screen's layout, so callers read fields
 * instead of looking up ids. inflate builds the view tree and hands it to bind, which resolves
 * each child id through find and passes the results to the constructor; the constructor only
 * stores them and getRoot returns the top view. Because find throws on the first absent id, a
 * binding made by bind always has all thirty-five child views present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding of fragment_eraser in the generated style: inflate() looks every view up and fails
 * with the name of a missing one.
 */
public final class FragmentEraserBinding implements ViewBinding {
  /**
   * The layout's top view itself; every other field is a descendant found beneath it by bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout canvasContainer;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final RelativeLayout drawingContainer;

  @NonNull
  public final ImageView imageViewAuto;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewEraser;

  @NonNull
  public final ImageView imageViewEraserBackground;

  @NonNull
  public final ImageView imageViewRedo;

  @NonNull
  public final ImageView imageViewRestore;

  @NonNull
  public final ImageView imageViewUndo;

  @NonNull
  public final ImageView imageViewZoom;

  @NonNull
  public final LinearLayout linearAuto;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBackground;

  @NonNull
  public final LinearLayout linearEraser;

  @NonNull
  public final LinearLayout linearRestore;

  @NonNull
  public final LinearLayout linearSeekBar;

  @NonNull
  public final LinearLayout linearSeekbarAuto;

  @NonNull
  public final LinearLayout linearZoom;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final RelativeLayout relativeRedo;

  @NonNull
  public final RelativeLayout relativeUndo;

  @NonNull
  public final SeekBar seekBarAuto;

  @NonNull
  public final SeekBar seekBarThreshold;

  @NonNull
  public final SeekBar seekbarOffset;

  @NonNull
  public final SeekBar seekbarSize;

  @NonNull
  public final TextView textViewAuto;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewEraser;

  @NonNull
  public final TextView textViewRedo;

  @NonNull
  public final TextView textViewRedoLabel;

  @NonNull
  public final TextView textViewRestore;

  @NonNull
  public final TextView textViewUndo;

  @NonNull
  public final TextView textViewUndoLabel;

  @NonNull
  public final TextView textViewZoom;

  /**
   * Stores its arguments without checking them; the null check lives only in find, so a binding
   * built directly here carries whatever it was given.
   */
  public FragmentEraserBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout canvasContainer, @NonNull MaterialCardView cardViewNext, @NonNull RelativeLayout drawingContainer, @NonNull ImageView imageViewAuto, @NonNull ImageView imageViewBackground, @NonNull ImageView imageViewEraser, @NonNull ImageView imageViewEraserBackground, @NonNull ImageView imageViewRedo, @NonNull ImageView imageViewRestore, @NonNull ImageView imageViewUndo, @NonNull ImageView imageViewZoom, @NonNull LinearLayout linearAuto, @NonNull LinearLayout linearBack, @NonNull LinearLayout linearBackground, @NonNull LinearLayout linearEraser, @NonNull LinearLayout linearRestore, @NonNull LinearLayout linearSeekBar, @NonNull LinearLayout linearSeekbarAuto, @NonNull LinearLayout linearZoom, @NonNull RelativeLayout relativeMain, @NonNull RelativeLayout relativeRedo, @NonNull RelativeLayout relativeUndo, @NonNull SeekBar seekBarAuto, @NonNull SeekBar seekBarThreshold, @NonNull SeekBar seekbarOffset, @NonNull SeekBar seekbarSize, @NonNull TextView textViewAuto, @NonNull TextView textViewBackground, @NonNull TextView textViewEraser, @NonNull TextView textViewRedo, @NonNull TextView textViewRedoLabel, @NonNull TextView textViewRestore, @NonNull TextView textViewUndo, @NonNull TextView textViewUndoLabel, @NonNull TextView textViewZoom) {
    this.rootView = rootView;
    this.canvasContainer = canvasContainer;
    this.cardViewNext = cardViewNext;
    this.drawingContainer = drawingContainer;
    this.imageViewAuto = imageViewAuto;
    this.imageViewBackground = imageViewBackground;
    this.imageViewEraser = imageViewEraser;
    this.imageViewEraserBackground = imageViewEraserBackground;
    this.imageViewRedo = imageViewRedo;
    this.imageViewRestore = imageViewRestore;
    this.imageViewUndo = imageViewUndo;
    this.imageViewZoom = imageViewZoom;
    this.linearAuto = linearAuto;
    this.linearBack = linearBack;
    this.linearBackground = linearBackground;
    this.linearEraser = linearEraser;
    this.linearRestore = linearRestore;
    this.linearSeekBar = linearSeekBar;
    this.linearSeekbarAuto = linearSeekbarAuto;
    this.linearZoom = linearZoom;
    this.relativeMain = relativeMain;
    this.relativeRedo = relativeRedo;
    this.relativeUndo = relativeUndo;
    this.seekBarAuto = seekBarAuto;
    this.seekBarThreshold = seekBarThreshold;
    this.seekbarOffset = seekbarOffset;
    this.seekbarSize = seekbarSize;
    this.textViewAuto = textViewAuto;
    this.textViewBackground = textViewBackground;
    this.textViewEraser = textViewEraser;
    this.textViewRedo = textViewRedo;
    this.textViewRedoLabel = textViewRedoLabel;
    this.textViewRestore = textViewRestore;
    this.textViewUndo = textViewUndo;
    this.textViewUndoLabel = textViewUndoLabel;
    this.textViewZoom = textViewZoom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout held in rootView, typed more narrowly than the View the
    // ViewBinding interface asks for.
    return rootView;
  }

  @NonNull
  public static FragmentEraserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent shape the root's layout
    // params while leaving the attach step to the lines below.
    View root = inflater.inflate(R.layout.fragment_eraser, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      // Attaching happens before bind, so if a lookup then throws, the root stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEraserBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout or this cast throws. Arguments follow the constructor's
    // parameter order: each find result is cast to the type at its place, so swapping views of
    // different types throws ClassCastException here, while swapping two of the same type, such as
    // two TextViews, passes unnoticed.
    return new FragmentEraserBinding((ConstraintLayout) rootView,
        find(rootView, R.id.canvasContainer),
        find(rootView, R.id.cardViewNext),
        find(rootView, R.id.drawingContainer),
        find(rootView, R.id.imageViewAuto),
        find(rootView, R.id.imageViewBackground),
        find(rootView, R.id.imageViewEraser),
        find(rootView, R.id.imageViewEraserBackground),
        find(rootView, R.id.imageViewRedo),
        find(rootView, R.id.imageViewRestore),
        find(rootView, R.id.imageViewUndo),
        find(rootView, R.id.imageViewZoom),
        find(rootView, R.id.linearAuto),
        find(rootView, R.id.linearBack),
        find(rootView, R.id.linearBackground),
        find(rootView, R.id.linearEraser),
        find(rootView, R.id.linearRestore),
        find(rootView, R.id.linearSeekBar),
        find(rootView, R.id.linearSeekbarAuto),
        find(rootView, R.id.linearZoom),
        find(rootView, R.id.relativeMain),
        find(rootView, R.id.relativeRedo),
        find(rootView, R.id.relativeUndo),
        find(rootView, R.id.seekBarAuto),
        find(rootView, R.id.seekBarThreshold),
        find(rootView, R.id.seekbarOffset),
        find(rootView, R.id.seekbarSize),
        find(rootView, R.id.textViewAuto),
        find(rootView, R.id.textViewBackground),
        find(rootView, R.id.textViewEraser),
        find(rootView, R.id.textViewRedo),
        find(rootView, R.id.textViewRedoLabel),
        find(rootView, R.id.textViewRestore),
        find(rootView, R.id.textViewUndo),
        find(rootView, R.id.textViewUndoLabel),
        find(rootView, R.id.textViewZoom));
  }

  /**
   * T is inferred from where the result goes, so one helper serves every view type; the cast to
   * the concrete type happens at the caller, not inside find.
   */
  private static <T extends View> T find(View rootView, int id) {
    // The search covers the root's descendants, not the root itself, so an id placed on the root
    // would not be found.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message carries the id's resource name rather than its number, so the absent view can
      // be located in the layout file.
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    // Reached only with a non-null view, which is why every field can be marked @NonNull.
    return view;
  }
}
