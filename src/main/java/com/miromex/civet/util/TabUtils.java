package com.miromex.civet.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabUtils {

    /**
     * Once the tabs are laid out, each tab view is narrowed to its title's width and spaced by dp
     * on both sides, so the indicator under it is as wide as the text.
     */
    public static void adjustTabLayout(TabLayout tabs, int dp) {
        tabs.post(() -> {
            // The TabLayout's only child is the strip that holds one view per tab.
            LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
            int margin = DisplayUtils.dpToPx(tabs.getContext(), dp);
            for (int i = 0; i < strip.getChildCount(); i++) {
                ViewGroup tabView = (ViewGroup) strip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);

                int width = 0;
                for (int j = 0; j < tabView.getChildCount(); j++) {
                    View child = tabView.getChildAt(j);
                    if (child instanceof TextView) {
                        width = child.getWidth();
                        if (width == 0) {
                            child.measure(0, 0);
                            width = child.getMeasuredWidth();
                        }
                    }
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = width;
                params.leftMargin = margin;
                params.rightMargin = margin;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        });
    }
}
