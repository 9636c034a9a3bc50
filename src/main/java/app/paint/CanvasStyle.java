/*
 * Bundles a black stroke paint, a gray fill paint and an empty Path, each created fresh per
 * instance. Both paints are set to width 2. The fields are final, but the Paint and Path objects
 * can still be changed by anyone holding them.
 */
package app.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public final class CanvasStyle {

    @NotNull
    public final Paint strokePaint;

    @NotNull
    public final Paint fillPaint;

    @NotNull
    public final Path path;

    public CanvasStyle() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth((float) 2);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setColor(Color.GRAY);
        fillPaint.setStrokeWidth((float) 2);
        fillPaint.setStyle(Paint.Style.FILL);
        path = new Path();
    }
}
