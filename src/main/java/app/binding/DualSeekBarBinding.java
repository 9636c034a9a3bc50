/*
 * Keeps the contrast and opacity seek bars together with the layout that wraps them, so callers
 * reach both sliders through one object.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

/**
 * Plain holder with no bind method. getRoot returns the outer LinearLayout, not layoutSeekBars.
 */
public final class DualSeekBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutSeekBars;

  @NonNull
  public final AppCompatSeekBar seekBarContrast;

  /**
   * This class sets no range, progress or listener on either slider.
   */
  @NonNull
  public final AppCompatSeekBar seekBarOpacity;

  public DualSeekBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSeekBars, @NonNull AppCompatSeekBar seekBarContrast,
      @NonNull AppCompatSeekBar seekBarOpacity) {
    this.rootView = rootView;
    this.layoutSeekBars = layoutSeekBars;
    this.seekBarContrast = seekBarContrast;
    this.seekBarOpacity = seekBarOpacity;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
