/*
 * Wraps a ConstraintLayout root as a ViewBinding. The constructor takes the card and text views
 * along with the root, and getRoot hands back that same root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class ConstraintCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ConstraintCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardFirst, @NonNull MaterialCardView cardSecond,
      @NonNull TextView textFirst, @NonNull TextView textSecond) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the constructor's root, so every call gives the same instance.
    return rootView;
  }
}
