/*
 * Draws the source through a clamped bitmap shader onto a new, same-size ARGB_8888 bitmap as one
 * rounded rectangle, so pixels outside the corners stay transparent. Picasso then caches the
 * result under the radius-specific key.
 */
package com.miromex.civet.home;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the feed card picture's corners by radius pixels.
 */
public class PicTransformation implements Transformation {

    private final int radius;

    public PicTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso expects the input recycled whenever a different bitmap is returned, as always
        // happens here.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Radius 8 gives "round:8", so different radii never share a cached bitmap.
        return "round:" + radius;
    }
}
