// Stand-in for com.google.android.renderscript.Toolkit (the RenderScript Intrinsics Replacement
// Toolkit, not published to a registry): the Gaussian blur, done in Java.
package com.google.android.renderscript;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class Toolkit {
    private Toolkit() {
    }

    /**
     * A new bitmap, the input blurred with a Gaussian of the given radius in pixels (1 to 25; the
     * weights fall to about 1% at the radius). Colours are weighted by their alpha, so transparent
     * pixels don't darken their neighbours.
     */
    @NonNull
    public static Bitmap blur(@NonNull Bitmap inputBitmap, int radius) {
        if (radius < 1 || radius > 25) {
            throw new IllegalArgumentException("The radius should be between 1 and 25. " + radius + " provided.");
        }
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        int[] pixels = new int[width * height];
        inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        float sigma = radius / 3f;
        float[] weights = new float[2 * radius + 1];
        float total = 0;
        for (int k = -radius; k <= radius; k++) {
            weights[k + radius] = (float) Math.exp(-(k * k) / (2 * sigma * sigma));
            total += weights[k + radius];
        }
        for (int k = 0; k < weights.length; k++) weights[k] /= total;

        // alpha-weighted channels: a, r*a, g*a, b*a
        float[][] channels = new float[4][width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = (p >>> 24) / 255f;
            channels[0][i] = a;
            channels[1][i] = ((p >> 16) & 0xff) * a;
            channels[2][i] = ((p >> 8) & 0xff) * a;
            channels[3][i] = (p & 0xff) * a;
        }
        float[] line = new float[Math.max(width, height)];
        for (float[] channel : channels) {
            pass(channel, weights, radius, width, height, 1, width, line);
            pass(channel, weights, radius, height, width, width, 1, line);
        }
        for (int i = 0; i < pixels.length; i++) {
            float a = channels[0][i];
            if (a <= 0) {
                pixels[i] = 0;
                continue;
            }
            pixels[i] = (clamp(a * 255f) << 24) | (clamp(channels[1][i] / a) << 16)
                    | (clamp(channels[2][i] / a) << 8) | clamp(channels[3][i] / a);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /** Convolves each of the `lines` runs of `length` values (edges clamped). */
    private static void pass(float[] data, float[] weights, int radius, int length, int lines,
                             int step, int lineStep, float[] line) {
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) line[i] = data[start + i * step];
            for (int i = 0; i < length; i++) {
                float sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    sum += weights[k + radius] * line[j];
                }
                data[start + i * step] = sum;
            }
        }
    }

    private static int clamp(float value) {
        return Math.min(255, Math.max(0, Math.round(value)));
    }
}
