/*
 * A five-star rating bar. Touching or dragging sets the mark from 1 to 5, and stars below the mark
 * are drawn gold while the rest are grey. starMark starts at 0, so no star is filled until the
 * user touches the bar. Callers can read the mark but cannot set it.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarovex.library.kit.ScreenUtil;

public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // By default each star gets a 40dp cell, making the bar 200dp wide and 40dp tall unless
        // the parent's constraints are smaller.
        int size = ScreenUtil.dip2px(getContext(), 40);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // The outer radius is 40% of the smaller of the cell and the height, which keeps a margin
        // around each star.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            star.reset();
            // The star has ten vertices, 36 degrees apart, starting at the top. Even ones sit on
            // the outer radius and odd ones on an inner radius of 40% of it.
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float r = k % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < starMark ? 0xFFFFB400 : 0xFFE0E0E0);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The mark rounds up to the star under the finger. For example, x=230 on a 500 px wide
            // bar gives 2.3, which rounds up to 3.
            int mark = (int) Math.ceil(event.getX() * STAR_COUNT / getWidth());
            // The clamp keeps the mark at 1 when x is 0 or the drag moves left of the view, and at
            // 5 when it moves past the right edge.
            starMark = Math.max(1, Math.min(STAR_COUNT, mark));
            invalidate();
        }
        // Returning true on ACTION_DOWN claims the gesture, so the MOVE events that follow keep
        // arriving here.
        return true;
    }
}
