// Stand-in for PromptDialog (me.leefeng.promptlibrary.PromptButton): written from this project's calls; not the library's code.
package me.leefeng.promptlibrary;

public class PromptButton {
    final String text;
    final PromptButtonListener listener;
    /** Null: the dialog's default colour. */
    Integer textColor;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
