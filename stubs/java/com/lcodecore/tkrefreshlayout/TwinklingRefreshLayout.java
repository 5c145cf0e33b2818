// Stand-in for TwinklingRefreshLayout (pull-to-refresh container): written from this project's calls; not the library's code.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the content. The one screen that uses it turns refresh, load-more and over-scroll off and
 * sets no listener, so these switches have nothing to act on.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enabled) {
    }

    public void setEnableLoadmore(boolean enabled) {
    }

    public void setOverScrollTopShow(boolean show) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }
}
