// Stand-in for BaseRecyclerViewAdapterHelper 2.x (SimpleClickListener, the base of the item touch listeners): written from this project's calls; not the library's code.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Turns taps and long presses on a RecyclerView's rows into item, child and long clicks. It only
 * watches the touches; the rows and their own views still get them.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    tap(rv, ev, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    tap(rv, ev, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void tap(RecyclerView rv, MotionEvent e, boolean longPress) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        int position = holder.getLayoutPosition();
        // Footer rows are not items.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        if (longPress) {
            onItemLongClick(adapter, row, position);
            return;
        }
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = row.findViewById(id);
            if (child != null && child.isShown() && isUnder(rv, child, e)) {
                onItemChildClick(adapter, child, position);
                return;
            }
        }
        // A view of the row with its own click listener (e.g. a footer link) handles the tap itself.
        if (row instanceof ViewGroup && listenerUnder(rv, (ViewGroup) row, e)) {
            return;
        }
        onItemClick(adapter, row, position);
    }

    private static boolean listenerUnder(RecyclerView rv, ViewGroup group, MotionEvent e) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.isShown() && isUnder(rv, v, e)
                    && (v.hasOnClickListeners() || v instanceof ViewGroup && listenerUnder(rv, (ViewGroup) v, e))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUnder(RecyclerView rv, View child, MotionEvent e) {
        int[] rvAt = new int[2];
        int[] childAt = new int[2];
        rv.getLocationOnScreen(rvAt);
        child.getLocationOnScreen(childAt);
        float x = e.getX() + rvAt[0] - childAt[0];
        float y = e.getY() + rvAt[1] - childAt[1];
        return x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight();
    }
}
