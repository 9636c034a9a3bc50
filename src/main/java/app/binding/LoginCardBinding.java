/*
 * Binds a login card layout rooted at a LinearLayout, confirming that four child views exist
 * before returning. bind checks the card, the animation image, a login text and a no-internet text
 * in that order. The first absent view stops the search, and its resource name goes into a
 * NullPointerException. Only the card and image are kept as fields, and the root serves as both
 * rootView and container.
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

public final class LoginCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView loginCard;

  @NonNull
  public final ImageView loginAnimation;

  @NonNull
  public final LinearLayout container;

  public LoginCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView loginCard, @NonNull ImageView loginAnimation,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.loginCard = loginCard;
    this.loginAnimation = loginAnimation;
    this.container = container;
  }

  @NonNull
  public static LoginCardBinding bind(@NonNull View rootView) {
    int id;
    // Breaks out with id set to the first required view that is missing.
    missingId: {
      id = R.id.cardViewLogin;
      MaterialCardView loginCard = ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = R.id.imageViewLoginAnim;
      ImageView loginAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loginAnimation == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, else it throws ClassCastException;
      // it runs only after the card and image lookups succeed.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.textViewLogin;
      TextView textViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogin == null) {
        break missingId;
      }

      // Checked after textViewLogin, so when both texts are missing the error names textViewLogin.
      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new LoginCardBinding(container, loginCard, loginAnimation, container);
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
