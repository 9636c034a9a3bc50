/*
 * Holds two image cards: the root is itself the first MaterialCardView, paired with firstImage,
 * while secondCard and secondImage form the second.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class DualCardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  public DualCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView secondCard, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage) {
    this.rootView = rootView;
    this.secondCard = secondCard;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the first card, so secondCard is reached only through its own field.
    return rootView;
  }
}
