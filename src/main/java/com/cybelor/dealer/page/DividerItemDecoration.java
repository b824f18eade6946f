/*
 * Reserves space after each RecyclerView item in getItemOffsets and paints a filled line over that
 * space in onDraw, so both methods must agree on orientation and thickness. Any orientation value
 * other than VERTICAL is treated as horizontal. Only the children attached to the parent are
 * drawn, so the lines follow the items on screen as they scroll.
 */
package com.cybelor.dealer.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines of a RecyclerView: a line of dividerHeight px in dividerColor after each item,
 * below it for LinearLayoutManager.VERTICAL (1), to its right for HORIZONTAL (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final Paint paint;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param dividerHeight the line's thickness in px
     * @param dividerColor  the line's colour
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset (vertical) or the right offset (otherwise) is set. The position
        // is never checked, so the last item also gets the gap.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawBelow(canvas, parent);
        } else {
            drawRight(canvas, parent);
        }
    }

    private void drawBelow(Canvas canvas, RecyclerView parent) {
        // The line spans the parent's content width inside its horizontal padding. For example, a
        // width of 1080 with 16 px padding on each side draws from 16 to 1064.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, which is where the gap added by
            // getItemOffsets begins.
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private void drawRight(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Like the vertical case, the line starts after the right margin, but it spans only
            // the child's own top to bottom, not the parent's height.
            int left = child.getRight() + params.rightMargin;
            canvas.drawRect(left, child.getTop(), left + dividerHeight, child.getBottom(), paint);
        }
    }
}
