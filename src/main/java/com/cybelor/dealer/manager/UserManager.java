/*
 * Keeps the signed-in user in memory, mirrors it to UserInfoPreferences, and derives a PackageHead
 * from it plus the device's ANDROID_ID and the app version code. The constructor loads any stored
 * user and getPackageHead builds the head lazily. setUserInfo replaces the user, the head and the
 * stored copy together.
 */
package com.cybelor.dealer.manager;

import android.content.Context;
import android.provider.Settings;

import com.cybelor.dealer.entity.PackageHead;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.update.AppUtils;

/**
 * 用户管理类
 */
public class UserManager {
	private String clientType = "1";
	private String androidId = "";

	private UserInfo userInfo;
	private PackageHead packageHead;
	private Context context;

	public UserManager(Context context) {
		this.context = context;
		this.androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		UserInfoPreferences.init(context);
		userInfo = UserInfoPreferences.getUserInfo();
		// A missing or unparsable stored user leaves an empty UserInfo, so userInfo is never null
		// after construction.
		if(userInfo == null) {
			userInfo = new UserInfo();
		}
	}

	public PackageHead getPackageHead() {
		// Built once from the user current at that time; only setUserInfo rebuilds it.
		if(packageHead == null) {
			packageHead = new PackageHead(clientType, androidId, userInfo.mPid, userInfo.mUserToken, AppUtils.getVersionCode(context)+"");
		}
		return packageHead;
	}

	public boolean isLoggedIn() {
		// Logged in means a non-null, non-empty token; an empty UserInfo counts as logged out.
		if (userInfo != null && userInfo.mUserToken != null
				&& userInfo.mUserToken.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the package head and persists the user, so all three stay in step.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// The argument must not be null, because its fields are read here before saving.
		this.packageHead = new PackageHead(clientType, androidId, userInfo.mPid, userInfo.mUserToken, AppUtils.getVersionCode(context)+"");
		UserInfoPreferences.init(context);
		UserInfoPreferences.saveUserInfo(userInfo);
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

}
