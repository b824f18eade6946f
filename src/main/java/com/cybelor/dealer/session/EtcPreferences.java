/*
 * Saves and restores one vehicle (plate, plate color, type) and one identity (ID type and number)
 * in dealer_etc_preferences. VehiclePreferences uses the same file and the same three vehicle
 * keys, so a save through either class changes what the other reads. Every method returns null or
 * does nothing until init has received a non-null context.
 */
package com.cybelor.dealer.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybelor.dealer.entity.EtcCarInfo;
import com.cybelor.dealer.entity.EtcUserInfo;

public class EtcPreferences {
	
	private static SharedPreferences prefs;

	public static void init(Context context) {
		if (context == null) {
			return;
		}
		prefs = context.getSharedPreferences("dealer_etc_preferences", Context.MODE_PRIVATE);
	}

	
	public static EtcCarInfo getEtcCarInfo() {
		if (prefs == null) {
			return null;
		}
		// Missing keys read as "" and 0, so a never-saved vehicle comes back as an object with an
		// empty plate and zero codes, not as null.
		String vehiclePlate = prefs.getString("vehiclePlate", "");
		int vehiclePlateColor = prefs.getInt("vehiclePlateColor", 0);
		int vehicleType = prefs.getInt("vehicleType", 0);
		
		EtcCarInfo info = new EtcCarInfo();
		info.vehiclePlate = vehiclePlate;
		info.vehiclePlateColor = vehiclePlateColor;
		info.vehicleType = vehicleType;
		return info;
	}
	
	public static void saveEtcCarInfo(String vehiclePlate, int vehiclePlateColor, int vehicleType) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("vehiclePlate", vehiclePlate);
		editor.putInt("vehiclePlateColor", vehiclePlateColor);
		editor.putInt("vehicleType", vehicleType);
		editor.commit();
	}
	
	public static EtcUserInfo getEtcUserInfo() {
		if (prefs == null) {
			return null;
		}
		
		int idType = prefs.getInt("idType", 0);
		String idNum = prefs.getString("idNum", "");
		
		// A new object is built on each call; changing it does not change storage.
		EtcUserInfo info = new EtcUserInfo();
		info.idType = idType;
		info.idNum =idNum;
		return info;
	}
	public static void saveEtcUserInfo(int idType,String idNum) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("idType", idType);
		editor.putString("idNum", idNum);
		editor.commit();
	}
	
	
	
}
