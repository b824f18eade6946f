package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area "User" of the stand-in backend: User/Login and User/Logout.
 *
 * Seed collection "users": one record per account, keyed as the app's entity/UserInfo without
 * the leading m (Pid, UserName, Phone, CustomerName, Avatar, IsMainUser, Level, IsEnable,
 * CheckStatus, CheckMsg), plus what only the server holds: Password, MainUserPid (a sub-account's
 * main account) and Corp (the company, keyed as entity/CorpInfo).
 * Passwords are kept in plain text because the app sends them so: page/LoginActivity puts the
 * typed text as "Password" (and register/RegisterActivity, ModifyPasswordActivity do the same);
 * nothing in the app hashes a password.
 */
public final class UserApi {
    private UserApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("User/Login", call -> login(call, st));
        s.register("User/Logout", call -> {
            // the app posts no Body and ignores the answer; the token stops being a session
            st.endSession(call.token());
            return null;
        });
    }

    /**
     * Body {"UserName", "Password"} (page/LoginActivity). Answers the account as UserInfo with a
     * new token, which stays a live session until User/Logout.
     */
    private static Object login(Call call, Store st) throws ApiError, JSONException {
        String userName = call.body().optString("UserName", "");
        String password = call.body().optString("Password", "");
        JSONObject user = st.find("users", "UserName", userName);
        if (user == null || !password.equals(user.optString("Password", null))) {
            throw new ApiError("用户名或密码错误");
        }
        if (!user.optBoolean("IsEnable", true)) {
            throw new ApiError("该账号已被停用，请联系主账号");
        }
        String token = st.newSession(user.getString("Pid"));
        return userInfo(user, token);
    }

    /**
     * A user record as the app reads entity/UserInfo: every data field of UserInfo as its key
     * without the leading m (isChecked is only the app's own list-selection flag, not data).
     */
    public static JSONObject userInfo(JSONObject user, String token) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("Pid", user.optString("Pid", ""));
        o.put("UserToken", token == null ? "" : token);
        o.put("UserName", user.optString("UserName", ""));
        o.put("Phone", user.optString("Phone", ""));
        o.put("CustomerName", user.optString("CustomerName", ""));
        o.put("Avatar", user.optString("Avatar", ""));
        o.put("IsMainUser", user.optBoolean("IsMainUser", false));
        o.put("Level", user.optInt("Level", 0));
        o.put("IsEnable", user.optBoolean("IsEnable", true));
        o.put("CheckStatus", user.optInt("CheckStatus", 0));
        o.put("CheckMsg", user.optString("CheckMsg", ""));
        return o;
    }
}
