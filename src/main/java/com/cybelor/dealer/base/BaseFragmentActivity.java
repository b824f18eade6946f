/*
 * Gives FragmentActivity subclasses the same error routing as the plain-activity base. Code 11001
 * clears the stored user and prompts for login once. Code 12001 requests a version check whose
 * result goes to the activity held by CurrentActivityHolder, and other codes go to ErrorDialogs
 * with the flag false. Unlike the plain base, getRequestHelper builds a new LoadingDialog on every
 * call.
 */
package com.cybelor.dealer.base;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.dialog.ErrorDialogs;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.entity.VersionInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.manager.CurrentActivityHolder;
import com.cybelor.dealer.manager.UserManager;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.update.AppUtils;
import com.cybelor.dealer.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseFragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	private LoadingDialog requestHelper = null;
	private Dialog loginDialog;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 获取网络请求模块，用于发起请求
	 */
	public LoadingDialog getRequestHelper() {
		// Each call replaces the stored helper, so two calls give two separate LoadingDialog
		// instances.
		requestHelper = new LoadingDialog(this, null);
		return requestHelper;
	}

	/**
	 * 异常处理
	 * @param exception
	 */
	public boolean handleError(SAException exception) {
		// 统一异常处理
		if (exception.getErrcode() == 11001) {
			Log.w("BaseFragmentActivity", "token time out, need re-login.");
			// Saves an empty user, which clears the token from UserManager's package head, and
			// then removes the stored entry.
			DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
			UserInfoPreferences.init(this);
			UserInfoPreferences.clearUserInfo();
			// While a prompt from an earlier 11001 error is visible, no second one is opened.
			if (loginDialog != null && loginDialog.isShowing()) {
				return true;
			} else {
				loginDialog = CustomDialogs.showAlertDialog(this,
						3, "",
						getString(R.string.err_msg_user_exp),
						new CustomDialogs.IntResultListener() {

							@Override
							public void onResult(int result) {
								// Only a result of -1 opens LoginActivity, with request code
								// 11001.
								if (-1 == result) {
									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									startActivityForResult(i, 11001);
								}

							}
						});
			}

		} else if (exception.getErrcode() == 12001) {
			checkVersion();

		} else {
			ErrorDialogs.show(this, exception, false);
		}

		// Always true, whichever branch handled the error.
		return true;
	}

	public UserManager getUserManager() {
		return DealerApplicationLike.getUserManager();
	}
	
	private void checkVersion(){
		JSONObject json = new JSONObject();

		try {
			// On a JSONException the request is still sent, without the version field.
			json.put("VersionNumber",AppUtils.getVersionCode(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpUtils().postJson(ApiUrls.checkVersionUrl, json, new HttpUtils.ResultCallback() {

			@Override
			public void onSuccess(Object result) {
				VersionInfo info = JsonParser.parseObject(VersionInfo.class, (JSONObject)result);
				// Parses the response as VersionInfo and hands it to the held activity, which can
				// be null.
				AppUtils.show(CurrentActivityHolder.getInstance().getActivity(), info);
			}

			@Override
			public void onException(SAException exception) {}

			@Override
			public void showError(String message) {}

		});
	}
}
