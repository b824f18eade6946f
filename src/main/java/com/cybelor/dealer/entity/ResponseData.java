/*
 * Parses a response string into a Head object and a Body. The Body may hold either a JSON object
 * or a JSON array. Both come back as Object from getHeader and getContent, so callers cast them to
 * the type they expect.
 */
package com.cybelor.dealer.entity;

import com.cybelor.dealer.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {
    public static final String PROPERTY_KEY_HEADER = "Head";
    public static final String PROPERTY_KEY_CONTENT = "Body";

    /** 头 */
    private Object mHeader;

    /** 内容 */
    private Object mContent;

    public void loadFromString(String responseData) {
        // Text that is not valid JSON leaves both fields as they were, which is null on a fresh
        // instance.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            mHeader = JsonHelper.getJsonObject(jsonObject, PROPERTY_KEY_HEADER);
            mContent = JsonHelper.getJsonObject(jsonObject, PROPERTY_KEY_CONTENT);

            // The Body is first looked up as an object. Only when that yields null is it looked up
            // as an array.
            if (mContent == null) {
                mContent = JsonHelper.getJsonArray(jsonObject, PROPERTY_KEY_CONTENT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getHeader() {
        return mHeader;
    }

    public Object getContent() {
        return mContent;
    }
}
