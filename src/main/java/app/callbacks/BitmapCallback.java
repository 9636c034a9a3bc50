package app.callbacks;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * This may be called with null instead of a bitmap, so check before drawing.
 */
public interface BitmapCallback {
    void onBitmapLoaded(@Nullable Bitmap bitmap); // Método para manejar cuando un Bitmap ha sido cargado.
}
