package app.draw;

import android.view.View;
import android.view.ViewGroup;

import com.callavex.man.shirt.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the brush of a PhotoEditorView. undoViews holds one entry a change (the brush view for
 * each stroke); the host's undo and redo move entries between undoViews and redoViews. The
 * editorListener hears begin() when a change is added, pause() when one is removed, resume() when
 * a stroke starts and finish() when it ends.
 */
public class PhotoEditor implements ToolListener {

    public final ViewGroup viewGroup;
    @Nullable
    public final BrushDrawingView brushDrawingView;
    public final List<View> undoViews = new ArrayList<>();
    public final List<View> redoViews = new ArrayList<>();
    @Nullable
    public DrawingListener editorListener;

    public PhotoEditor(Builder builder) {
        viewGroup = builder.parentView;
        brushDrawingView = builder.brushDrawingView;
    }

    /** Turns the brush on and listens to its strokes. */
    public void initialize() {
        if (brushDrawingView != null) {
            brushDrawingView.toolListener = this;
            brushDrawingView.setDrawingEnabled(true);
        }
    }

    /** A stroke started. */
    @Override
    public void undo() {
        if (editorListener != null) {
            editorListener.resume();
        }
    }

    /** A stroke was added, new or redone: it leaves the redo side. */
    @Override
    public void setListener(@Nullable BrushDrawingView brushDrawingView) {
        if (brushDrawingView != null && brushDrawingView.redoStack.isEmpty()) {
            redoViews.removeIf(view -> view instanceof BrushDrawingView);
        } else if (!redoViews.isEmpty()) {
            redoViews.remove(redoViews.size() - 1);
        }
        undoViews.add(brushDrawingView);
        if (editorListener != null) {
            editorListener.begin();
        }
    }

    /** The newest change was undone: it moves to the redo side. */
    @Override
    public void redo() {
        if (!undoViews.isEmpty()) {
            View view = undoViews.remove(undoViews.size() - 1);
            if (!(view instanceof BrushDrawingView)) {
                viewGroup.removeView(view);
            }
            redoViews.add(view);
        }
        if (editorListener != null) {
            editorListener.pause();
        }
    }

    /** A stroke ended. */
    @Override
    public void reset() {
        if (editorListener != null) {
            editorListener.finish();
        }
    }

    public static class Builder {
        final PhotoEditorView parentView;
        final BrushDrawingView brushDrawingView;

        public Builder(PhotoEditorView photoEditorView) {
            parentView = photoEditorView;
            brushDrawingView = photoEditorView.getBrushDrawingView();
        }
    }
}
