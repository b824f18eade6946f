/*
 * Stores one vehicle's plate, plate color, type, model and an operation value in
 * dealer_etc_preferences. EtcPreferences uses the same file, so both classes read and write the
 * shared plate, color and type keys. Methods return null or do nothing until init gets a non-null
 * context.
 */
package com.cybelor.dealer.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybelor.dealer.entity.QianTCarInfo;

public class VehiclePreferences {
	private static SharedPreferences prefs;


	public static void init(Context context) {
		if (context == null) {
			return;
		}
		prefs = context.getSharedPreferences("dealer_etc_preferences", Context.MODE_PRIVATE);
	}

	
	public static QianTCarInfo getVehicle() {
		if (prefs == null) {
			return null;
		}
		// Missing keys read as "" or 0. Unlike the others, an absent plate color comes back as "",
		// so an unsaved color differs from a saved 0, and a saved 2 reads back as "2".
		String vehiclePlate = prefs.getString("vehiclePlate", "");
		// the plate color is stored as an int
		String vehiclePlateColor = prefs.contains("vehiclePlateColor")
				? String.valueOf(prefs.getInt("vehiclePlateColor", 0)) : "";
		int vehicleType = prefs.getInt("vehicleType", 0);
		String vehicleModel = prefs.getString("vehicleModel", "");
		int operation = prefs.getInt("operation", 0);
		QianTCarInfo info = new QianTCarInfo();
		info.vehiclePlate = vehiclePlate;
		info.vehiclePlateColor = vehiclePlateColor;
		info.vehicleType = vehicleType;
		info.vehicleModel = vehicleModel;
		info.operation = operation;
		return info;
	}
	
	/**
	 * Writes all five values in one commit, overwriting the plate, color and type that
	 * EtcPreferences also reads.
	 */
	public static void saveVehicle(String vehiclePlate, int vehiclePlateColor, int vehicleType, String vehicleModel, int operation) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("vehiclePlate", vehiclePlate);
		editor.putInt("vehiclePlateColor", vehiclePlateColor);
		editor.putInt("vehicleType", vehicleType);
		editor.putString("vehicleModel", vehicleModel);
		editor.putInt("operation", operation);
		editor.commit();
	}
}
