/*
 * The size is fitted by adjustTextSize, which each limit setter, text change and size change
 * calls. It takes the room inside the compound padding and, when both sides are positive, applies
 * the size from cachedSize. cachedSize gives a stored size for the current text length, or runs
 * searchSize, which probes sizes with fits. fits lays the text out with a copy of the view's paint
 * and compares the result with that room. The size is applied through the two-argument setTextSize
 * in px, so the override below is not re-entered and maxTextSize keeps the upper limit.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.text.TextLayoutBuilders;

/**
 * TextView whose text takes the largest size, between the min text size and the size set with
 * setTextSize, at which it fits the view. Sizes found are cached by text length until the view,
 * the typeface or the limits change.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private final SparseIntArray sizeCache = new SparseIntArray();
    private final TextPaint testPaint = new TextPaint();
    private float maxTextSize;
    private float minTextSize = 20f;
    private boolean enableSizeCache = true;
    private boolean initialized;
    private int widthLimit;
    private int heightLimit;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting text size, in px as getTextSize returns it, is the first upper limit.
        maxTextSize = getTextSize();
        // Until this is set, adjustTextSize returns at once, so calls made from TextView's own
        // constructor do nothing.
        initialized = true;
    }

    /** The largest size the text may take. */
    @Override
    public void setTextSize(float size) {
        maxTextSize = size;
        sizeCache.clear();
        adjustTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        sizeCache.clear();
        adjustTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
        adjustTextSize();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // TextView's constructor sets the typeface before this class's fields exist.
        if (initialized) {
            sizeCache.clear();
        }
    }

    public void adjustTextSize() {
        if (!initialized) {
            return;
        }
        // Both limits stay in these fields because fits reads them for every probed size.
        widthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        heightLimit = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (widthLimit <= 0 || heightLimit <= 0) {
            return;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedSize());
    }

    private int cachedSize() {
        // The key is only the text length, so two texts of equal length share one size: with 12
        // characters cached at 34, any other 12-character text gets 34 without being measured.
        int key = getText().length();
        int size = enableSizeCache ? sizeCache.get(key) : 0;
        // SparseIntArray gives 0 for a missing key, so 0 counts as a miss.
        if (size == 0) {
            size = searchSize((int) minTextSize, (int) maxTextSize);
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        return size;
    }

    /** Binary search for the largest fitting size; the min size when none fits. */
    private int searchSize(int low, int high) {
        int best = low;
        while (low <= high) {
            // Worked case with low 20, high 60 and sizes up to 47 fitting: 40 fits, 50 fails, 45
            // fits, 47 fits, 48 fails, and the loop ends with best 47. If the min is above the
            // max, the loop never runs and the min is returned.
            int mid = (low + high) >>> 1;
            if (fits(mid)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    private boolean fits(int size) {
        // Measuring on a copy keeps the typeface and style of the shown text while leaving the
        // view's own paint unchanged.
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        String text = getText().toString();
        StaticLayout layout = TextLayoutBuilders.withIncludePad(
                        TextLayoutBuilders.displayObtainer(text, text.length(), testPaint, widthLimit))
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .build();
        // A max line count of -1 skips the line test, leaving only the height test.
        if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
            return false;
        }
        return layout.getHeight() <= heightLimit;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached sizes hold only for the old width and height, so any size change drops them.
        sizeCache.clear();
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }
}
