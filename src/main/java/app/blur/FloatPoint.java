package app.blur;

import kotlin.jvm.JvmField;

/**
 * Both fields are public and mutable, and start at 0f.
 */
public final class FloatPoint {
    @JvmField
    public float offsetX;
    @JvmField
    public float offsetY;
}
