/*
 * Keeps a Paint and a Path as copies made through their copy constructors, so later changes to the
 * caller's objects leave the stored pair unchanged.
 */
package app.draw;

import android.graphics.Paint;
import android.graphics.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaintPathSnapshot {

    @NotNull
    public final Paint paint;
    @NotNull
    public final Path path;

    public PaintPathSnapshot(@Nullable Path path, @Nullable Paint paint) {
        // Copy the paint and path
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }
}
