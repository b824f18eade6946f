/*
 * Checks how ResponseData splits a raw reply into Head and Body, how the head becomes an
 * ErrorInfo, and how JsonParser maps bodies to entities and back. An ErrorCode of 10000 yields no
 * ErrorInfo, while 10001 yields one carrying the code and the message. A body may be an object or
 * an array, and nested arrays map to nested lists.
 */
package com.cybelor.dealer.entity;

import com.cybelor.dealer.exception.ErrorInfo;
import com.cybelor.dealer.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The response envelope and the JSON mapping (keys are the field names without their leading m). */
@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

    @Test
    public void objectBodyMapsToAnEntity() throws Exception {
        ResponseData data = new ResponseData();
        data.loadFromString("{\"Head\":{\"ErrorCode\":10000,\"Msg\":\"\"},"
                + "\"Body\":{\"Pid\":\"U1\",\"UserToken\":\"t\",\"IsMainUser\":false,\"CheckStatus\":\"3\",\"CheckMsg\":\"x\"}}");

        // A head with ErrorCode 10000 produces no ErrorInfo.
        assertNull(ErrorInfo.fromResponseHead(new PackageResponseHead((JSONObject) data.getHeader())));
        UserInfo user = JsonParser.parseObject(UserInfo.class, (JSONObject) data.getContent());
        assertEquals("U1", user.mPid);
        assertEquals(Boolean.FALSE, user.mIsMainUser);
        // CheckStatus arrives as the string "3" and is mapped to the int 3. Phone is absent from
        // the body and comes out as an empty string rather than null.
        assertEquals(3, user.mCheckStatus);
        assertEquals("", user.mPhone);
    }

    @Test
    public void arrayBodyMapsToAListWithNestedLists() throws Exception {
        ResponseData data = new ResponseData();
        data.loadFromString("{\"Head\":{\"ErrorCode\":10000,\"Msg\":\"\"},\"Body\":["
                + "{\"ProvincePid\":\"44\",\"ProvinceName\":\"广东省\",\"Cities\":["
                + "{\"CityPid\":\"4403\",\"CityName\":\"深圳市\",\"Areas\":[{\"AreaPid\":\"440304\",\"AreaName\":\"福田区\"}]}]},"
                + "{\"ProvincePid\":\"11\",\"ProvinceName\":\"北京市\",\"Cities\":[]}]}");

        assertTrue(data.getContent() instanceof JSONArray);
        // parseList maps each array element down to the areas inside each city, and an empty
        // Cities array gives an empty list rather than null.
        List<ProvinceInfo> provinces = JsonParser.parseList(ProvinceInfo.class, data.getContent());
        assertEquals(2, provinces.size());
        CityInfo city = provinces.get(0).getmCities().get(0);
        assertEquals("深圳市", city.getmCityName());
        assertEquals("福田区", city.getmAreas().get(0).getmAreaName());
        assertEquals(0, provinces.get(1).getmCities().size());
    }

    @Test
    public void errorHeadBecomesAnErrorInfo() {
        ResponseData data = new ResponseData();
        data.loadFromString("{\"Head\":{\"ErrorCode\":10001,\"Msg\":\"用户名或密码错误\"},\"Body\":{}}");

        ErrorInfo error = ErrorInfo.fromResponseHead(new PackageResponseHead((JSONObject) data.getHeader()));
        assertEquals(10001, error.getErrcode());
        assertEquals("用户名或密码错误", error.getUserMsg());
    }

    @Test
    public void entityToJsonUsesTheKeysWithoutTheLeadingM() throws Exception {
        // toJson writes mUserName under the key UserName, and parseObject reads it back into the
        // same field.
        CacheUserLoginInfo info = new CacheUserLoginInfo("13800138001", "");
        JSONObject json = JsonParser.toJson(info);
        assertEquals("13800138001", json.getString("UserName"));
        CacheUserLoginInfo back = JsonParser.parseObject(CacheUserLoginInfo.class, json);
        assertEquals("13800138001", back.getmUserName());
    }
}
