/*
 * ImageView that clears its drawable every time it is detached from the window, so a detached view
 * no longer holds its image. The image must be set again after the view is attached again.
 */
package com.miromex.civet.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclableImageView extends ImageView {
    public RecyclableImageView(Context context) {
        super(context);
    }

    public RecyclableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setImageDrawable(null);
    }
}
