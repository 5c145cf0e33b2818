/*
 * A clickable text span that only sets the colour and underline of its text. Its onClick does
 * nothing, so tapping the text has no effect unless a subclass overrides it.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class MyClickSpan extends ClickableSpan {

    private final int color;
    private final boolean underline;

    public MyClickSpan(Context context, int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // These replace the link colour and underline that ClickableSpan would otherwise apply.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(@NonNull View widget) {
    }
}
