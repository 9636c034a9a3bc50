/*
 * Binds a create-card layout whose root is a LinearLayout, checking that its required child views
 * exist before building the holder. bind looks up the card, the image and a no-internet text view
 * in that order. On the first absent one it turns the id into a resource name and throws
 * NullPointerException naming it. The root itself fills both rootView and container.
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

public final class CreateCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView createCard;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout container;

  public CreateCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView createCard, @NonNull ImageView imageView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.createCard = createCard;
    this.imageView = imageView;
    this.container = container;
  }

  @NonNull
  public static CreateCardBinding bind(@NonNull View rootView) {
    int id;
    // Breaks out with id set to the first required view that is missing.
    missingId: {
      id = R.id.cardViewCreate;
      MaterialCardView createCard = ViewBindings.findChildViewById(rootView, id);
      if (createCard == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout; this runs only
      // after the card and image are found.
      LinearLayout container = (LinearLayout) rootView;

      // This view must exist for bind to succeed, yet it is not kept in any field.
      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new CreateCardBinding(container, createCard, imageView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
