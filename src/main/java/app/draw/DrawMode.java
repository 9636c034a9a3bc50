/*
 * Enum with one constant, so any non-null DrawMode is BRUSH_DRAWING.
 */
package app.draw;

public enum DrawMode {
    BRUSH_DRAWING;

    DrawMode() { }
}
