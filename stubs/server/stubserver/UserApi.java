package stubserver;

import org.json.JSONArray;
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
    private static final java.util.Random RANDOM = new java.util.Random();

    private UserApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("User/Login", call -> login(call, st));
        s.register("User/GetSMSCode", call -> smsCode(call, st));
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
     * Body {"Phone", "Type"}: 0 registering (the phone must be free), 1 login password and 3 pay
     * password (the phone must belong to an account), 2 adding a bank card. Issues a new 6-digit
     * code, kept in collection "smsCodes" ({Phone, Type, Code}) until checkSmsCode takes it.
     */
    private static Object smsCode(Call call, Store st) throws ApiError, JSONException {
        String phone = call.body().optString("Phone", "").trim();
        int type = call.body().optInt("Type", 0);
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        boolean taken = st.find("users", "UserName", phone) != null;
        if (type == 0 && taken) {
            throw new ApiError("该手机号已注册");
        }
        if ((type == 1 || type == 3) && !taken) {
            throw new ApiError("该手机号未注册");
        }
        synchronized (st) {
            JSONArray codes = st.list("smsCodes");
            for (int i = codes.length() - 1; i >= 0; i--) {
                JSONObject c = codes.getJSONObject(i);
                if (phone.equals(c.optString("Phone")) && type == c.optInt("Type")) {
                    codes.remove(i);
                }
            }
            JSONObject code = new JSONObject();
            code.put("Phone", phone);
            code.put("Type", type);
            code.put("Code", String.format("%06d", RANDOM.nextInt(1000000)));
            st.add("smsCodes", code);
        }
        return null;
    }

    /** Takes the code issued to the phone for that type; a wrong or missing code is refused. */
    public static void checkSmsCode(Store st, String phone, int type, String code) throws ApiError, JSONException {
        synchronized (st) {
            JSONArray codes = st.list("smsCodes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject c = codes.getJSONObject(i);
                if (phone.equals(c.optString("Phone")) && type == c.optInt("Type")
                        && c.optString("Code").equals(code)) {
                    codes.remove(i);
                    return;
                }
            }
        }
        throw new ApiError("验证码错误");
    }

    /** The Pid of the account whose business a user does: a sub-account works for its main account. */
    public static String mainPid(JSONObject user) {
        String main = user.optString("MainUserPid", "");
        return main.isEmpty() ? user.optString("Pid", "") : main;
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
