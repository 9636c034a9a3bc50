package com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.eraser.view.EraserCursorView;
import app.eraser.view.EraserEditTask;

/**
 * Shows the image being cut out and edits it in place: MODE 1 erases along the finger, 4 restores
 * the original pixels, 2 (auto) erases the region of similar colour around a tap, 0 does nothing
 * (zoom). Every edit is one history step; undo and redo rebuild the image from the original by
 * replaying the steps up to historyIndex.
 */
public class EraserView extends AppCompatImageView {

    /** Colour under the last auto tap; 0 (already transparent) means there is nothing to fill. */
    public static int autoEditCode;
    /** MODE of the current touch; the brush preview draws a crosshair for auto (2). */
    public static int toolMode;

    public int MODE;
    /** Scale the drawing container starts at. */
    public final float DEFAULT_FONT_SCALE = 1.0f;
    /** Vertical distance in screen px between the finger and the brush (negative is above). */
    public int offset;
    /** Brush radius in screen px. */
    public int radius = 52;
    /** Largest per-channel difference to the tapped colour that auto still erases. */
    public int threshold = 30;

    public Bitmap sourceBitmap;
    public Bitmap backupBitmap;
    /** True while an auto pass runs (isProcessing is the same flag). */
    public boolean isBusy;
    public boolean isEdited;
    /** Last touch in bitmap coordinates. */
    public Point touchPoint;
    public Vector<Point> tracePoints = new Vector<>();
    public Vector<Point> fillPoints = new Vector<>();

    // History: parallel lists, one entry a step. A path step (pathFlags true) is drawn with its
    // width, erasing when its state is true and restoring otherwise; a point step clears its
    // points.
    public int historyIndex = -1;
    public final ArrayList<Path> pathHistory = new ArrayList<>();
    public final ArrayList<Vector<Point>> pointHistory = new ArrayList<>();
    public final ArrayList<Integer> modeHistory = new ArrayList<>();
    public final ArrayList<Boolean> stateHistory = new ArrayList<>();
    public final ArrayList<Boolean> pathFlags = new ArrayList<>();
    public final ArrayList<Integer> widthHistory = new ArrayList<>();
    /** Brush width in bitmap px, the mode and the erase (true) or restore state of the step made. */
    public int brushWidth;
    public int drawMode;
    public boolean currentState;

    private Bitmap originalBitmap;
    private Canvas bitmapCanvas;
    private final Paint erasePaint = strokePaint();
    private final Paint restorePaint = strokePaint();
    private boolean touchEnabled;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private EraserCursorView shaderView;
    private UndoRedoListener undoRedoListener;
    private EraserListener actionListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public EraserView(Context context) {
        super(context);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        executor.shutdown();
        super.onDetachedFromWindow();
    }

    private static Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Takes the image to edit: the original is kept for restore and replay, a mutable copy is
     * shown and edited, and the history starts empty.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
            sourceBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            // A copy of an opaque photo (a JPEG) stays opaque; erased pixels must show through.
            sourceBitmap.setHasAlpha(true);
            bitmapCanvas = new Canvas(sourceBitmap);
            restorePaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            historyIndex = -1;
            updateHistory();
        }
        super.setImageBitmap(sourceBitmap);
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Shows (true) or hides the brush preview. */
    public void setEraseEnabled(boolean enabled) {
        if (shaderView != null) {
            shaderView.setVisible(enabled);
            shaderView.invalidate();
        }
    }

    public void setShaderView(EraserCursorView view) {
        shaderView = view;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
        notifyUndoRedo();
    }

    public void setActionListener(EraserListener listener) {
        actionListener = listener;
    }

    /** Zoom of the drawing container, so the brush keeps its size on screen. */
    public void updateScale(float scale) {
        this.scale = scale > 0f ? scale : 1f;
    }

    public boolean isProcessing() {
        return isBusy;
    }

    public void setProcessing(boolean processing) {
        isBusy = processing;
    }

    public Bitmap getFinalBitmap() {
        return sourceBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || MODE == 0 || sourceBitmap == null) {
            return false;
        }
        float viewX = event.getX();
        float viewY = event.getY() + offset / scale;
        float[] point = {viewX, viewY};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toolMode = MODE;
                drawMode = MODE;
                currentState = MODE != 4;
                brushWidth = Math.max(1, Math.round(2 * radius / (scale * imageScale())));
                touchPoint = new Point((int) point[0], (int) point[1]);
                if (actionListener != null) {
                    actionListener.onStart();
                }
                if (MODE != 2) {
                    startStroke(point[0], point[1]);
                }
                showCursor(viewX, viewY, false);
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint = new Point((int) point[0], (int) point[1]);
                if (MODE != 2 && historyIndex >= 0) {
                    pathHistory.get(historyIndex).lineTo(point[0], point[1]);
                    Paint paint = currentState ? erasePaint : restorePaint;
                    paint.setStrokeWidth(brushWidth);
                    bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], paint);
                }
                lastX = point[0];
                lastY = point[1];
                showCursor(viewX, viewY, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setEraseEnabled(false);
                if (MODE == 2) {
                    autoFill();
                } else {
                    isEdited = true;
                    // Drawn again as undo and redo draw it, so they give back the same pixels.
                    replay();
                    reportPercent();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Opens a path step at the touch and draws its first dot. */
    private void startStroke(float x, float y) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x, y);
        pathHistory.add(historyIndex + 1, path);
        widthHistory.add(historyIndex + 1, brushWidth);
        modeHistory.add(historyIndex + 1, drawMode);
        pathFlags.add(historyIndex + 1, true);
        pointHistory.add(historyIndex + 1, new Vector<>());
        stateHistory.add(historyIndex + 1, currentState);
        historyIndex++;
        updateHistory();
        Paint paint = currentState ? erasePaint : restorePaint;
        paint.setStrokeWidth(brushWidth);
        bitmapCanvas.drawPath(path, paint);
        lastX = x;
        lastY = y;
    }

    /** Runs one auto pass off the main thread on the colour under the tap, unless one runs. */
    private void autoFill() {
        Point p = touchPoint;
        if (isBusy || p.x < 0 || p.y < 0 || p.x >= sourceBitmap.getWidth() || p.y >= sourceBitmap.getHeight()) {
            return;
        }
        autoEditCode = sourceBitmap.getPixel(p.x, p.y);
        isBusy = true;
        executor.execute(new EraserEditTask(autoEditCode, this, handler, 1));
    }

    private float imageScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] > 0f ? values[Matrix.MSCALE_X] : 1f;
    }

    /** Points the preview's shader at the brush position and shows it. */
    private void showCursor(float viewX, float viewY, boolean dragging) {
        if (shaderView == null) {
            return;
        }
        float centreX = dragging ? shaderView.getHalfSize() : shaderView.getViewWidth() - shaderView.getHalfSize();
        float centreY = shaderView.getHalfSize();
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate(centreX - viewX * scale, centreY - viewY * scale);
        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        shaderView.setOutlinePaint(paint);
        shaderView.setBrushSize(radius);
        shaderView.setDragging(dragging);
        setEraseEnabled(true);
    }

    /**
     * Collects into tracePoints the visible pixels connected to point whose colour is within
     * threshold of color. Already transparent pixels are crossed but not collected, so a second
     * pass with a higher threshold grows the first one.
     */
    public void collectPoints(Point point, int color) {
        tracePoints.addAll(region(sourceBitmap, point, color));
    }

    /** Erases the region of color around point from bitmap; the erased points go to fillPoints. */
    public void fillArea(Bitmap bitmap, Point point, int color) {
        Vector<Point> points = region(bitmap, point, color);
        clearPoints(bitmap, points);
        fillPoints = points;
        reportPercent();
    }

    private Vector<Point> region(Bitmap bitmap, Point start, int color) {
        Vector<Point> points = new Vector<>();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (start.x < 0 || start.y < 0 || start.x >= w || start.y >= h) {
            return points;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = start.y * w + start.x;
        seen[start.y * w + start.x] = true;
        while (top > 0) {
            int i = stack[--top];
            int pixel = pixels[i];
            boolean clear = Color.alpha(pixel) == 0;
            if (!clear && !similar(pixel, color)) {
                continue;
            }
            if (!clear) {
                points.add(new Point(i % w, i / w));
            }
            int x = i % w;
            int y = i / w;
            if (x > 0 && !seen[i - 1]) { seen[i - 1] = true; stack[top++] = i - 1; }
            if (x < w - 1 && !seen[i + 1]) { seen[i + 1] = true; stack[top++] = i + 1; }
            if (y > 0 && !seen[i - w]) { seen[i - w] = true; stack[top++] = i - w; }
            if (y < h - 1 && !seen[i + w]) { seen[i + w] = true; stack[top++] = i + w; }
        }
        return points;
    }

    private boolean similar(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= threshold
                && Math.abs(Color.green(pixel) - Color.green(color)) <= threshold
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= threshold;
    }

    private static void clearPoints(Bitmap bitmap, Vector<Point> points) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (Point p : points) {
            pixels[p.y * w + p.x] = Color.TRANSPARENT;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Drops the steps past historyIndex (a new step ends redo) and reports the counts. */
    public void updateHistory() {
        ArrayList<?>[] lists = {pathHistory, pointHistory, modeHistory, stateHistory, pathFlags, widthHistory};
        for (ArrayList<?> list : lists) {
            while (list.size() > historyIndex + 1) {
                list.remove(list.size() - 1);
            }
        }
        notifyUndoRedo();
    }

    public void undo() {
        if (historyIndex < 0) {
            return;
        }
        historyIndex--;
        replay();
    }

    public void redo() {
        if (historyIndex + 1 >= pathHistory.size()) {
            return;
        }
        historyIndex++;
        replay();
    }

    /** Rebuilds the shown image from the original and the steps up to historyIndex. */
    private synchronized void replay() {
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
        for (int i = 0; i <= historyIndex; i++) {
            if (pathFlags.get(i)) {
                Paint paint = stateHistory.get(i) ? erasePaint : restorePaint;
                paint.setStrokeWidth(widthHistory.get(i));
                bitmapCanvas.drawPath(pathHistory.get(i), paint);
            } else {
                clearPoints(sourceBitmap, pointHistory.get(i));
            }
        }
        isEdited = historyIndex >= 0;
        notifyUndoRedo();
        postInvalidate();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            int undoCount = historyIndex + 1;
            int redoCount = pathHistory.size() - historyIndex - 1;
            undoRedoListener.updateUndoState(undoCount > 0, undoCount);
            undoRedoListener.updateRedoState(redoCount > 0, redoCount);
        }
    }

    /** Tells the listener what share of the image, in percent, is now transparent. */
    private void reportPercent() {
        if (actionListener == null || sourceBitmap == null) {
            return;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        int[] pixels = new int[w * h];
        sourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int clear = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                clear++;
            }
        }
        actionListener.onPercentUpdate(clear * 100 / pixels.length);
    }

    public interface UndoRedoListener {
        void updateUndoState(boolean isEnabled, int count);

        void updateRedoState(boolean isEnabled, int count);
    }

    public interface EraserListener {
        void onStart();

        void onPercentUpdate(int percent);
    }
}
