/*
 * WebView that forwards scroll changes to one optional listener and also reports its vertical
 * scroll offset after each touch event. An IllegalStateException thrown by the platform touch
 * handling is logged instead of being passed on.
 */
package com.cybelor.dealer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 自定义WEBVIEW.
 */
public class CustomWebView extends WebView {
    /** webview滚动监听事件 */
    public OnCustomScrollChangeListener scrollListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int leftPos, int topPos, int oldLetfPos, int oldTopPos) {
        super.onScrollChanged(leftPos, topPos, oldLetfPos, oldTopPos);
        // Nothing is reported while no listener is set.
        if (scrollListener != null) {
            // The four positions are forwarded exactly as the platform reports them.
            scrollListener.onCustomScrollChanged(leftPos, topPos, oldLetfPos, oldTopPos);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result;
        try {
            // If the platform handler throws IllegalStateException, the result becomes false,
            // which reports the event as not consumed, and the exception goes only to the log.
            result = super.onTouchEvent(ev);
        } catch (IllegalStateException ise) {
            result = false;
            Log.e("CustomWebView", ise.toString());
        }
        // Sent for every touch event, even without a scroll change; only topPos carries data, and
        // 0 is passed for the horizontal and old positions.
        if (scrollListener != null) {
            scrollListener.onCustomScrollChanged(0, getScrollY(), 0, 0);
        }
        return result;
    }

    /**
     * 设置Webview 滑动监听事件.
     *
     * @param scrollListener 滑动监听事件
     */
    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener scrollListener) {
        // Replaces any earlier listener, and passing null stops all reports.
        this.scrollListener = scrollListener;
    }

    /**
     * webview滚动变化监听事件接口实现.
     */
    public interface OnCustomScrollChangeListener {
        /**
         * 滚动事件监听.
         *
         * @param leftPos    水平坐标
         * @param topPos     垂直坐标
         * @param oldLetfPos 原始水平坐标
         * @param oldTopPos  原始垂直坐标
         */
        void onCustomScrollChanged(int leftPos, int topPos, int oldLetfPos, int oldTopPos);
    }

}
