/*
 * Builds a request object holding the head under Head and the body under Body; JSON errors are
 * printed, not thrown.
 */
package com.cybelor.dealer.net;

import com.cybelor.dealer.entity.PackageHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按照协议生成请求JSON数据
 */
public class RequestPacker {

    /**
     * 根据传入的头和身体拼出请求数据
     * 
     * @param head 消息头
     * @param body 消息体
     * @return 请求数据
     */
    public static JSONObject packRequest(PackageHead head, JSONObject body) {

        JSONObject requestJson = new JSONObject();
        try {
            // A null head throws NullPointerException here, outside the JSONException catch.
            requestJson.put("Head", head.getJsonObject());
            requestJson.put("Body", body);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return requestJson;
    }
}
