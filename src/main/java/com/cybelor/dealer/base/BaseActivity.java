/*
 * Base activity that gives subclasses a lazily created LoadingDialog and one shared way to react
 * to server errors carried by SAException. handleError and handleErrorWithFlag route by error
 * code. Code 11001 wipes the stored user through UserManager and UserInfoPreferences and offers a
 * login screen. Code 12001 starts a version check whose result is shown on whatever activity
 * CurrentActivityHolder holds, and every other code goes to ErrorDialogs. The loginDialog field
 * keeps the re-login prompt from being stacked when several requests fail at once.
 */
package com.cybelor.dealer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
 * Activity基类
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Created on the first call to getRequestHelper and then reused for the life of this activity.
	 */
	private LoadingDialog requestHelper = null;
	/**
	 * Last re-login prompt shown; it is checked so that a second 11001 error, arriving while the
	 * prompt is still visible, does not open another.
	 */
	private Dialog loginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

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
	/** 使用说明 ：网络访问对象实例化 */

	/**
	 * 获取网络请求模块，用于发起请求
	 */
	public LoadingDialog getRequestHelper() {
		if (requestHelper == null) {
			requestHelper = new LoadingDialog(this, null);
		}
		return requestHelper;
	}

	/**
	 * 异常处理
	 * @param exception
	 */
	public boolean handleError(SAException exception) {
		// 统一异常处理
		if (exception.getErrcode() == 11001) {
			Log.w("BaseActivity", "token time out, need re-login.");
			// Replacing the user with an empty one rebuilds the package head without a token and
			// persists the empty user; clearUserInfo then removes the stored entry, so isLoggedIn
			// is false afterwards.
			DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
			UserInfoPreferences.init(this);
			UserInfoPreferences.clearUserInfo();
			// Returns early when the prompt is already up; the user data above is still cleared on
			// each 11001 error.
			if (loginDialog != null && loginDialog.isShowing()) {
				return true;
			} else {
				loginDialog = CustomDialogs.showAlertDialog(this,
						3, "",
						getString(R.string.err_msg_user_exp),
						new CustomDialogs.IntResultListener() {

							@Override
							public void onResult(int result) {
								if (-1 == result) {
									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									// LoginActivity is opened only when the dialog reports -1; any
									// other result just closes the prompt.
									startActivityForResult(i, 11001);
								}

							}
						});
			}

		} else if (exception.getErrcode() == 12001) {
			checkVersion();

		} else {
			// Errors other than 11001 and 12001 are shown with the flag false; handleErrorWithFlag
			// lets the caller choose the flag.
			ErrorDialogs.show(this, exception, false);
		}
		// Returns true on every path, so callers cannot use the result to tell which branch ran.
		return true;
	}
	
	/**
	 * 异常处理
	 * @param exception
	 */
	public boolean handleErrorWithFlag(SAException exception, boolean errFlag) {
		// 统一异常处理
		if (exception.getErrcode() == 11001) {
			Log.w("BaseActivity", "token time out, need re-login.");
			DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
			UserInfoPreferences.init(this);
			UserInfoPreferences.clearUserInfo();
			if (loginDialog != null && loginDialog.isShowing()) {
				return true;
			} else {
				loginDialog = CustomDialogs.showAlertDialog(this,
						3, "",
						getString(R.string.err_msg_user_exp),
						new CustomDialogs.IntResultListener() {

							@Override
							public void onResult(int result) {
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
			// The only difference from handleError: errFlag is passed through to ErrorDialogs
			// instead of false.
			ErrorDialogs.show(this, exception, errFlag);
		}

		return true;
	}

	public UserManager getUserManager() {
		return DealerApplicationLike.getUserManager();
	}

	public boolean isLoggedIn() {
		return getUserManager().isLoggedIn();
	}

	/**
	 * When no token is held, starts LoginActivity without a request code and returns false, so the
	 * caller should stop its own work; returns true when logged in.
	 */
	public boolean checkLoginOrRedirect() {
		boolean isLoggedIn = getUserManager().isLoggedIn();
		if (!isLoggedIn) {
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
			return false;
		}
		return true;
	}
	
	private void checkVersion(){
		JSONObject json = new JSONObject();

		try {
			// Sends the installed version code; if put fails, the request still goes out with an
			// empty object.
			json.put("VersionNumber",AppUtils.getVersionCode(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpUtils().postJson(ApiUrls.checkVersionUrl, json, new HttpUtils.ResultCallback() {

			@Override
			public void onSuccess(Object result) {
				VersionInfo info = JsonParser.parseObject(VersionInfo.class, (JSONObject)result);
				// Shown on the activity that CurrentActivityHolder currently holds, which may
				// differ from this one, or may be null if none was set or it was collected.
				AppUtils.show(CurrentActivityHolder.getInstance().getActivity(), info);
			}

			@Override
			public void onException(SAException exception) {}

			@Override
			public void showError(String message) {}

		});
	}
	
	

}
