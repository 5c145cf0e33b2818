/*
 * An AppCompat Toolbar with only the constructor used when inflating from XML, so it cannot be
 * created with a context alone.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class MyToolbar extends Toolbar {

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
