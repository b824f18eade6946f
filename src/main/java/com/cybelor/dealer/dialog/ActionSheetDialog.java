/*
 * Builds a bottom-anchored action sheet: an optional title, a list of tappable text rows and a
 * cancel row, inflated from a layout and hosted in a Dialog. Calls must go constructor, then
 * build(), then any setters and addItem calls, then show(), because the setters use the views and
 * the dialog that only build() creates. addItem only queues SheetItem records. They become
 * TextViews inside show(), which adds the rows to the content layout just before the dialog
 * appears.
 */
package com.cybelor.dealer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybelor.dealer.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView cancelView, titleView;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	/**
	 * Set only by setTitle. It decides whether the first row gets the top-rounded background or
	 * joins the title with a middle one.
	 */
	private boolean hasTitle = false;
	private List<SheetItem> sheetItems;
	/**
	 * Screen size read once in the constructor. build() uses its width as the sheet's minimum
	 * width, and addItemViews() uses its height to cap the list.
	 */
	private DisplayMetrics displayMetrics;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	public ActionSheetDialog build() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.toast_view_actionsheet, null, false);
		// Forces the sheet to span the full screen width, since the dialog window would otherwise
		// wrap its content.
		view.setMinimumWidth(displayMetrics.widthPixels);
		scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Left plus bottom gravity with x and y at zero pins the window to the bottom-left corner
		// with no offset.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		dialogWindow.setAttributes(layoutParams);
		return this;
	}

	/**
	 * Needs build() first, since titleView is null before it. Calling it also switches the row
	 * backgrounds chosen in addItemViews().
	 */
	public ActionSheetDialog setTitle(String title) {
		hasTitle = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setTitleTextSize(float sp) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Only records the row. dismissOnClick is always true here, so every added row gets a click
	 * handler. That handler calls the listener directly when the row is tapped.
	 */
	public ActionSheetDialog addItem(String strItem, SheetItemColor color,
			ItemClickListener listener) {
		if (sheetItems == null) {
			sheetItems = new ArrayList<SheetItem>();
		}
		sheetItems.add(new SheetItem(strItem, color, listener, true));
		return this;
	}

	/**
	 * Turns queued items into rows in contentLayout. A null or empty list adds nothing, leaving
	 * only the title and cancel views.
	 */
	private void addItemViews() {
		if (sheetItems == null || sheetItems.size() <= 0) {
			return;
		}
		int size = sheetItems.size();
		// 条目较多时限制滚动区域高度
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
			// For example, a 1920 px tall screen gives a 960 px scroll area. Lists of fewer than
			// seven rows keep the layout's own height.
			params.height = (displayMetrics.heightPixels) / 2;
			scrollView.setLayoutParams(params);
		}
		// i runs from 1 to size, so the index handed to onItemClick is 1-based: the first added
		// item reports 1.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			SheetItem sheetItem = sheetItems.get(i - 1);
			String strItem = sheetItem.text;
			SheetItemColor color = sheetItem.color;
			final ItemClickListener listener = sheetItem.listener;
			boolean dismissOnClick = sheetItem.dismissOnClick;
			TextView textView = new TextView(this.context);
			textView.setText(strItem);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// With a title, the last row gets the bottom shape and all others the middle one.
			// Without a title, the first row gets top, the last bottom and the rest middle, and a
			// lone row gets the single shape. For example, three rows with no title give top,
			// middle, bottom.
			if (size == 1) {
				if (hasTitle) {
					textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
				} else {
					textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
				}
			} else {
				if (hasTitle) {
					if (i >= 1 && i < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				} else {
					if (i == 1) {
						textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
					} else if (i < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				}
			}
			// A null color falls back to the Black constant's hex string.
			if (color == null) {
				textView.setTextColor(Color.parseColor(SheetItemColor.Black
						.getName()));
			} else {
				textView.setTextColor(Color.parseColor(color.getName()));
			}
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 45 dp to pixels, rounded to nearest: density 2.0 gives 45 × 2 + 0.5 = 90.5,
			// which the cast turns into 90 px.
			int height = (int) (45 * scale + 0.5f);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			if (dismissOnClick) {
				textView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener runs before the dismiss, while the dialog is still showing.
						listener.onItemClick(index);
						dialog.dismiss();
					}
				});
			}
			contentLayout.addView(textView);
		}
	}

	public void show() {
		addItemViews();
		dialog.show();
	}

	/**
	 * Each constant holds a hex colour string for Color.parseColor. setName changes the string on
	 * the shared constant, so it affects every later row that uses that constant.
	 */
	public enum SheetItemColor {
		Blue("#0057ff"), Red("#FF1402"), Gray("#aaaaaa"), Black("#333333");
		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Holder for a queued row. As a non-static inner class, each instance is tied to an
	 * ActionSheetDialog.
	 */
	public class SheetItem {
		String text;
		SheetItemColor color;
		ItemClickListener listener;
		boolean dismissOnClick;

		public SheetItem(String text, SheetItemColor color,
				ItemClickListener listener, boolean dismissOnClick) {
			super();
			this.text = text;
			this.color = color;
			this.listener = listener;
			this.dismissOnClick = dismissOnClick;
		}
	}

	/**
	 * index is the 1-based position of the tapped row in addItem order.
	 */
	public interface ItemClickListener {
		void onItemClick(int index);
	}
}
