// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker, not served here): a
// square wheel of colour dots, hue round the circle and saturation from the centre out, as many
// rings as the density; a touch picks the nearest dot.
package com.flask.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Each dot as {x, y, radius, colour}. */
    private final List<float[]> dots = new ArrayList<>();
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(@NonNull Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        layoutDots();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDots();
    }

    private void layoutDots() {
        dots.clear();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float step = Math.min(cx, cy) / density;
        for (int i = 0; i < density; i++) {
            float radius = i * step;
            int count = i == 0 ? 1 : Math.round((float) (2 * Math.PI * radius / step));
            for (int j = 0; j < count; j++) {
                double angle = 2 * Math.PI * j / count;
                int color = Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), i / (float) (density - 1), 1f});
                dots.add(new float[]{cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)),
                        step * 0.45f, color});
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float[] selected = null;
        for (float[] dot : dots) {
            fill.setColor((int) dot[3]);
            canvas.drawCircle(dot[0], dot[1], dot[2], fill);
            if ((int) dot[3] == selectedColor) selected = dot;
        }
        if (selected != null) {
            ring.setColor(Color.DKGRAY);
            canvas.drawCircle(selected[0], selected[1], selected[2], ring);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] nearest = null;
        float best = Float.MAX_VALUE;
        for (float[] dot : dots) {
            float dx = dot[0] - event.getX();
            float dy = dot[1] - event.getY();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = dot;
            }
        }
        if (nearest == null) return false;
        selectedColor = (int) nearest[3];
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
