package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

/**
 * Stand-in for Genius blur's StackBlur (net.qiujuer.genius.blur), which no registry here serves:
 * blurs in Java with two box passes of half the radius each way, which weigh the pixels in a
 * triangle as a stack blur does.
 */
public class StackBlur {

    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int half = (radius + 1) / 2;
        if (half < 1 || width == 0 || height == 0) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < height; y++) {
                boxBlur(pixels, rows, y * width, 1, width, half);
            }
            for (int x = 0; x < width; x++) {
                boxBlur(rows, pixels, x, width, height, half);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each of count pixels (start, start + step, ...) over 2 * radius + 1, edges repeated. */
    private static void boxBlur(int[] in, int[] out, int start, int step, int count, int radius) {
        int[] sums = new int[4];
        for (int k = -radius; k <= radius; k++) {
            add(sums, in[start + clamp(k, count) * step], 1);
        }
        int div = 2 * radius + 1;
        for (int i = 0; i < count; i++) {
            out[start + i * step] = (sums[0] / div) << 24 | (sums[1] / div) << 16 | (sums[2] / div) << 8 | sums[3] / div;
            add(sums, in[start + clamp(i + radius + 1, count) * step], 1);
            add(sums, in[start + clamp(i - radius, count) * step], -1);
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sums[c] += sign * (pixel >>> (24 - 8 * c) & 0xff);
        }
    }

    private static int clamp(int index, int count) {
        return Math.max(0, Math.min(count - 1, index));
    }
}
