// Stand-in for BaseRecyclerViewAdapterHelper 2.x (OnItemSwipeListener), written from the app's callers.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * Told about a row being swiped in a BaseItemDraggableAdapter. Positions are data positions
 * (header rows not counted).
 */
public interface OnItemSwipeListener {
    /** A swipe on the row at pos has started. */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The swipe has ended and the row's view is reset (whether or not it was swiped away). */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row at pos was swiped away; the item is still in the data when this is called. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row is moving; canvas is clipped to the area the row has uncovered. */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                           boolean isCurrentlyActive);
}
