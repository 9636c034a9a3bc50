/*
 * Keeps a RelativeLayout root together with an ImageView and two nested RelativeLayout containers.
 * The constructor stores each given view, and getRoot returns the root for attaching to a parent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageContainersBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final RelativeLayout secondContainer;

  public ImageContainersBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout firstContainer, @NonNull RelativeLayout secondContainer) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // This is the same object as rootView, so code that treats the binding as a plain ViewBinding
    // gets the outer RelativeLayout.
    return rootView;
  }
}
