/*
 * Shows the target view only while an animation plays. It sets it VISIBLE on start and GONE on
 * end, and leaves it unchanged on repeat.
 */
package app.download;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.jetbrains.annotations.Nullable;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

    public final View target;

    public VisibilityAnimationListener(ImageView view) {
        this.target = view;
    }

    @Override
    public final void onAnimationEnd(@Nullable Animation animation) {
        // GONE removes the view from layout as well as hiding it.
        target.setVisibility((View.GONE));
    }

    @Override
    public final void onAnimationRepeat(@Nullable Animation animation) {

    }

    @Override
    public final void onAnimationStart(@Nullable Animation animation) {
        target.setVisibility(View.VISIBLE);
    }
}
