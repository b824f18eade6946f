/*
 * Caches the home screen's ad activity list as JSON, plus a stored height and width, in
 * homeinfo_preferences. init opens the file only once. Every other method logs an error and
 * returns null, 0 or nothing when init has not run yet.
 */
package com.cybelor.dealer.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cybelor.dealer.entity.AdActivityInfo;
import com.cybelor.dealer.util.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页信息本地化
 *
 */
public class HomeInfoPreferences {

	private static SharedPreferences prefs;
	private static String json;
	public static void init(Context context) {
		// Later init calls are ignored, so the first context given keeps the preferences open.
		if (prefs == null) {
			prefs = context.getSharedPreferences("homeinfo_preferences", Context.MODE_PRIVATE);
		}
		
	}
	
	@SuppressLint("NewApi")
	public static List<AdActivityInfo> getAdActivityInfos() {
		if (prefs == null) {
			Log.e("HomeInfoSP", "mHomePreferences is null");
			return null;
		}
		// With nothing stored, the default "[]" is parsed as an empty JSON array; null is returned
		// only before init or on malformed JSON.
		json = prefs.getString("activityinfo_preferences", "[]");
		try {
			return JsonParser.parseList(AdActivityInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("NewApi")
	public static void saveAdActivityInfos(List<AdActivityInfo> infos) {
		if (prefs == null) {
			Log.e("HomeInfoSP", "mHomePreferences is null");
			return;
		}
		// The whole list replaces the previous one; it is not merged with stored entries.
		json = JsonParser.toJson(infos).toString();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("activityinfo_preferences", json);
		editor.commit();
	}

	public static void saveSize(int height, int width) {
		if (prefs == null) {
			Log.e("HomeInfoSP", "mHomePreferences is null");
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Height and width go into one commit, so a later read sees both from the same save.
		editor.putInt("height", height);
		editor.putInt("width", width);
		editor.commit();
	}

	public static int getHeight() {
		if (prefs == null) {
			Log.e("HomeInfoSP", "mHomePreferences is null");
			return 0;
		}
		// Returns 0 both before init and when no size was saved, so callers cannot tell these
		// cases apart.
		return prefs.getInt("height", 0);
	}
	
	public static int getWidth() {
		if (prefs == null) {
			Log.e("HomeInfoSP", "mHomePreferences is null");
			return 0;
		}
		return prefs.getInt("width", 0);
	}


}
