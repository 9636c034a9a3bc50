package app.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.jetbrains.annotations.Nullable;

import java.util.Stack;

/**
 * Layer on which the finger draws strokes. Each finished stroke is pushed on undoStack as a
 * snapshot of its path and paint, so colour, size and opacity changes apply to the next stroke.
 * The toolListener hears undo() when a stroke starts, reset() when it ends and setListener(this)
 * when it is added.
 */
public class BrushDrawingView extends View {

    public final Stack<PaintPathSnapshot> undoStack = new Stack<>();
    public final Stack<PaintPathSnapshot> redoStack = new Stack<>();
    public final Stack<PaintPathSnapshot> undoEraseStack = new Stack<>();
    public final Stack<PaintPathSnapshot> redoEraseStack = new Stack<>();
    @Nullable
    public ToolListener toolListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private float lastX;
    private float lastY;
    private boolean drawingEnabled;

    public BrushDrawingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(25f);
        paint.setColor(Color.BLACK);
    }

    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    /** Keeps the opacity set with setOpacity. */
    public void setBrushColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setBrushSize(float size) {
        paint.setStrokeWidth(size);
    }

    public void setOpacity(int opacity) {
        paint.setAlpha(opacity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PaintPathSnapshot snapshot : undoStack) {
            canvas.drawPath(snapshot.path, snapshot.paint);
        }
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke ends what could be redone.
                redoStack.clear();
                path = new Path();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (toolListener != null) {
                    toolListener.undo();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke through the midpoints of the touch points.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                undoStack.push(new PaintPathSnapshot(path, paint));
                path = null;
                if (toolListener != null) {
                    toolListener.reset();
                    toolListener.setListener(this);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
