// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): written from this project's calls; not the library's code.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A full-screen PopupWindow: the background colour fills the screen, the content hangs below the
 * anchor at its right edge, and a tap on the background dismisses.
 */
public abstract class BasePopupWindow {
    private final FrameLayout root;
    private final View contentView;
    private final PopupWindow popup;

    public BasePopupWindow(Context context) {
        root = new FrameLayout(context);
        contentView = onCreateContentView();
        root.addView(contentView);
        root.setOnClickListener(v -> dismiss());
        contentView.setClickable(true);
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void showPopupWindow(View anchor) {
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentView.getLayoutParams());
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = at[1] + anchor.getHeight();
        params.rightMargin = Math.max(0, anchor.getRootView().getWidth() - at[0] - anchor.getWidth());
        contentView.setLayoutParams(params);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) {
            contentView.startAnimation(show);
        }
    }

    public void dismiss() {
        Animation hide = onCreateDismissAnimation();
        if (hide == null) {
            popup.dismiss();
            return;
        }
        contentView.startAnimation(hide);
        new Handler(Looper.getMainLooper()).postDelayed(popup::dismiss, hide.getDuration());
    }
}
