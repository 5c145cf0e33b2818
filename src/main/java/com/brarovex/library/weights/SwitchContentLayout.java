/*
 * A FrameLayout that switches between three states: its XML children as the content, an empty
 * view, or a not-logged-in view. It inflates both extra views once its own XML children exist, and
 * show keeps exactly one state visible. The show methods need onFinishInflate to have run first,
 * because the state views are null until then.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.library.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchContentLayout extends FrameLayout {

    private final List<View> contentViews = new ArrayList<>();
    private View emptyView;
    private View unLoginView;

    public SwitchContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content views are captured before the two state views are added, so contentViews
        // holds only the children declared in XML.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot false gives the views this layout's params. They are then
        // added at the end of the children, so they draw above the content.
        emptyView = inflater.inflate(R.layout.layout_switch_empty, this, false);
        unLoginView = inflater.inflate(R.layout.layout_switch_unlogin, this, false);
        addView(emptyView);
        addView(unLoginView);
        // A newly inflated layout starts in the content state.
        showContent();
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showUnLogin() {
        show(unLoginView);
    }

    /**
     * Null selects the content state. The other states are matched by identity against the two
     * inflated views.
     */
    private void show(View state) {
        for (View view : contentViews) {
            view.setVisibility(state == null ? VISIBLE : GONE);
        }
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        unLoginView.setVisibility(state == unLoginView ? VISIBLE : GONE);
    }

    /**
     * Callers can use these getters to change the state views, for example to add click handlers.
     */
    public View getEmptyView() {
        return emptyView;
    }

    public View getUnLoginView() {
        return unLoginView;
    }
}
