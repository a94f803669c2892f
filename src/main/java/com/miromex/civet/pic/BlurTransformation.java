/*
 * A Picasso transformation that turns a loaded bitmap into a blurred strip; key returns the fixed
 * string blur.
 */
package com.miromex.civet.pic;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

import net.qiujuer.genius.blur.StackBlur;

/**
 * Flips the bitmap, keeps its top tenth and blurs it.
 */
public class BlurTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(180);
        // The source rows 0 to height/10 are cut first and then rotated 180 degrees. For example,
        // a 1080x1920 bitmap gives a 1080x192 strip, while a bitmap under 10 pixels tall gives a
        // height of 0, which createBitmap rejects.
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 10, matrix, true);
        bitmap.recycle();
        Bitmap blur = StackBlur.blur(cropped, 200, false);
        cropped.recycle();
        return blur;
    }

    @Override
    public String key() {
        return "blur";
    }
}
