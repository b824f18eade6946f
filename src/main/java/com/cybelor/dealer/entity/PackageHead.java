/*
 * Request header for communication packages, with five string fields that start with defaults:
 * client type "1", version "1.1" and the rest empty. It can be built from values or read from a
 * JSON object. It can be written back as a JSON object or as a string. Reading and writing use the
 * same keys, ClientType, ClientSID, UserPid, UserToken and ClientVersion, so a header written out
 * can be parsed again.
 */
package com.cybelor.dealer.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信包Head
 */
public class PackageHead {
    public String mClientType = "1"; // 客户端类型

    public String mClientSID = ""; // 客户端手机型号

    public String mUserPid = ""; // 用户Pid

    public String mUserToken = ""; // 用户登录Token

    public String mClientVersion = "1.1"; // 客户端版本号

    public PackageHead() {
    }

    public PackageHead(String clientType, String clientSID, String userPid, String userToken, String clientVersion) {
        this.mClientType = clientType;
        this.mClientSID = clientSID;
        this.mUserPid = userPid;
        this.mUserToken = userToken;
        this.mClientVersion = clientVersion;
    }

    /**
     * Keys are read in order, and the first missing key throws and stops the rest. For example,
     * JSON without UserPid keeps the parsed ClientType and ClientSID, but UserPid, UserToken and
     * ClientVersion stay "", "" and "1.1".
     */
    public PackageHead(JSONObject json) {
        try {
            mClientType = json.getString("ClientType");
            mClientSID = json.getString("ClientSID");
            mUserPid = json.getString("UserPid");
            mUserToken = json.getString("UserToken");
            mClientVersion = json.getString("ClientVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same object as getJsonObject and returns its text. With org.json put, a null
     * field leaves its key out.
     */
    public String getJsonStr() {
        JSONObject json = new JSONObject();

        try {
            json.put("ClientType", mClientType);
            json.put("ClientSID", mClientSID);
            json.put("UserPid", mUserPid);
            json.put("UserToken", mUserToken);
            json.put("ClientVersion", mClientVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Builds a new JSONObject on each call, so changes to the result do not touch this header.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();

        try {
            json.put("ClientType", mClientType);
            json.put("ClientSID", mClientSID);
            json.put("UserPid", mUserPid);
            json.put("UserToken", mUserToken);
            json.put("ClientVersion", mClientVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
