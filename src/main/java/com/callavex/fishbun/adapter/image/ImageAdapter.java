package com.callavex.fishbun.adapter.image;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the picker's images into its views: thumbnails in the album and picker lists, full images
 * in the detail pager.
 */
public interface ImageAdapter {
    void loadImage(ImageView target, Uri loadUrl);

    void loadDetailImage(ImageView target, Uri loadUrl);
}
