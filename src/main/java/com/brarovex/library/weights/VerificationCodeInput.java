package com.brarovex.library.weights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovex.library.kit.ScreenUtil;

/**
 * An entry field for a six-digit numeric code. A row of six bordered boxes shows the characters,
 * while a transparent EditText stacked over the row receives the typing. After each edit the text
 * is copied into the boxes, and when the sixth digit arrives the listener gets the whole code.
 * clearText empties the field, and the same watcher then clears the boxes.
 */
public class VerificationCodeInput extends FrameLayout {

    private static final int BOX_COUNT = 6;
    private final TextView[] boxes = new TextView[BOX_COUNT];
    private final EditText editText;
    private Listener listener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < BOX_COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(0xFF1F1F1F);
            box.setMinHeight(ScreenUtil.dip2px(context, 46));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(ScreenUtil.dip2px(context, 1), 0xFFCFCFCF);
            bg.setCornerRadius(ScreenUtil.dip2px(context, 4));
            box.setBackground(bg);
            // Width 0 with weight 1 splits the row equally among the six boxes. Every box after
            // the first also gets an 8dp left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                lp.leftMargin = ScreenUtil.dip2px(context, 8);
            }
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row is added before the EditText, so the EditText sits on top and takes the taps and
        // focus.
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        editText = new EditText(context);
        editText.setBackground(null);
        // With transparent text, no cursor and no background, only the boxes underneath are
        // visible.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so longer pasted text is cut off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < BOX_COUNT; i++) {
                    // All six boxes are rewritten on every change, so deleting a digit also clears
                    // its box. For example, "123" fills the first three boxes and empties the
                    // rest.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The listener fires each time the text reaches six digits, including after a
                // deletion and retyping. It is skipped while no listener is set.
                if (s.length() == BOX_COUNT && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public void clearText() {
        // Setting empty text runs afterTextChanged, which clears all six boxes.
        editText.setText("");
    }

    public interface Listener {
        void onComplete(String content);
    }
}
