/*
 * Adds spacing between RecyclerView items in linear and grid layouts, and can fill that spacing
 * with a colour. getItemOffsets works out each item's insets along a cross axis (across columns)
 * and a main axis (between rows). It swaps the two for horizontal lists. onDraw fills each child's
 * decorated bounds before the items are drawn over them. Spacing is converted from dp once, in the
 * constructor. The border flags apply from the next layout pass.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.library.kit.ScreenUtil;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int horizontalSpace;
    private final int verticalSpace;
    private boolean drawBorderLeftAndRight;
    private boolean drawBorderTopAndBottom;
    private boolean onlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, int horizontalSpaceDp, int verticalSpaceDp) {
        paint.setColor(color);
        horizontalSpace = ScreenUtil.dip2px(context, horizontalSpaceDp);
        verticalSpace = ScreenUtil.dip2px(context, verticalSpaceDp);
    }

    public void setDrawBorderLeftAndRight(boolean drawBorderLeftAndRight) {
        this.drawBorderLeftAndRight = drawBorderLeftAndRight;
    }

    public void setDrawBorderTopAndBottom(boolean drawBorderTopAndBottom) {
        this.drawBorderTopAndBottom = drawBorderTopAndBottom;
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        this.onlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Managers other than GridLayoutManager are treated as having one column.
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // Managers that are not LinearLayoutManager are treated as vertical. GridLayoutManager is
        // a LinearLayoutManager, so its orientation is read.
        boolean vertical = !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the position alone, so every item is taken to fill exactly one
        // span.
        int column = position % spanCount;
        boolean firstLine = position < spanCount;
        int cross = vertical ? horizontalSpace : verticalSpace;
        int main = vertical ? verticalSpace : horizontalSpace;
        boolean crossEdge = vertical ? drawBorderLeftAndRight : drawBorderTopAndBottom;
        boolean mainEdge = vertical ? drawBorderTopAndBottom : drawBorderLeftAndRight;
        // Between neighbouring columns the end and start insets always add up to one full cross
        // gap. Take 3 columns and a 30 px gap. With edges the insets are (30,10), (20,20),
        // (10,30), so each item gets 40. Without edges they are (0,20), (10,10), (20,0), so each
        // item gets 20. Either way the items stay equal in width.
        int crossStart = crossEdge ? cross - column * cross / spanCount : column * cross / spanCount;
        int crossEnd = crossEdge ? (column + 1) * cross / spanCount : cross - (column + 1) * cross / spanCount;
        // With main edges, the first row also gets a gap before it and every row gets one after
        // it. Without main edges, each row but the first gets the gap before it and none after.
        int mainStart = firstLine ? (mainEdge ? main : 0) : (mainEdge ? 0 : main);
        int mainEnd = mainEdge ? main : 0;
        if (vertical) {
            outRect.set(crossStart, mainStart, crossEnd, mainEnd);
        } else {
            // For horizontal lists the main axis runs left to right, so the main insets go to left
            // and right and the cross insets go to top and bottom.
            outRect.set(mainStart, crossStart, mainEnd, crossEnd);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // When this is set, only the spacing applies and no colour is painted.
        if (onlySetItemOffsetsButNoDraw) {
            return;
        }
        Rect rect = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Decorated bounds include the offsets and margins, so the rectangle covers the item
            // and its spacing. The item is drawn over it afterwards, leaving only the spacing
            // visibly coloured.
            parent.getDecoratedBoundsWithMargins(parent.getChildAt(i), rect);
            c.drawRect(rect, paint);
        }
    }
}
