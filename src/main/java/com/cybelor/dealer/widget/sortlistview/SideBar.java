/*
 * Vertical index bar that draws each entry of LETTERS in an equal slot and maps a finger's y
 * position to one of those slots. On each change of slot it notifies the listener, fills and shows
 * the optional hint TextView, and highlights that letter. Releasing the finger clears the
 * highlight and hides the hint.
 */
package com.cybelor.dealer.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

	// 触摸事件
	private OnTouchingLetterChangedListener listener;
	// 索引字符:# 和 26 个字母
	public static String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"};
	/**
	 * Index of the highlighted letter, or -1 when none is highlighted.
	 */
	private int touchedIndex = -1;
	private Paint paint = new Paint();
	private TextView letterHint;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}
	
	public void setTextView(TextView view){
		letterHint = view;
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Slot height uses integer division, and each letter's baseline sits at the bottom of its
		// slot. For example, height 540 gives slots of 20, so "B" at index 2 is drawn at y 60.
		int singleHeight = viewHeight / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.parseColor("#333333"));
			paint.setAntiAlias(true);
			paint.setTextSize(30);
			paint.setFakeBoldText(true);
			if (i == touchedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}
			float xPos = viewWidth / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting clears the highlight color, so the next letter starts again from the
			// settings above.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldTouchedIndex = touchedIndex;
		OnTouchingLetterChangedListener listener = this.listener;
		// Same slot arithmetic as drawing: y 95 in a 540-pixel bar gives 95/540*27 = 4.75, cast to
		// 4, which is "D".
		int selectedIndex = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
			case MotionEvent.ACTION_UP:
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					setBackground(new ColorDrawable(0x00000000));
				} else {
					setBackgroundDrawable(new ColorDrawable(0x00000000));
				}

				// Clearing to -1 lets the next touch on the same letter fire the listener again.
				touchedIndex = -1;
				invalidate();
				if (letterHint != null) {
					letterHint.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					setBackground(new ColorDrawable(0x00000000));
				} else {
					setBackgroundDrawable(new ColorDrawable(0x00000000));
				}

				// Only a change of slot triggers a callback, so sliding within one letter does not
				// repeat it. Indices outside the array, from touches beyond the bar's ends, are
				// ignored.
				if (oldTouchedIndex != selectedIndex) {
					if (selectedIndex >= 0 && selectedIndex < LETTERS.length) {
						if (listener != null) {
							listener.onTouchingLetter(LETTERS[selectedIndex]);
						}
						if (letterHint != null) {
							letterHint.setText(LETTERS[selectedIndex]);
							letterHint.setVisibility(View.VISIBLE);
						}

						touchedIndex = selectedIndex;
						invalidate();
					}
				}
				break;
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetter(String s);
	}
}
