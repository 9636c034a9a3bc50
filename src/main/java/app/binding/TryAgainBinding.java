/*
 * Binds a retry card layout rooted at a LinearLayout, requiring three child views. bind looks up
 * the card, the no-internet animation image and the no-internet text in that order. On the first
 * absent view it resolves the id to a resource name and throws NullPointerException with it. The
 * text is only checked, not stored, and the root fills both rootView and container.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;

public final class TryAgainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView tryAgainCard;

  @NonNull
  public final ImageView noInternetAnimation;

  @NonNull
  public final LinearLayout container;

  public TryAgainBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView tryAgainCard, @NonNull ImageView noInternetAnimation,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.tryAgainCard = tryAgainCard;
    this.noInternetAnimation = noInternetAnimation;
    this.container = container;
  }

  @NonNull
  public static TryAgainBinding bind(@NonNull View rootView) {
    int id;
    // Breaks out with id set to the first required view that is missing.
    missingId: {
      id = R.id.cardViewTryAgain;
      MaterialCardView tryAgainCard = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainCard == null) {
        break missingId;
      }

      id = R.id.imageViewNoInternetAnim;
      ImageView noInternetAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noInternetAnimation == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other view type throws ClassCastException here,
      // after the card and image have been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new TryAgainBinding(container, tryAgainCard, noInternetAnimation,
          container);
    }
    // For example, a layout that has the card and image but lacks the text reaches this line with
    // id set to textViewNoInternet, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
