/*
 * Draws a ring progress indicator: a light grey full circle, a red arc that starts at twelve
 * o'clock and sweeps in proportion to progress over maxProgress, and optional text in the centre.
 * Each setter stores its value and calls invalidate so the next draw uses it. Stroke and text
 * sizes are set once from dp values when the view is inflated.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brarovex.library.kit.ScreenUtil;

public class CustomCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int maxProgress;
    private String progressText;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ScreenUtil.dip2px(context, 3));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.dip2px(context, 10));
        textPaint.setColor(0xFF9BA4AB);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset on every side so the stroke stays inside the view instead
        // of being clipped.
        float half = ringPaint.getStrokeWidth() / 2;
        // The ring uses the largest square that fits, centred on the longer axis. For example, a
        // 200×120 view gets a 120 square starting at x=40.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        ringPaint.setColor(0xFFE8E8E8);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // maxProgress starts at 0. Until it is set, only the grey track is drawn, which also
        // avoids dividing by zero.
        if (maxProgress > 0) {
            ringPaint.setColor(0xFFD24A4C);
            // -90 degrees is twelve o'clock and positive sweeps go clockwise. For example,
            // progress 30 of 120 sweeps 90 degrees, a quarter ring.
            canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, ringPaint);
        }
        if (progressText != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The baseline is moved down by half the sum of ascent and descent, which is negative,
            // so the glyphs sit centred vertically rather than resting on the middle line.
            canvas.drawText(progressText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
