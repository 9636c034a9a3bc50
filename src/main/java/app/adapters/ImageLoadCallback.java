/*
 * Switches an image card between two looks based on a boolean. When the flag is false, the card
 * shows a padded second image at a fixed size on a light gray card. When it is true, the card
 * hides that image and turns white.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.callbacks.BooleanCallback;

import com.callavex.man.shirt.photo.suit.editor.montage.R;

/**
 * A custom callback to update the card visibility.
 */
public final class ImageLoadCallback implements BooleanCallback {

    /**
     * The card views this callback changes, read through getBinding.
     */
    public final ImageAdapter.ImageViewHolder holder;
    /**
     * Used for display density and for resolving color resources.
     */
    public final Context context;

    public ImageLoadCallback(ImageAdapter.ImageViewHolder holder,
                                  Context context) {

        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onToggled(boolean toggled) {
        if (!toggled) {
            holder.getBinding().secondImage.setVisibility(View.VISIBLE);
            // Converts 20 dp to pixels and rounds to nearest by adding 0.5 before truncating. At
            // density 2.0 this is 40.5, giving 40; at 2.625 it is 53.0, giving 53.
            int padding = (int) ((20 * context.getResources()
                    .getDisplayMetrics().density) + (float) 0.5);
            holder.getBinding().secondImage.setPadding(padding,
                    padding, padding, padding);
            // These sizes are raw pixels, not dp, so the image's on-screen size changes with
            // screen density.
            holder.getBinding().secondImage.getLayoutParams().height = 200;
            holder.getBinding().secondImage.getLayoutParams().width = 200;
            holder.getBinding().rootView.setCardBackgroundColor(
                    ContextCompat.getColor(context,
                            R.color.gray_light));
        } else {
            // The padding and size set in the other branch stay on the view; only its visibility
            // is reset here.
            holder.getBinding().secondImage.setVisibility(View.GONE);
            holder.getBinding().rootView.setCardBackgroundColor(
                    ContextCompat.getColor(context,
                            com.callavex.cropper.R.color.white));
        }
    }
}
