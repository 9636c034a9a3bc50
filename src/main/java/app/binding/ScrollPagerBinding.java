/*
 * Holds a scrolling screen's two cards, FrameLayout, list, title and AutoScrollViewPager, with a
 * ScrollView root. rootView and scrollView share the ScrollView type and are taken as separate
 * arguments, so the constructor accepts either the same view or two different ones for them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.slider.AutoScrollViewPager;

public final class ScrollPagerBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  /**
   * This holder only stores the pager reference; it starts no scrolling and sets no adapter.
   */
  @NonNull
  public final AutoScrollViewPager viewPager;

  public ScrollPagerBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull FrameLayout container, @NonNull RecyclerView recyclerView,
      @NonNull ScrollView scrollView, @NonNull TextView titleText,
      @NonNull AutoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.container = container;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns rootView even when scrollView holds a different ScrollView.
    return rootView;
  }
}
