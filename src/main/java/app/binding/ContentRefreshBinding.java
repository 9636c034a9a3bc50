/*
 * Groups the views of a refreshable content screen: a FrameLayout root, a SwipeRefreshLayout, a
 * RecyclerView, a no-internet container and three nested bindings for the login, create and
 * try-again cards. The nested bindings arrive already built, for example by LoginCardBinding.bind,
 * so this class performs no lookups and cannot fail on a missing view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class ContentRefreshBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Held as a whole binding rather than a single view; its getRoot gives the login card's
   * LinearLayout.
   */
  @NonNull
  public final LoginCardBinding loginLayout;

  @NonNull
  public final CreateCardBinding createLayout;

  @NonNull
  public final TryAgainBinding tryAgainLayout;

  @NonNull
  public final LinearLayout noInternetContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public ContentRefreshBinding(@NonNull FrameLayout rootView,
      @NonNull LoginCardBinding loginLayout, @NonNull CreateCardBinding createLayout,
      @NonNull TryAgainBinding tryAgainLayout, @NonNull LinearLayout noInternetContainer,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.createLayout = createLayout;
    this.tryAgainLayout = tryAgainLayout;
    this.noInternetContainer = noInternetContainer;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
