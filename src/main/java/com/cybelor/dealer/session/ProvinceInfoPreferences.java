/*
 * Caches a province list as a JSON array under the ProvinceInfo key, in a file that init opens
 * only once.
 */
package com.cybelor.dealer.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybelor.dealer.entity.ProvinceInfo;
import com.cybelor.dealer.util.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProvinceInfoPreferences {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("dealer_province_info_preferences", Context.MODE_PRIVATE);
		}
	}
	private static String json;

	// 保存省份信息
	public static void saveProvinceInfos(List<ProvinceInfo> infos) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Overwrites any earlier list in full.
		json = JsonParser.toJson(infos).toString();
		editor.putString("ProvinceInfo", json);
		editor.commit();
	};

	// 获取本地缓存的省份信息
	public static List<ProvinceInfo> getProvinceInfos() {
		if (prefs == null) {
			return null;
		}
		// The empty default marks a list that was never saved and is returned as null, whereas a
		// saved empty list is still parsed.
		json = prefs.getString("ProvinceInfo", "");
		
		if(TextUtils.isEmpty(json)){
			return null;
		}
		
		
		try {
			return JsonParser.parseList(ProvinceInfo.class, new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed stored JSON also gives null, so null covers never saved, not initialised,
			// and unreadable.
			return null;
		}
	};

}
