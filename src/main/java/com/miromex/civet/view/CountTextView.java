/*
 * TextView that applies the shared CivetApplication.cntTypeface in all three constructors.
 * Instances built in code or inflated from XML, with or without a style attribute, all get the
 * same font.
 */
package com.miromex.civet.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miromex.civet.CivetApplication;

public class CountTextView extends TextView {
    public CountTextView(Context context) {
        super(context);
        this.setTypeface(CivetApplication.cntTypeface);
    }

    public CountTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(CivetApplication.cntTypeface);

    }

    public CountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(CivetApplication.cntTypeface);
    }
}
