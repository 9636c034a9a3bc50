/*
 * Holds only a RelativeLayout root for a ViewBinding. The constructor takes the root with an
 * AppCompatImageView and an ImageView, and getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class SimpleRootBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public SimpleRootBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageViewPlayPause, @NonNull ImageView cropScreenImageView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the stored root, the same instance on every call.
    return rootView;
  }
}
