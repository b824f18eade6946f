/*
 * Stores the last login name in the dealer_common_preferences file.
 */
package com.cybelor.dealer.session;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreferences {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		// A null context leaves any earlier prefs in place; each non-null call reopens the file.
		if (context == null) {
			return;
		}
		prefs = context.getSharedPreferences("dealer_common_preferences", Context.MODE_PRIVATE);
	}

	
	public static String getLoginName() {
		// Before init, the getter returns "" and the setter does nothing.
		if (prefs == null) {
			return "";
		}
		return prefs.getString("login_name", "");
	}
	
	public static void setLoginName(String loginName) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("login_name", loginName);
		editor.commit();
	}
}
