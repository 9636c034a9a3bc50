/*
 * Image loader built on Glide. List thumbnails are center-cropped to fill their cells, while
 * detail images use centerInside so the whole picture stays visible.
 */
package com.callavex.fishbun.adapter.image.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.callavex.fishbun.adapter.image.ImageAdapter;

/**
 * Image adapter that loads through Glide.
 */
public final class GlideAdapter implements ImageAdapter {

    @Override
    public void loadImage(ImageView target, Uri loadUrl) {
        // Glide.with ties the load to the view's context, so the load follows that screen's
        // lifecycle.
        Glide.with(target.getContext()).load(loadUrl)
                .apply(new RequestOptions().centerCrop())
                .into(target);
    }

    @Override
    public void loadDetailImage(ImageView target, Uri loadUrl) {
        Glide.with(target.getContext()).load(loadUrl)
                .apply(new RequestOptions().centerInside())
                .into(target);
    }
}
