// Stand-in for PromptDialog (me.leefeng.promptlibrary, the action sheet): written from this project's calls; not the library's code.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog {
    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog sheet;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getAlertDefaultBuilder() {
        return builder;
    }

    /** A sheet at the bottom with one row per button; callers pass the cancel button first, so it is the last row. */
    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            rows.addView(row(title, Color.GRAY));
        }
        for (int i = 1; i <= buttons.length; i++) {
            PromptButton button = buttons[i % buttons.length];
            TextView row = row(button.text, button.textColor != null ? button.textColor : builder.textColor);
            row.setOnClickListener(v -> {
                sheet.dismiss();
                if (button.listener != null) {
                    button.listener.onClick(button);
                }
            });
            rows.addView(row);
        }
        sheet = new Dialog(activity);
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet.setContentView(rows);
        sheet.setCancelable(cancelable);
        sheet.getWindow().setGravity(Gravity.BOTTOM);
        sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheet.show();
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(activity);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setTextSize(builder.textSize);
        row.setTextColor(color);
        return row;
    }

    /** True when no sheet was open; an open one is closed and false is returned. */
    public boolean onBackPressed() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
            return false;
        }
        return true;
    }

    public static class Builder {
        float textSize = 16;
        int textColor = Color.BLACK;

        public Builder textSize(float size) {
            textSize = size;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }
    }
}
