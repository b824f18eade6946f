/*
 * Persists the signed-in UserInfo as JSON under a key equal to the file name, plus a separate
 * registration code. init opens the file only on its first call. The user methods do not check
 * prefs, so init must precede them; the registration-code methods fall back to doing nothing or
 * returning "".
 */
package com.cybelor.dealer.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPreferences {

	private final static String USER_INFO = "dealer_userinfo_preferences";
	private static SharedPreferences prefs;
	private static String json;
	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
			
		}
	}
	
	public static void clearUserInfo(){
		SharedPreferences.Editor editor = prefs.edit();
		// Putting null removes the key, so getUserInfo then reads the empty default and returns
		// null.
		editor.putString(USER_INFO, null);
		editor.commit();
	}
	
	@SuppressLint("NewApi")
	public static UserInfo getUserInfo() {
		json = prefs.getString(USER_INFO, "");
		// An absent or empty entry returns null; UserManager then substitutes an empty UserInfo.
		if(json == null || json.length() == 0) {
			return null;
		}
		UserInfo info;
		try {
			info = JsonParser.parseObject(UserInfo.class, new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable JSON is treated as no stored user.
			info = null;
		}
		return info;
	}

	@SuppressLint("NewApi")
	public static void saveUserInfo(UserInfo userinfo) {
		json = JsonParser.toJson(userinfo).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(USER_INFO, json);
		editor.commit();
	}
	
	public static void saveRegCode(String regCode) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Reg", regCode);
		editor.commit();
	}
	
	public static String getRegCode() {
		if (prefs == null) {
			return "";
		}
		return prefs.getString("Reg", "");
	}
}
