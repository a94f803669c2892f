package com.miromex.civet.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Scales the bitmap to the given width, keeping its ratio. With a maximum height, the part below
 * it is cut off, so a 100x400 picture at width 200 and at most 500 high comes out 200x500.
 */
public class ResizeTransformation implements Transformation {

    private final int width;
    private final int maxHeight;

    public ResizeTransformation(int width) {
        this(width, Integer.MAX_VALUE);
    }

    public ResizeTransformation(int width, int maxHeight) {
        this.width = width;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A view measured before layout gives width 0: the picture is left as it is.
        if (width <= 0) {
            return source;
        }
        float scale = (float) width / source.getWidth();
        int sourceHeight = Math.min(source.getHeight(), Math.round(maxHeight / scale));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), sourceHeight, matrix, true);
        // Picasso requires the input to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "resize:" + width + "x" + maxHeight;
    }
}
