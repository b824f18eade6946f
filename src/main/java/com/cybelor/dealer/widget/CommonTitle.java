/*
 * Title bar layout that inflates a fixed child layout into itself and sets up a title plus left,
 * right and close buttons from styled attributes. Only the XML constructor reads the attributes,
 * inflates the layout and looks up the child views; the code-only constructor leaves an empty
 * layout. Taps on the buttons come back through onClick, which reports 0, 1 or 2 to a listener
 * held through a weak reference. Public setters later change the text, images and visibility of
 * the views found during construction.
 */
package com.cybelor.dealer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.Styleables;

import java.lang.ref.WeakReference;

/**
 * 自定义公共title.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /** 标题栏点击事件接口 */
    private WeakReference<OnTitleClickListener> titleClickListener;

    /** 标题栏点击父布局 */
    private View leftButton;
    /**
     * Containers that take the clicks; each one wraps one of the text views below.
     */
    private View rightButton;
    private View closeButton;

    /** 标题栏标题TextView */
    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView closeTextView;

    /**
     * Read from attribute index 2 with a default of 22 and passed to setTextSize, which treats the
     * number as scaled pixels.
     */
    private int titleSize;
    private int titleColor;
    private int buttonTextSize;
    private int backgroundColor;
    private boolean bottomLineVisible;

    /**
     * Resource ids with a default of -1; later code applies them only when they are positive.
     */
    private int leftBackground;
    private int closeBackground;
    private int rightBackground;
    private int rightTextColor;
    /**
     * Read only when the right button is visible, and stays 0 otherwise.
     */
    private int rightWidth;

    private String titleText;
    private String leftText;
    private String rightText;
    private String closeText;
    /**
     * Left and right default to shown and are hidden as INVISIBLE; close defaults to hidden and is
     * hidden as GONE.
     */
    private boolean leftVisible;
    private boolean rightVisible;
    private boolean closeVisible;

    /**
     * Shown or hidden by setRightRedDotVisibility.
     */
    private ImageView redDot;

    /**
     * 用代码创建该类调用的构造函数.
     *
     * @param context 上下文
     */
    public CommonTitle(final Context context) {
        super(context);
    }

    /**
     * 通过布局文件对类的调用的构造函数.
     *
     * @param context 上下文
     * @param attrs   从xml中定义的属性
     */
    public CommonTitle(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                Styleables.StyleableAttrs.common_title
        );

        // Each getter reads one index of the styleable array, and its default applies when the
        // attribute is absent from the XML.
        titleSize = typedArray.getInt(2, 22);
        titleColor = typedArray.getColor(3, getResources().getColor(R.color.server_item_color));
        buttonTextSize = typedArray.getInt(4, 16);
        backgroundColor = typedArray.getColor(0, getResources().getColor(R.color.common_menu_bkg));
        bottomLineVisible = typedArray.getBoolean(17, true);

        leftBackground = typedArray.getResourceId(7, -1);
        closeBackground = typedArray.getResourceId(11, -1);
        rightBackground = typedArray.getResourceId(8, -1);
        rightTextColor = typedArray.getColor(13, 0xFFAAAAAA);

        titleText = typedArray.getString(1);
        leftText = typedArray.getString(5);
        rightText = typedArray.getString(6);
        closeText = typedArray.getString(10);
        leftVisible = typedArray.getBoolean(9, true);
        rightVisible = typedArray.getBoolean(14, true);
        closeVisible = typedArray.getBoolean(12, false);
        // getDimension returns pixels as a float, which is truncated here; the shared margin
        // dimension is the fallback.
        int rightPadding = (int) typedArray.getDimension(15, getResources().getDimension(R.dimen.activity_left_right_margins));

        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.common_titlebar, this, true);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setTextSize(titleSize);
        titleTextView.setTextColor(titleColor);
        titleTextView.setText(titleText);

        findViewById(R.id.root_layout).setBackgroundColor(backgroundColor);
        findViewById(R.id.bottom_line).setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);

        leftButton = findViewById(R.id.title_back_btn);
        // INVISIBLE keeps the left button's space in the layout, while GONE would give it up.
        leftButton.setVisibility(leftVisible? VISIBLE : INVISIBLE);
        // leftTextView is looked up whatever the visibility, so setLeftText and setLeftImg
        // work later. The right text view follows the same rule.
        leftTextView = (TextView) findViewById(R.id.title_back_btn_content);
        if (leftVisible) {
            // A missing text attribute comes back as null and is shown as empty text.
            leftTextView.setText(leftText != null ? leftText : "");
            leftTextView.setTextSize(buttonTextSize);

            // 按图片的宽高设置leftTextView的宽高
            if (leftBackground > 0) {
                // The image is decoded only to read its pixel size, which becomes the text view's
                // height and width. The bitmap is then recycled, and the same resource is set as
                // the background.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), leftBackground);
                leftTextView.setHeight(bmp.getHeight());
                leftTextView.setWidth(bmp.getWidth());
                bmp.recycle();
                leftTextView.setBackgroundResource(leftBackground);
            }
        }

        closeButton = findViewById(R.id.title_close_btn);
        closeButton.setVisibility(closeVisible? VISIBLE : GONE);
        if (closeVisible) {
            // closeTextView is looked up only when the close button is visible, so otherwise it
            // stays null.
            closeTextView = (TextView) findViewById(R.id.title_close_btn_content);
            closeTextView.setText(closeText != null ? closeText : "");
            closeTextView.setTextSize(buttonTextSize);
            if (closeBackground > 0) {
                closeTextView.setBackgroundResource(closeBackground);
            }
        }

        rightButton = findViewById(R.id.title_rightBtn);
        // The left padding uses the shared margin dimension, and the right padding uses the
        // attribute value read above.
        rightButton.setPadding((int) getResources().getDimension(R.dimen.activity_left_right_margins), 0, rightPadding, 0);
        rightButton.setVisibility(rightVisible? VISIBLE : INVISIBLE);
        rightTextView = (TextView) findViewById(R.id.title_rightBtn_content);
        if (rightVisible) {
            // Index 16 falls back to WRAP_CONTENT, which as a layout width means wrap the content.
            // The typed array is still read here, which is why recycle comes last.
            rightWidth = (int) typedArray.getDimension(16, LayoutParams.WRAP_CONTENT);
            rightTextView.getLayoutParams().width = rightWidth;
            rightTextView.setText(rightText != null ? rightText : "");
            rightTextView.setTextSize(buttonTextSize);
            if (rightBackground > 0) {
                rightTextView.setBackgroundResource(rightBackground);
            }
            rightTextView.setTextColor(rightTextColor);
        }

        redDot = (ImageView) findViewById(R.id.right_red_dot);

        // All three containers get listeners even when hidden, but a view that is INVISIBLE or
        // GONE receives no taps.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        typedArray.recycle();
    }

    /**
     * title 点击函数.
     */
    @Override
    public void onClick(final View view) {
        // Nothing happens when no listener was set or when it has been garbage collected;
        // otherwise the view id picks the number reported.
        if (titleClickListener != null && titleClickListener.get() != null) {
            if (R.id.title_back_btn == view.getId()) {
                titleClickListener.get().onTitleItemClick(0);
            } else if (R.id.title_rightBtn == view.getId()) {
                titleClickListener.get().onTitleItemClick(1);
            } else if (R.id.title_close_btn == view.getId()) {
                titleClickListener.get().onTitleItemClick(2);
            }
        }
    }

    /**
     * 设置标题栏点击事件.
     *
     * @param listener 标题栏点击事件实现接口
     */
    public void setOnTitleClickListener(
            final OnTitleClickListener listener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly elsewhere
        // or clicks stop being reported.
        titleClickListener = new WeakReference<OnTitleClickListener>(listener);
    }

    /**
     * 设置标题栏内容.
     *
     * @param strId 标题栏资源ID
     */
    public void setTitleText(final int strId) {
        // Takes a string resource id; the String overload below takes literal text.
        titleTextView.setText(strId);
    }

    public String getTitleText() {
        return titleTextView.getText().toString();
    }
    /**
     * 设置标题栏内容.
     *
     * @param title 标题
     */
    public void setTitleText(final String title) {
        titleTextView.setText(title);
    }

    /**
     * 设置标题栏左侧按钮内容.
     *
     * @param btnStrId 按钮标题
     */
    public void setLeftText(final int btnStrId) {
        leftTextView.setText(btnStrId);
    }

    /**
     * 设置标题栏左侧按钮显示.
     *
     * @param visibale 是否显示左侧按钮
     */
    public void setLeftVisible(final boolean visibale) {
        // Hides with GONE, so a hidden left button gives up its space, whereas the constructor
        // hides it with INVISIBLE.
        leftButton.setVisibility(visibale ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题栏右侧按钮内容.
     *
     * @param btnStrId 按钮标题
     */
    public void setRightText(final int btnStrId) {
        rightTextView.setText(btnStrId);
    }

    /**
     * 设置标题栏左侧按钮显示图片.
     *
     * @param imgId 图片资源id
     */
    public void setLeftImg(final int imgId) {
        // Only the background changes; the size fitted to the attribute image in the constructor
        // is not recomputed.
        leftTextView.setBackgroundResource(imgId);
    }

    /**
     * 设置标题栏右侧按钮显示图片.
     *
     * @param imgId 图片资源id
     */
    public void setRightImg(final int imgId) {
        rightTextView.setBackgroundResource(imgId);
    }

    /**
     * 设置标题栏右侧按钮内容是否显示.
     *
     * @param visibility 显示情况
     */
    public void setRightVisibility(final int visibility) {
        // Changes only the right text view; rightButton keeps its own visibility and its click
        // listener.
        rightTextView.setVisibility(visibility);
    }

    public void setRightButtonFocusablen(Boolean focus) {
        // The Boolean is unboxed, and only the text view's focusability changes, not that of its
        // container.
        rightTextView.setFocusable(focus);
    }

    /**
     * 设置标题栏右侧红点提示是否显示.
     *
     * @param isShow 是否显示
     */
    public void setRightRedDotVisibility(boolean isShow) {
        // GONE lets the dot give up its layout space when hidden.
        if (isShow) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * title点击事件接口.
     */
    public interface OnTitleClickListener {
        /**
         * item中被点击的项的处理内容.
         *
         * @param id 0:左侧按钮，1:右侧按钮，2:关闭按钮
         */
        void onTitleItemClick(final int id);
    }

}
