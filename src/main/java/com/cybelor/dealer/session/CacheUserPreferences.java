/*
 * Remembers previously entered accounts as a JSON array in its own SharedPreferences file, under a
 * key equal to the file name. init must run before either method, since neither checks prefs.
 * Entries passed to the save method have their password blanked first.
 */
package com.cybelor.dealer.session;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cybelor.dealer.entity.CacheUserLoginInfo;
import com.cybelor.dealer.util.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 历史输入账号缓存
 *
 */
public class CacheUserPreferences {
	private static SharedPreferences prefs;
	private static String json;

	public static void init(Context context) {

		prefs = context.getSharedPreferences("cache_userinfo_preferences", Context.MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	public static List<CacheUserLoginInfo> getCacheUserLoginInfos() {
		// Nothing stored yields "[]", so the parse gives an empty list rather than null; only
		// malformed JSON returns null.
		json = prefs.getString("cache_userinfo_preferences", "[]");
		try {
			return JsonParser.parseList(CacheUserLoginInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveCacheUserLoginInfo(CacheUserLoginInfo info) {
		if (info == null) {
			return;
		}
		// The password is blanked before the lookup, so this method never stores a password.
		info.setmPassWord("");
		List<CacheUserLoginInfo> infos = getCacheUserLoginInfos();
		boolean nullKey = true;
		for (CacheUserLoginInfo cacheUserLoginInfo : infos) {
			if (info.getmUserName().equals(cacheUserLoginInfo.getmUserName())) {
				nullKey = false;
				// For a name already cached, only the in-memory copy is touched and nothing is
				// written; the list is saved only when a new name is appended.
				cacheUserLoginInfo.setmPassWord(info.getmPassWord());
				break;
			}

		}
		if (nullKey) {
			infos.add(info);
			
			json = JsonParser.toJson(infos).toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cache_userinfo_preferences", json);
			editor.commit();
		}
	}

}
