/*
 * Holds the views of a panel built around one AppCompatSeekBar and a value label. It also holds a
 * card, two images, four LinearLayout rows, a RelativeLayout header and a title, under a
 * ConstraintLayout root. The constructor takes twelve views in field order and stores them without
 * checks.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class SeekBarPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout optionsRow;

  @NonNull
  public final LinearLayout colorRow;

  @NonNull
  public final LinearLayout sizeRow;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final AppCompatSeekBar seekBar;

  /**
   * Nothing here keeps this label in step with seekBar, so code that moves the slider has to
   * update the text itself.
   */
  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView titleText;

  /**
   * Four LinearLayout parameters and two ImageView parameters sit next to each other, so the
   * compiler cannot catch them being passed in the wrong order.
   */
  public SeekBarPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull ImageView icon,
      @NonNull ImageView previewImage, @NonNull LinearLayout optionsRow,
      @NonNull LinearLayout colorRow, @NonNull LinearLayout sizeRow,
      @NonNull LinearLayout buttonRow, @NonNull RelativeLayout headerLayout,
      @NonNull AppCompatSeekBar seekBar, @NonNull TextView valueText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.previewImage = previewImage;
    this.optionsRow = optionsRow;
    this.colorRow = colorRow;
    this.sizeRow = sizeRow;
    this.buttonRow = buttonRow;
    this.headerLayout = headerLayout;
    this.seekBar = seekBar;
    this.valueText = valueText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
