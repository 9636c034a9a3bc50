package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

/**
 * Plain holder with no bind method. getRoot returns the outer LinearLayout, not innerLayout.
 */
public final class DualSeekBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final AppCompatSeekBar firstSeekBar;

  @NonNull
  public final AppCompatSeekBar secondSeekBar;

  /**
   * Both seek bars share a type, so swapping them still compiles.
   */
  public DualSeekBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout innerLayout, @NonNull AppCompatSeekBar firstSeekBar,
      @NonNull AppCompatSeekBar secondSeekBar) {
    this.rootView = rootView;
    this.innerLayout = innerLayout;
    this.firstSeekBar = firstSeekBar;
    this.secondSeekBar = secondSeekBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
