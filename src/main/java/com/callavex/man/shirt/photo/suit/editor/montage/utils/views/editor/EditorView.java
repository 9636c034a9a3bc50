package com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.draw.ShaderUtils;

/**
 * RelativeLayout holding one ImageView that fills and centres in it, with its drawable optionally
 * taken from the photo_src attribute (ShaderUtils.photoSrcAttrs).
 */
public class EditorView extends RelativeLayout {

    private ImageView imageView;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupImageView(attrs);
    }

    @SuppressLint("Recycle")
    private void setupImageView(@Nullable AttributeSet attrs) {

        imageView = new ImageView(getContext());
        // Fixed id 1, which other layout rules can name as their anchor.
        imageView.setId(1);
        imageView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // -1 is RelativeLayout.TRUE, the value that rules without an anchor view expect.
        params.addRule(CENTER_IN_PARENT, -1);
        Drawable drawable;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ShaderUtils.photoSrcAttrs);
             // Index 0 is the first entry of photoSrcAttrs (photo_src); if the attribute is missing this is null
             // and the view stays empty.
             drawable = typedArray.getDrawable(0);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(CENTER_IN_PARENT, -1);
        imageParams.addRule(ALIGN_TOP, 1);
        imageParams.addRule(ALIGN_BOTTOM, 1);
        addView(imageView, params);

    }

    public ImageView getSource() {
        // Every call resets FIT_XY, so the image stretches to the view bounds whatever its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
