/*
 * Wraps two StaticLayout.Builder steps.
 */
package app.text;

import android.text.StaticLayout;
import android.text.TextPaint;

@SuppressWarnings("WeakerAccess")
public final class TextLayoutBuilders {
    public static StaticLayout.Builder displayObtainer(String str, int len, TextPaint paint, int dis) {
        // Starts a builder over characters 0 to len of str at width dis, so len must lie between 0
        // and str.length().
        return StaticLayout.Builder.obtain(str, 0, len, paint, dis);
    }

    public static StaticLayout.Builder withIncludePad(StaticLayout.Builder builder) {
        // Turns on include padding and returns the same builder for chaining.
        return builder.setIncludePad(true);
    }
}
