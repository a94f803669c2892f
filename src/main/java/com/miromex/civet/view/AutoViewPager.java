/*
 * ViewPager whose height follows the current page. It asks the adapter for the current item,
 * measures that page's view with an unbounded height, and then measures itself with exactly that
 * height.
 */
package com.miromex.civet.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class AutoViewPager extends ViewPager {
    public AutoViewPager(@NonNull Context context) {
        super(context);
    }

    public AutoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentItem = getCurrentItem();
        if (getAdapter() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The cast needs an adapter whose instantiateItem returns Fragment objects; any other item
        // type throws ClassCastException here.
        View view = ((Fragment) getAdapter().instantiateItem(this, currentItem)).getView();
        // If the page's view is not created yet, height stays 0 and the pager measures to zero
        // height until the next measure pass.
        int height = 0;
        if (view != null) {
            view.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.EXACTLY));
    }
}
