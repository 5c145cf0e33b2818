/*
 * A smooth scroller that aligns the target item with the start edge, top or left, instead of the
 * nearest edge. Set its target position and pass it to a layout manager's startSmoothScroll.
 */
package com.brarovex.library.weights;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
