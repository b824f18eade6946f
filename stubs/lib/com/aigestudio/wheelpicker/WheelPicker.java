// Stand-in for com.aigestudio.wheelpicker.WheelPicker (AigeStudio WheelPicker), which no registry
// serves. Only the members the app calls: setData, setSelectedItemPosition,
// getSelectedItemPosition, getCurrentItemPosition, setOnItemSelectedListener, setCyclic, setCurved
// and the OnItemSelectedListener callback.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item at the centre is the current one; it is drawn in the
 * selected colour between two indicator lines, its neighbours above and below in a fainter colour.
 * A vertical drag moves the items by the distance dragged; on release the wheel snaps to the
 * nearest item, which becomes the current item and is handed to the OnItemSelectedListener.
 *
 * As in the library, the selected position is the one given to setSelectedItemPosition (the wheel
 * opens there), while the current position follows the user's scrolling.
 *
 * A cyclic wheel wraps around: scrolling past the last item comes back to the first. The curved
 * flag is only stored; the wheel is always drawn flat.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEM_COUNT = 7;
    private static final int ITEM_TEXT_COLOR = 0xFF888888;
    private static final int SELECTED_ITEM_TEXT_COLOR = 0xFF333333;
    private static final int INDICATOR_COLOR = 0xFFDDDDDD;

    private List data = new ArrayList();
    private int selectedItemPosition;
    private int currentItemPosition;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private boolean curved;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    /** Scroll position in pixels: currentItemPosition * itemHeight when at rest. */
    private float scrollPosition;
    private float downY;
    private float downScrollPosition;
    private boolean dragged;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(INDICATOR_COLOR);
        indicatorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        itemHeight = (int) (textSize * 2);
    }

    /** Replaces the items; the selection is kept when still in range, else moved to the last item. */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition > this.data.size() - 1) {
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        currentItemPosition = selectedItemPosition;
        scrollPosition = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    /** Moves the wheel to the position without notifying the listener. */
    public void setSelectedItemPosition(int position) {
        position = Math.min(position, data.size() - 1);
        position = Math.max(position, 0);
        selectedItemPosition = position;
        currentItemPosition = position;
        scrollPosition = position * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public void setCurved(boolean isCurved) {
        this.curved = isCurved;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (Object item : data) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(String.valueOf(item)));
        }
        int wantedWidth = (int) maxTextWidth + getPaddingLeft() + getPaddingRight();
        int wantedHeight = itemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int centerItem = Math.round(scrollPosition / itemHeight);

        // Indicator lines above and below the centre item.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, indicatorPaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, indicatorPaint);

        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = centerItem - half; i <= centerItem + half; i++) {
            if (data.isEmpty() || (!cyclic && (i < 0 || i >= data.size()))) {
                continue;
            }
            float itemCenterY = centerY + i * itemHeight - scrollPosition;
            float distance = Math.abs(itemCenterY - centerY) / (itemHeight * (half + 1f));
            int alpha = (int) (255 * Math.max(0f, 1f - distance));
            textPaint.setColor(i == centerItem ? SELECTED_ITEM_TEXT_COLOR : ITEM_TEXT_COLOR);
            textPaint.setAlpha(i == centerItem ? 255 : alpha);
            Object item = data.get(wrap(i));
            canvas.drawText(String.valueOf(item), centerX, itemCenterY + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                downScrollPosition = scrollPosition;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > 0) {
                    dragged = true;
                }
                // Dragging down brings earlier items to the centre.
                scrollPosition = clampScroll(downScrollPosition - dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                scrollPosition = clampScroll(downScrollPosition - (event.getY() - downY));
                int position = wrap(Math.round(scrollPosition / itemHeight));
                scrollPosition = position * itemHeight;
                currentItemPosition = position;
                invalidate();
                if (dragged && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, data.get(position), position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clampScroll(float position) {
        if (cyclic) {
            return position;
        }
        return Math.max(0, Math.min(position, (data.size() - 1) * itemHeight));
    }

    /** The item index for a wheel slot: on a cyclic wheel slots before 0 and after the last wrap. */
    private int wrap(int slot) {
        if (!cyclic) {
            return slot;
        }
        int size = data.size();
        return ((slot % size) + size) % size;
    }
}
