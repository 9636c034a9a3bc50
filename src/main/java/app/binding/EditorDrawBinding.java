/*
 * Holds the views of a drawing editor screen under a ConstraintLayout root. These are a DrawView
 * canvas, cards and images, four LinearLayout rows, a list, an overlay RelativeLayout, a title and
 * three seek bars. The constructor stores its sixteen arguments in order with no checks, so the
 * caller must supply non-null views of the declared types.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.magicBrush.DrawView;

public final class EditorDrawBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final DrawView drawView;

  /**
   * brushSeekBar is typed AppCompatSeekBar while sizeSeekBar and opacitySeekBar are plain SeekBar
   * fields. Code that needs AppCompat-specific methods can use only this one without a cast.
   */
  @NonNull
  public final AppCompatSeekBar brushSeekBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final SeekBar opacitySeekBar;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order matches field order. Several parameters share a type: two cards, two images,
   * four rows and two SeekBars. Swapping any of these still compiles but binds the wrong view.
   */
  public EditorDrawBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull DrawView drawView, @NonNull AppCompatSeekBar brushSeekBar,
      @NonNull ImageView imageView, @NonNull ImageView previewImage,
      @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull LinearLayout fourthRow,
      @NonNull SeekBar sizeSeekBar, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout overlayLayout, @NonNull SeekBar opacitySeekBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.drawView = drawView;
    this.brushSeekBar = brushSeekBar;
    this.imageView = imageView;
    this.previewImage = previewImage;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.sizeSeekBar = sizeSeekBar;
    this.recyclerView = recyclerView;
    this.overlayLayout = overlayLayout;
    this.opacitySeekBar = opacitySeekBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
