/*
 * Draws a single string at a baseline point set by the caller, with the colour, size and alignment
 * also held in public fields. Changing the fields does not redraw anything, so callers set them
 * and then call update. The view measures itself from the same fields, so its size follows the
 * text's position.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomTextView extends View {

    public int textColor;
    public float textSize;
    public Paint.Align align = Paint.Align.LEFT;
    public float newX;
    public float newY;
    public String valueContext;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update() {
        // requestLayout is needed as well as invalidate, because onMeasure derives the view's size
        // from the text, its size and its position.
        requestLayout();
        invalidate();
    }

    /** Only as large as the text it draws, so a wrap_content parent keeps the size of the poster under it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float width = valueContext == null ? 0 : paint.measureText(valueContext);
        // The right edge depends on alignment. With newX 100 and a text width of 60, LEFT gives
        // 160, CENTER gives 130, and RIGHT gives 100.
        float right = newX + (align == Paint.Align.LEFT ? width : align == Paint.Align.CENTER ? width / 2 : 0);
        setMeasuredDimension(resolveSize((int) Math.ceil(right), widthMeasureSpec),
                resolveSize((int) Math.ceil(newY + paint.descent()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while valueContext is null.
        if (valueContext == null) {
            return;
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        canvas.drawText(valueContext, newX, newY, paint);
    }
}
