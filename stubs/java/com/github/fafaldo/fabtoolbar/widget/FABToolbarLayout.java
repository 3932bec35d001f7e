/*
 * Stand-in for fab-toolbar's FABToolbarLayout (not served here): a plain layout holding the fab
 * and its toolbar, without the morphing animation.
 */
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FABToolbarLayout extends RelativeLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
