/*
 * Horizontal row of round, overlapping avatars. initDatas clears the row and adds one ImageView
 * for each URL up to maxCount. Each image is loaded with a circle crop through the shared image
 * loader.
 */
package com.brarovex.library.discussionavatarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.ScreenUtil;

import java.util.ArrayList;

public class DiscussionAvatarView extends LinearLayout {

    /**
     * Defaults to 0, which shows no avatars until setMaxCount is called.
     */
    private int maxCount;

    public DiscussionAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void initDatas(ArrayList<String> avatarUrls) {
        removeAllViews();
        // Each avatar is 28dp square; the 1dp padding over a white oval background draws a ring
        // around the image.
        int size = ScreenUtil.dip2px(getContext(), 28);
        int border = ScreenUtil.dip2px(getContext(), 1);
        // Shows at most maxCount avatars, so 5 URLs with maxCount 3 give 3.
        for (int i = 0; i < Math.min(maxCount, avatarUrls.size()); i++) {
            ImageView avatar = new ImageView(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.WHITE);
            avatar.setBackground(bg);
            avatar.setPadding(border, border, border, border);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // Each avatar after the first overlaps the one before by a third of its size, so
                // 84px avatars shift 28px to the left.
                lp.leftMargin = -size / 3;
            }
            addView(avatar, lp);
            ILFactory.getLoader().loadCirImageView(avatar, avatarUrls.get(i), null);
        }
    }
}
