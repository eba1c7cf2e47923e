/*
 * Moves a view vertically by overwriting its top margin; a view whose layout params carry no
 * margins is left as it is.
 */
package com.pritatra.paiker.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件位置调整
 */
public class WidgetController {

    /**
     * 把控件的上边距设为y(像素)，负数上移，0回到原位
     */
    public static void setLayoutY(View view, int y) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lp;
        margin.topMargin = y;
        // Setting the params back requests a new layout so the changed margin takes effect.
        view.setLayoutParams(margin);
    }
}
