/*
 * Edit box that shows a clear icon on its right while it has focus and holds text, empties itself
 * when that icon area is tapped, and for formats 1 to 3 regroups characters with spaces as the
 * user types. The constructor reads the format from the view's styled attributes, and applyFormat
 * turns it into a character filter, an input type and a length cap. The text watcher records each
 * change's start, removed length and inserted length in onTextChanged, and afterTextChanged uses
 * them to rebuild the spaced text and place the caret. Focus changes set the focused flag that the
 * watcher reads when it toggles the icon.
 */
package com.cybelor.dealer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cybelor.dealer.R;
import com.cybelor.dealer.Styleables;

/**
 * 带有清除按钮的自定义EditText.
 */
public class ClearEditText extends EditText
    implements View.OnFocusChangeListener {

    /** 默认最大输入长度 */
    private int maxLength = 100;
    /** 输入框允许输入的字符 */
    private String digits;
    /** 输入框格式类型[0:全部字符；1、2、3：按位置插入空格的格式] */
    private int format = 0;

    /** 编辑框的位置信息, 编辑的起始位置 */
    private int editStart;
    /** 编辑框的位置信息, 新输入文本的长度 */
    private int editCount;
    /** 编辑框的位置信息, 被替换文本的长度 */
    private int editBefore;

    /** 清除图标Drawable */
    private Drawable deleteIcon;
    /**
     * Mirrors the latest onFocusChange value; the watcher shows the icon only while this is true,
     * so text set on an unfocused box leaves the icon hidden.
     */
    private boolean focused;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (focused) {
                setClearIconVisible(s.length() > 0);
            }
            // Saved for afterTextChanged, which receives only the final Editable and needs to know
            // where the change happened and how much changed.
            editStart = start;
            editBefore = before;
            editCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Format 0 is plain input, so no spaces are ever inserted.
            if (format == 0) {
                return;
            }
            if (s == null) {
                return;
            }
            // 判断编辑位置是否在文本中间
            boolean isAddingText = editStart + editCount < s.length();
            // 编辑位置在末尾时，判断当前长度是否为空格位置
            boolean isDeletingText = !isAddingText && isSpacePosition(s.length());

            // 去掉空格后按格式重新插入空格
            if (isAddingText || isDeletingText || editCount > 1) {
                // All spaces are dropped and then reinserted from scratch, so after a paste or a
                // mid-text edit every space sits on a slot that isSpacePosition allows.
                String str = s.toString().replace(" ", "");
                StringBuilder temp = new StringBuilder();
                int distance = 0;
                for (int i = 0; i < str.length(); i++) {
                    temp.append(str.substring(i, i + 1));
                    // After the append, temp holds i+1+distance characters, so i+2+distance is the
                    // 1-based position of the next slot, and a space goes there when that slot is
                    // a space position. Example with format 1: typing a fourth digit into "123"
                    // gives "1234", whose length lands on position 4, and this loop builds "123
                    // 4".
                    if (isSpacePosition(i + 2 + distance)) {
                        temp.append(" ");
                        distance++;
                    }
                }
                // 暂时转移监听者
                removeTextChangedListener(textWatcher);
                // The watcher is detached just above because replacing the whole Editable would
                // otherwise call it again with the rebuilt text.
                s.replace(0, s.length(), temp);
                // 在中间编辑单个字符时按位置调整光标，否则将光标放到最后
                if (isAddingText && editCount <= 1) {

                    if (isAddingText) {
                        // For a deletion the caret goes to editStart-editBefore+1, capped at the
                        // length, or to editStart-editBefore, kept at 0 or more, when the position
                        // one further is a space slot.
                        if (editCount == 0) { // 删除字符
                            if (isSpacePosition(editStart - editBefore + 1)) {
                                setSelection(editStart - editBefore > 0 ? editStart - editBefore : 0);
                            } else {
                                setSelection(Math.max(0, editStart - editBefore + 1 > s.length() ? s.length() : editStart - editBefore + 1));
                            }
                        } else if (isSpacePosition(editStart - editBefore + editCount)) {
                            // Example with format 1: typing "9" at index 3 of "123 4567" gives
                            // "1239 4567", which is rebuilt as "123 9456 7". Position 3+1 is a
                            // space slot, so the caret skips the space and lands at 5, just after
                            // the 9.
                            setSelection(Math.max(0, editStart + editCount - editBefore + 1 < s.length() ?
                                    editStart + editCount - editBefore + 1 : s.length()));
                        } else {
                            // Otherwise the caret sits right after the inserted character: typing
                            // "9" at index 1 of "123 4567" gives "192 3456 7" with the caret at 2.
                            setSelection(Math.max(0, editStart + editCount - editBefore));
                        }
                    }
                } else {
                    // Typing at the end and inserts of more than one character put the caret at
                    // the end, capped at maxLength.
                    setSelection(s.length() <= maxLength ? s.length() : maxLength);
                }
                // 恢复监听者
                addTextChangedListener(textWatcher);
            }
        }
    };

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit text style, so this form gets the same default look as a stock
        // EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        // loadAttributes has to run before init, because applyFormat inside init reads the format
        // it sets.
        loadAttributes(context, attrs);
        init();
    }

    /**
     * 设置输入框最大长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        // setFilters replaces the whole filter array, so any earlier filters are dropped. The
        // value is also kept for the caret cap in afterTextChanged.
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                Styleables.StyleableAttrs.ClearEditText,
                0,
                0
        );
        // Only index 0 of the styleable array is read. A missing attribute gives 0, the plain
        // unspaced format.
        format = typedArray.getInt(0, 0);
        typedArray.recycle();
    }

    private void init() {
        // Slot 2 of the compound drawables is the right-hand one. An icon set in XML is kept;
        // otherwise the bundled delete drawable is used.
        deleteIcon = getCompoundDrawables()[2];
        if (deleteIcon == null) {
            deleteIcon = getResources().getDrawable(
                    R.drawable.delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so those bounds are set here
        // to its intrinsic size.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());

        applyFormat();

        // Starts hidden. onTouchEvent treats a right drawable that is present as the icon being
        // shown.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(textWatcher);
    }

    private void applyFormat() {
        // digits is assigned before setInputType so that the override below can install a matching
        // DigitsKeyListener. Format 2 sets no length cap, and values above 3 change nothing.
        if (format == 0) {
            digits = null;
        } else if (format == 1) {
            setMaxLength(13);
            digits = "0123456789 ";
            setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (format == 2) {
            digits = "0123456789 ";
            setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (format == 3) {
            setMaxLength(21);
            digits = "0123456789xX ";
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void setInputType(int type) {
        // super.setInputType replaces the key listener, so the digit listener is reinstalled
        // afterwards. While digits is null or empty, the platform listener stays in place.
        super.setInputType(type);
        if (!TextUtils.isEmpty(digits)) {
            setKeyListener(DigitsKeyListener.getInstance(digits));
        }
    }

    /**
     * Positions are 1-based character slots where a space belongs: 4, 9, 14… for format 1, every
     * multiple of 5 for format 2, 7, 12, 17… for format 3, and none for format 0.
     */
    private boolean isSpacePosition(int position) {
        if (format == 1) {
            return isSpacePositionFormat1(position);
        } else if (format == 2) {
            return isSpacePositionFormat2(position);
        } else if (format == 3) {
            return isSpacePositionFormat3(position);
        }
        return false;
    }

    private boolean isSpacePositionFormat1(int position) {
        return position >= 4 && (position == 4
                || (position + 1) % 5 == 0);
    }

    private boolean isSpacePositionFormat2(int position) {
        return (position) % 5 == 0;

    }

    private boolean isSpacePositionFormat3(int position) {
        return position > 6 && (position == 7
                || (position - 2) % 5 == 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap is checked against the icon area only when the finger lifts, and only while the
        // right drawable is present, that is, while the box is focused and not empty.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from 20 px left of the right padding zone to 20 px past the
                // right edge, and extends 20 px beyond the top and the bottom.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight() - 20) && (event
                        .getX() < ((getWidth() + 20))) && (event.getY() > -20)
                        && (event.getY() < ((getHeight() + 20)));

                if (touchable) {
                    // Clearing fires the watcher, which then hides the icon because the text is
                    // empty.
                    this.setText("");
                }
            }
        }

        // The event still goes to EditText, so focus and caret handling carry on as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标显示与隐藏
     *
     * @param visible 是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three current drawables are passed back as they
        // are.
        Drawable right = visible ? deleteIcon : null;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]
        );
    }

    public String getTextWithoutSpace() {
        // Removes every space, so "123 4567" becomes "1234567".
        return super.getText().toString().replace(" ", "");
    }

}
