/*
 * A centred progress dialog built from the custom_progress_dialog layout and style. It stays open
 * on outside touches and hides its message view when the message is null.
 */
package com.cybelor.dealer.net;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cybelor.dealer.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		this(context, R.style.custom_progress_dialog, msg);
	}

	public LoadingDialog(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.custom_progress_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		TextView tv = (TextView) this.findViewById(R.id.prograss_dlg_msg);
		if (tv != null) {
			tv.setVisibility(msg == null ? View.GONE : View.VISIBLE);
			tv.setText(msg);
		}
	}

	/**
	 * Empty override, so focus changes cause no extra handling in this dialog.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
