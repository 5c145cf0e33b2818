/*
 * Popup that inflates the custom_popup_window layout and scales in and out over 200 ms, using its
 * own top-right corner as the pivot.
 */
package com.selnenex.brarovex.ui.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.selnenex.brarovex.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 带缩放动画的弹窗
 */
public class CustomPopupWindow extends BasePopupWindow {
    public CustomPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        //通过id加载一个布局，作为popupwindow的contentview
        return createPopupById(R.layout.custom_popup_window);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // A pivot of (1, 0) relative to the view itself is its top-right corner, so the popup
        // grows from a point there up to full size.
        return createScaleAnimation(0, 1f, 0, 1f, 1f, 0f);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // The exact reverse of the show animation: the popup shrinks back into the same top-right
        // corner.
        return createScaleAnimation(1f, 0, 1f, 0, 1f, 0f);
    }

    Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, float px,
                                   float py) {
        Animation scale = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
        scale.setDuration(200);
        return scale;
    }
}
