/*
 * Keeps the home screen's views as public final fields that the constructor sets once, and getRoot
 * exposes the top ConstraintLayout as the ViewBinding root. Feed, Profile and Selection each
 * appear as both an ImageView and a TextView field, so changing how one of them looks means
 * updating both fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Plain holder of the home screen: the tab frame, the three tab buttons and the header.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageViewChangeView;

  @NonNull
  public final ImageView imageViewFeed;

  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ImageView imageViewSelection;

  @NonNull
  public final TextView textViewFeed;

  @NonNull
  public final TextView textViewProfile;

  @NonNull
  public final TextView textViewSelection;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Typed only as View, so anything beyond the base View methods needs a cast.
   */
  @NonNull
  public final View view;

  public FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageViewChangeView, @NonNull ImageView imageViewFeed,
      @NonNull ImageView imageViewProfile, @NonNull ImageView imageViewSelection,
      @NonNull TextView textViewFeed, @NonNull TextView textViewProfile,
      @NonNull TextView textViewSelection, @NonNull TextView textViewTitle, @NonNull View view) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imageViewChangeView = imageViewChangeView;
    this.imageViewFeed = imageViewFeed;
    this.imageViewProfile = imageViewProfile;
    this.imageViewSelection = imageViewSelection;
    this.textViewFeed = textViewFeed;
    this.textViewProfile = textViewProfile;
    this.textViewSelection = textViewSelection;
    this.textViewTitle = textViewTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
