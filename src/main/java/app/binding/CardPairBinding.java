/*
 * Holds typed references to a LinearLayout root, two MaterialCardViews and two TextViews, so
 * callers reach them without lookups. The constructor receives each view already found, and
 * getRoot returns the LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardFirst;

  @NonNull
  public final MaterialCardView cardSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  public CardPairBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardFirst,
      @NonNull MaterialCardView cardSecond, @NonNull ImageView imgSeparator,
      @NonNull TextView textFirst, @NonNull TextView textSecond) {
    // Each field keeps the reference passed in and nothing is checked here, so non-null values
    // rest on callers honoring the @NonNull parameters.
    this.rootView = rootView;
    this.cardFirst = cardFirst;
    this.cardSecond = cardSecond;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
