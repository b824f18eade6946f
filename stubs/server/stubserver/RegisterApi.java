package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area "register" of the stand-in backend: a new account (User/Register), its company
 * information for review (User/CommitCorpInfo) and a forgotten login password
 * (User/ResetPassword); the merchant applications (Proxy/*) are in RegisterProxyApi.
 *
 * A new account is a main account in "users" (the shape of the seed users) with CheckStatus 0:
 * LoginActivity then sends it to RegCompanyInfoActivity. Committing the company information puts
 * it under review (CheckStatus 1, with CheckMsg); the platform's verdict (2 passed, 3 refused with
 * the reason in CheckMsg) is set on the record outside the app.
 */
public final class RegisterApi {
    /** The message an account under review shows (RegCompanyInfoActivity's status page). */
    static final String UNDER_REVIEW = "资料已提交，正在审核中，请耐心等待";

    private RegisterApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("User/Register", call -> register(call, st));
        s.register("User/CommitCorpInfo", call -> commitCorpInfo(call, st));
        s.register("User/ResetPassword", call -> resetPassword(call, st));
        RegisterProxyApi.register(s, st);
    }

    /**
     * Body {"UserName": the phone, "Password", "SMSCode": the code User/GetSMSCode issued for
     * Type 0} (register/RegisterActivity). Answers the new account as UserInfo with a live token.
     */
    private static Object register(Call call, Store st) throws ApiError, JSONException {
        String phone = call.body().optString("UserName", "").trim();
        String password = call.body().optString("Password", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (password.length() < 6) {
            throw new ApiError("密码至少6位");
        }
        JSONObject user;
        synchronized (st) {
            if (st.find("users", "UserName", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            UserApi.checkSmsCode(st, phone, 0, call.body().optString("SMSCode", "").trim());
            user = new JSONObject();
            user.put("Pid", st.nextId("U"));
            user.put("UserName", phone);
            user.put("Password", password);
            user.put("Phone", phone);
            user.put("CustomerName", "");
            user.put("Avatar", "");
            user.put("IsMainUser", true);
            user.put("Level", 1);
            user.put("IsEnable", true);
            user.put("CheckStatus", 0);
            user.put("CheckMsg", "");
            user.put("PayPassword", "");
            user.put("CashBalance", 0.0);
            user.put("CreditLimit", 0.0);
            user.put("CreditUsed", 0.0);
            st.add("users", user);
        }
        return UserApi.userInfo(user, st.newSession(user.getString("Pid")));
    }

    /**
     * Body {"Data": entity/CorpInfo} (RegCompanyInfoActivity; Data.CorpAddr is an AddressInfo,
     * the licence images are the urls S3Uploader gave). The caller's own main account, not yet
     * reviewed or refused, keeps it as its Corp and goes under review. Answers {"Msg"}.
     */
    private static Object commitCorpInfo(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        JSONObject data = call.body().optJSONObject("Data");
        if (!user.optBoolean("IsMainUser", false)) {
            throw new ApiError("子账号无需提交企业资料");
        }
        int status = user.optInt("CheckStatus", 0);
        if (status == 1) {
            throw new ApiError("资料正在审核中，请勿重复提交");
        }
        if (status == 2) {
            throw new ApiError("资料已审核通过");
        }
        if (data == null || data.optString("CorpName", "").trim().isEmpty()) {
            throw new ApiError("请输入公司名称");
        }
        if (data.optString("Phone", "").trim().isEmpty()) {
            throw new ApiError("请输入联系方式");
        }
        JSONObject addr = data.optJSONObject("CorpAddr");
        if (addr == null || addr.optString("ProvinceName", "").isEmpty()) {
            throw new ApiError("请选择所在地区");
        }
        if (data.optString("BusinessLicenseImg", "").isEmpty()) {
            throw new ApiError("请上传营业执照");
        }
        if (data.optInt("LicenseType", 0) == 1 && (data.optString("TaxLicenseImg", "").isEmpty()
                || data.optString("CorpCodeImg", "").isEmpty())) {
            throw new ApiError("请上传税务登记证和组织机构代码证");
        }
        synchronized (st) {
            JSONObject corp = new JSONObject(data.toString());
            JSONObject old = user.optJSONObject("Corp");
            corp.put("Pid", old != null && !old.optString("Pid", "").isEmpty()
                    ? old.getString("Pid") : st.nextId("C"));
            user.put("Corp", corp);
            user.put("CheckStatus", 1);
            user.put("CheckMsg", UNDER_REVIEW);
        }
        JSONObject o = new JSONObject();
        o.put("Msg", UNDER_REVIEW);
        return o;
    }

    /**
     * Body {"UserPhone", "SMSCode": the code issued for Type 1, "NewPwd"}
     * (register/ForgotPasswordActivity): the account logging in with that phone gets the new
     * password; the old one no longer logs in.
     */
    private static Object resetPassword(Call call, Store st) throws ApiError, JSONException {
        String phone = call.body().optString("UserPhone", "").trim();
        String password = call.body().optString("NewPwd", "");
        synchronized (st) {
            JSONObject user = st.find("users", "UserName", phone);
            if (user == null) {
                throw new ApiError("该手机号未注册");
            }
            if (password.length() < 6) {
                throw new ApiError("密码至少6位");
            }
            UserApi.checkSmsCode(st, phone, 1, call.body().optString("SMSCode", "").trim());
            user.put("Password", password);
        }
        return null;
    }
}
