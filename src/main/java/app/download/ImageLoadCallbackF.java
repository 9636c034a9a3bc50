/*
 * Converts a Picasso load result into a boolean callback.
 */
package app.download;

import com.squareup.picasso.Callback;

import app.callbacks.BooleanCallback;

import org.jetbrains.annotations.Nullable;

public final class ImageLoadCallbackF implements Callback {

    @Nullable
    public final BooleanCallback callback;

    public ImageLoadCallbackF(@Nullable BooleanCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess() {
        if (callback != null) callback.onToggled(true);
    }

    @Override
    public void onError(@Nullable Exception ex) {
        // The exception is ignored and false is sent, while success sends true; a null callback
        // means neither call is made.
        if (callback != null) callback.onToggled(false);
    }
}
