package app.blur;

import kotlin.jvm.JvmField;

/**
 * Both fields are public and mutable, and start at 0f. x and y read and write the same fields.
 */
public final class FloatPoint {
    @JvmField
    public float offsetX;
    @JvmField
    public float offsetY;

    public float getX() { return offsetX; }

    public void setX(float x) { offsetX = x; }

    public float getY() { return offsetY; }

    public void setY(float y) { offsetY = y; }
}
