package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC cards (page/etc). Only the steps that run without the Bluetooth card reader are served: the
 * reader's UUIDs (com.zj.transmission.BleTransmitter) and card commands (page/etc/EtcCardReader)
 * are blank in the code, so every other ETC request is sent from a screen, or a part of one, that
 * stops at the reader before it is sent (see the README).
 *
 * Seed collection "etcQtUsers": the QianT card holders already registered {userId, userType (1
 * person, 2 company), name, idType (101-106 person, 201-206 company, as QianTUserInfoActivity's
 * pickers code them), idNum}.
 */
public final class EtcApi {
    private EtcApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("etc/OCETCQTUserQuery", call -> qtUserQuery(call, st));
    }

    /**
     * Body {idType, idNum, name} (QianTUserInfoActivity). Answers {"User": {"userId"}} for the
     * holder registered with that id type and number, {} for a new one. A registered id under
     * another name is refused.
     */
    private static Object qtUserQuery(Call call, Store st) throws ApiError, JSONException {
        call.user();
        JSONObject b = call.body();
        String idNum = b.optString("idNum", "").trim();
        JSONObject o = new JSONObject();
        JSONArray holders = st.findAll("etcQtUsers", "idNum", idNum);
        for (int i = 0; i < holders.length(); i++) {
            JSONObject h = holders.getJSONObject(i);
            if (h.optInt("idType") != b.optInt("idType")) {
                continue;
            }
            if (!h.optString("name").equals(b.optString("name", "").trim())) {
                throw new ApiError("证件号码已登记在其他用户名下");
            }
            JSONObject user = new JSONObject();
            user.put("userId", h.optString("userId"));
            o.put("User", user);
        }
        return o;
    }
}
