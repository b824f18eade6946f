/*
 * Static helpers that each create, show and wire up one dialog over an Activity, reporting the
 * user's choice through one of three listener interfaces. Each helper first returns, or returns
 * null, when the activity is null or finishing. It then shows the dialog and only afterwards
 * installs its own layout into the dialog window and finds its views there. Results arrive as an
 * action code plus optional data: BUTTON_POSITIVE for confirm, and BUTTON_NEGATIVE or 0 for cancel
 * or back. Two pieces of static state persist between calls: the latest alert dialog's buttons,
 * which setOkButtonText edits, and the running quantity of the number dialog.
 */
package com.cybelor.dealer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.InsuranceInfo;
import com.cybelor.dealer.entity.SaleActivity;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.widget.ClearEditText;

import java.util.List;

/**
 * 自定义dialog
 */
public class CustomDialogs {
	/**
	 * Buttons of the most recently shown showAlertDialog. The other helpers declare local buttons
	 * with the same names, so only showAlertDialog writes these fields.
	 */
	private static Button cancelButton, okButton;

	@SuppressLint("NewApi")
	public static Dialog showAlertDialog(final Activity activity, int style, String title, String msg, final IntResultListener id) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Set after show() because AlertDialog installs its own layout when first shown, which
		// would replace content set earlier.
		window.setContentView(R.layout.custom_dialog);
		TextView titleView = (TextView) window.findViewById(R.id.title);
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		TextView msgText = (TextView) window.findViewById(R.id.custom_dlg_msg);
		cancelButton = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
		okButton = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
		// Captured so the detach listener can tell whether the static fields still point at this
		// dialog's button.
		final Button shownOkButton = okButton;
		okButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Clears the statics only if no newer alert dialog has replaced them. Closing an
				// older dialog therefore does not cut setOkButtonText off from a newer one.
				if (okButton == shownOkButton) {
					okButton = null;
					cancelButton = null;
				}
			}
		});
		msgText.setText(msg);

		switch (style) {
		case 1: // 单个OK按钮
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			break;
		case 2: // OK/Cancel按钮
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (id != null) {
						id.onResult(DialogInterface.BUTTON_POSITIVE);
					}
					dialog.cancel();
				}
			});
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (id != null) {
						id.onResult(0);
					}
					dialog.cancel();
				}
			});
			break;
		case 3: // 单个OK按钮,带回调
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (id != null) {
						id.onResult(DialogInterface.BUTTON_POSITIVE);
					}
					dialog.cancel();
				}
			});
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * The hint fills the message view above a text field. OK and Cancel both close the dialog
	 * after reporting.
	 */
	public static void showInputDialog(final Activity activity, String title,
			String hint, final StringResultListener ir) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Only a first back key-down event reports 0 with an empty string.
				// Returning false lets the default back handling still close the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0 && ir != null) {
					ir.onResult(0, "");
				}
				return false;
			}
		});
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_input_dialog);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no text field, which keeps
		// the soft keyboard away. Clearing it lets the custom layout's EditText bring up the
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView msgText = (TextView) window.findViewById(R.id.custom_dlg_msg);
		msgText.setText(hint);
		final EditText edit = (EditText) window
				.findViewById(R.id.custom_dlg_edit);
		// The focus and keyboard request run 100 ms later, once the window is on screen. new
		// Handler() binds to the calling thread's looper, so this helper must be called on the UI
		// thread.
		new Handler().postDelayed(new Runnable() { // 延迟显示输入法
					public void run() {
						edit.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edit, 0);
					}
				}, 100);
		Button cancelButton = (Button) window
				.findViewById(R.id.custom_dlg_btn_cancel);
		Button okButton = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ir != null) {
					// Both buttons report the trimmed text, so whitespace-only input arrives as an
					// empty string. Only the action code tells confirm from cancel.
					String inputCode = edit.getText().toString().trim();
					ir.onResult(DialogInterface.BUTTON_POSITIVE, inputCode);
				}
				dialog.cancel();
			}
		});
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ir != null) {
					String inputCode = edit.getText().toString().trim();
					ir.onResult(DialogInterface.BUTTON_NEGATIVE, inputCode);
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * 显示二维码支付界面
	 * 
	 * @param activity
	 * @param type
	 *            支付类型: 1 微信, 2 支付宝
	 * @param result
	 * @param ir
	 */
	public static void showQrCodeDialog(final Activity activity, int type,
			String result, final IntResultListener ir) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(final DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// This back handler does not check for ACTION_DOWN. It cancels the dialog itself
				// only when a listener exists; without one, returning false leaves closing to the
				// default back handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (ir != null) {
						ir.onResult(DialogInterface.BUTTON_NEGATIVE);
						dialog.cancel();
					}
				}
				return false;
			}
		});
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_pay_qrcode);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView msgText = (TextView) window.findViewById(R.id.desc_txt);
		if (type == 1) {
			msgText.setText("微信扫一扫，向我付款");
		} else if (type == 2) {
			msgText.setText("支付宝扫一扫，向我付款");
		}
		ImageView closeImageView = (ImageView) window
				.findViewById(R.id.close_btn);
		ImageView qrCodeImageView = (ImageView) window
				.findViewById(R.id.qrcode_image);
		if (result == null) {
			Toast.makeText(activity, "出错！二维码为空。", Toast.LENGTH_SHORT).show();
		} else {
			Bitmap codeBitmap = CommonUtils.decodeBase64Bitmap(result);
			qrCodeImageView.setImageBitmap(codeBitmap);
		}

		closeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ir != null) {
					ir.onResult(DialogInterface.BUTTON_NEGATIVE);
				}
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Shared by every number dialog. Each showNumberDialog call resets it to num, and the plus and
	 * minus buttons change it.
	 */
	private static int quantity;

	/**
	 * 输入商品数量
	 * 
	 * @param activity
	 * @param hint
	 * @param num
	 * @param ssr
	 */
	public static void showNumberDialog(final Activity activity, String hint,
			int num, final StringResultListener ssr) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		quantity = num;
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0 && ssr != null) {
					ssr.onResult(0, "");
				}
				return false;
			}
		});
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_input_num);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView titleTxt = (TextView) window.findViewById(R.id.dlg_title);
		titleTxt.setText(hint);
		final EditText edit = (EditText) window
				.findViewById(R.id.product_num);
		edit.setText(quantity + "");
		edit.selectAll();
		new Handler().postDelayed(new Runnable() { // 延迟显示输入法
					public void run() {
						edit.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edit, 0);
					}
				}, 100);

		ImageView addImageView = (ImageView) window
				.findViewById(R.id.product_add);
		ImageView reduceImageView = (ImageView) window
				.findViewById(R.id.product_reduce);

		addImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// There is no upper bound on the count; only the minus button clamps.
				quantity += 1;
				edit.setText(quantity + "");
			}
		});

		reduceImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				quantity -= 1;
				// Clamped at zero, so pressing minus at 0 leaves 0 and the field never shows a
				// negative number.
				if (quantity <= 0) {
					quantity = 0;
				}
				edit.setText(quantity + "");
			}
		});

		Button cancelButton = (Button) window
				.findViewById(R.id.custom_dlg_btn_cancel);
		Button okButton = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ssr != null) {
					String inputCode = edit.getText().toString().trim();
					ssr.onResult(DialogInterface.BUTTON_POSITIVE, inputCode);
				}
				dialog.cancel();
			}
		});
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ssr != null) {
					String inputCode = edit.getText().toString().trim();
					ssr.onResult(DialogInterface.BUTTON_NEGATIVE, inputCode);
				}
				dialog.cancel();
			}
		});
	}

	public static void showRejectDialog(final Activity activity,
			final StringResultListener ssr) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0 && ssr != null) {
					ssr.onResult(0, "");
				}
				return false;
			}
		});
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_reject);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setGravity(Gravity.BOTTOM);
		ImageButton closeImageBtn = (ImageButton) window
				.findViewById(R.id.close_btn);
		final ClearEditText edit = (ClearEditText) window
				.findViewById(R.id.reason_edittext);
		new Handler().postDelayed(new Runnable() { // 延迟显示输入法
					public void run() {
						edit.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edit, 0);
					}
				}, 100);
		Button submitButton = (Button) window.findViewById(R.id.submit_btn);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ssr != null) {
					String inputCode = edit.getText().toString().trim();
					ssr.onResult(DialogInterface.BUTTON_POSITIVE, inputCode);
				}
				dialog.cancel();
			}
		});
		closeImageBtn.setVisibility(View.VISIBLE);
		closeImageBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ssr != null) {
					String inputCode = edit.getText().toString().trim();
					ssr.onResult(DialogInterface.BUTTON_NEGATIVE, inputCode);
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 根据险种信息展示对话框
	 * 
	 * @param title
	 * @param insurances
	 */
	public static void showInsuranceDialog(final BaseActivity activity,
			String title, List<InsuranceInfo> insurances) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_insurance);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setGravity(Gravity.CENTER);
		final Button okButton = (Button) window.findViewById(R.id.btn_ok);
		RadioGroup radioGroup = (RadioGroup) window
				.findViewById(R.id.dlg_radiogroup);
		InsuranceInfo insurance;
		for (int i = 0; i < insurances.size(); i++) {
			insurance = insurances.get(i);
			RadioButton button = new RadioButton(activity);
			button.setText(insurance.mInsurName);
			button.setTextColor(activity.getResources().getColor(R.color.common_black4));
			button.setTextSize(16f);
			// The entry rides on the button's tag. The checked-change listener copies it to
			// okButton's tag, which is the only record of the selection.
			button.setTag(insurance);
			button.setButtonDrawable(R.drawable.insur_radiobtn_selector);
			button.setPadding(30, 15, 0, 15);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 15, 0, 15);
			button.setLayoutParams(params);
			radioGroup.addView(button);
		}

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup,
					int checkedId) {
				// These RadioButtons have no id of their own. RadioGroup gives such children a
				// generated id when they are added, and checkedId refers to that id.
				RadioButton button = (RadioButton) radioGroup
						.findViewById(checkedId);
				InsuranceInfo info = (InsuranceInfo) button.getTag();
				okButton.setTag(info);
			}
		});

		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InsuranceInfo info = (InsuranceInfo) okButton.getTag();
				// With nothing picked, the tag is still null: a toast asks for a selection and the
				// dialog stays open.
				if (info == null) {
					Toast.makeText(activity, "请勾选赠送项目", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(activity,
						AutoWebViewActivity.class);
				intent.putExtra("url", info.mInsurUrl);
				activity.startActivity(intent);
				dialog.cancel();
			}
		});

		ImageButton cancelButton = (ImageButton) window
				.findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 根据销售活动信息展示选择对话框
	 * 
	 * @param activity
	 * @param activities
	 * @param pid
	 *            默认选中的活动
	 * @param ir
	 */
	public static void showSaleActivityDialog(final Activity activity,
			List<SaleActivity> activities, String pid,
			final ObjectResultListener ir) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0 && ir != null) {
					ir.onResult(0, null);
				}
				return false;
			}

		});
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.custom_dialog_sale_activity);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// FILL_HORIZONTAL stretches the window across the screen width while BOTTOM keeps it at
		// the screen's lower edge.
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		ImageButton closeButton = (ImageButton) window
				.findViewById(R.id.activity_close_btn);
		final TextView okButton = (TextView) window
				.findViewById(R.id.activity_ok_btn);
		RadioGroup radioGroup = (RadioGroup) window
				.findViewById(R.id.activity_radio_group);
		// Registered before the buttons are added so that the setChecked(true) below also fires it
		// and stores the preselected activity as okButton's tag.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton) group
						.findViewById(checkedId);
				// checkedId is -1 when the group's check is cleared, and then findViewById returns
				// nothing.
				if (button == null) {
					return;
				}
				SaleActivity activity = (SaleActivity) button.getTag();
				okButton.setTag(activity);
			}
		});
		for (int i = 0; i < activities.size(); i++) {
			SaleActivity saleActivity = activities.get(i);
			RadioButton button = new RadioButton(activity);
			button.setText(saleActivity.mName);
			button.setTextColor(activity.getResources().getColor(R.color.common_black4));
			button.setTextSize(16f);
			button.setTag(saleActivity);
			button.setButtonDrawable(R.drawable.sale_activity_radiobtn_selector);
			button.setPadding(30, 15, 0, 15);
			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 15, 0, 15);
			button.setLayoutParams(params);
			radioGroup.addView(button);
			// TextUtils.equals treats two nulls as equal, so a null pid selects an activity whose
			// mPid is null. If several entries match, each is checked in turn and the group keeps
			// the last.
			if (TextUtils.equals(pid, saleActivity.mPid)) {
				button.setChecked(true);
			}
		}
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ir != null) {
					// Passes whatever the tag holds: the preselected or tapped activity, or null
					// if nothing was ever checked.
					ir.onResult(DialogInterface.BUTTON_POSITIVE, okButton.getTag());
				}
				dialog.cancel();
			}
		});
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * Changes only the OK button of the latest showAlertDialog, and only while it is attached.
	 * Once that button detaches, the field is null and the call does nothing.
	 */
	public static void setOkButtonText(String text) {
		if (okButton != null) {
			okButton.setText(text);
		}
	}
	
	/**
	 * action is BUTTON_POSITIVE with the selected object, or 0 with null on back.
	 */
	public interface ObjectResultListener {
		void onResult(int action, Object info);
	}
	/**
	 * action is BUTTON_POSITIVE, BUTTON_NEGATIVE, or 0 for back. result is the trimmed input, or
	 * an empty string on back.
	 */
	public interface StringResultListener {
		void onResult(int action, String result);
	}
	/**
	 * action is BUTTON_POSITIVE for confirm. Cancel reports 0 or BUTTON_NEGATIVE, depending on the
	 * dialog.
	 */
	public interface IntResultListener {
		void onResult(int action);
	}

}
