package com.callavex.man.shirt.photo.suit.editor.montage.utils.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView;

import app.draw.BrushDrawingView;

/**
 * EditorView (the source image) with a BrushDrawingView laid over the image, for PhotoEditor.
 */
public class PhotoEditorView extends EditorView {

    private final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushDrawingView = new BrushDrawingView(context);
        // Covers the source image (id 1) exactly, so strokes land on the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, -1);
        params.addRule(ALIGN_TOP, 1);
        params.addRule(ALIGN_BOTTOM, 1);
        addView(brushDrawingView, params);
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }
}
