/*
 * Response header holding an error code and a message. The code starts at -1 and the message
 * empty, until they are set by a constructor, a setter or parsing. Parsing and both writers use
 * the keys ErrorCode and Msg.
 */
package com.cybelor.dealer.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageResponseHead {
	private int mErrorCode = -1;
	private String mMsg = "";

	public PackageResponseHead() {
	}

	public PackageResponseHead(int errorCode, String msg) {
		this.mErrorCode = errorCode;
		this.mMsg = msg;
	}

	/**
	 * A null JSON keeps the defaults of -1 and "". A missing ErrorCode also skips Msg. If only Msg
	 * is missing, the parsed code is kept and the message stays empty.
	 */
	public PackageResponseHead(JSONObject json) {
		if (json == null)
			return;
		try {
			mErrorCode = json.getInt("ErrorCode");
			mMsg = json.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getJsonStr() {
		JSONObject json = new JSONObject();

		try {
			json.put("ErrorCode", mErrorCode);
			json.put("Msg", mMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public JSONObject getJsonObject() {
		JSONObject json = new JSONObject();

		try {
			json.put("ErrorCode", mErrorCode);
			json.put("Msg", mMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public int getmErrorCode() {
		return mErrorCode;
	}

	public void setmErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public String getmMsg() {
		return mMsg;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}
}
