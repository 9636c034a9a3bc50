/*
 * Declares undo, redo and reset actions, plus a setter that takes a nullable BrushDrawingView.
 */
package app.draw;

import org.jetbrains.annotations.Nullable;

public interface ToolListener {
    void undo();

    void setListener(@Nullable BrushDrawingView brushDrawingView);

    void redo();

    void reset();
}
