package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Merchant applications (page/apply, the Proxy/* paths), part of area "register".
 *
 * A dealer's user (main or sub account) applies for a new merchant; the application belongs to
 * the dealer (OwnerPid: the main account) and its main account reviews it: passes it with a dealer
 * type, a rebate plan and a merchant code, or rejects it with a reason.
 *
 * Seed collection "applications": {Pid, OwnerPid, SubmitterPid (the user who applied), Status
 * (0 under review, 1 passed, 2 rejected), RejectedReason, CreateTime, and the submitted
 * entity/CorpInfo keys: CorpName, LegalPerson, Executive, Phone, LicenseNo, LicenseType,
 * BusinessScope (a "businessScopes" Type), Type (a "saleModels" Type), CorpAddr (AddressInfo),
 * StoreImg, BusinessLicenseImg, TaxLicenseImg, CorpCodeImg (urls, or paths under
 * stubs/server/web/), BankInfo (entity/BankCardInfo); once passed also Code, TypePid, RebatePid}.
 * Seed collections "businessScopes" and "saleModels": entity/TypeText {Type, Text}.
 * Seed collections "proxyTypes" (entity/TypeInfo {PID, Name, Letter, ModeInfo}) and "proxyRebates"
 * (entity/RebateInfo {PID, Name, ModeInfo}), ModeInfo a list of entity/ProModelInfo {Model, Money}.
 */
public final class RegisterProxyApi {
    private RegisterProxyApi() {
    }

    static void register(StubServer s, final Store st) {
        // bare arrays of TypeText (ApplyPage1Fragment reads JsonParser.parseList(TypeText.class, data))
        s.register("Proxy/GetBusinessScope", call -> {
            call.user();
            return st.list("businessScopes");
        });
        s.register("Proxy/GetSaleModel", call -> {
            call.user();
            return st.list("saleModels");
        });
        s.register("Proxy/CommitCorpInfo", call -> commit(call, st));
        s.register("Proxy/GetApplyInfoList", call -> list(call, st));
        s.register("Proxy/GetApplyDetailInfo", call -> detail(call, st));
        s.register("Proxy/GetTypeRebate", call -> typeRebate(call, st));
        s.register("Proxy/VerifyApplyInfo", call -> verify(call, st));
    }

    /**
     * Body {"Data": entity/CorpInfo, "BankInfo": entity/BankCardInfo} (page/apply
     * BankFillCardFragment). Keeps a new application under review; answers {"Pid"}.
     */
    private static Object commit(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        JSONObject data = call.body().optJSONObject("Data");
        JSONObject bank = call.body().optJSONObject("BankInfo");
        if (data == null || data.optString("CorpName", "").trim().isEmpty()) {
            throw new ApiError("请输入公司名称");
        }
        String licenseNo = data.optString("LicenseNo", "").trim();
        if (licenseNo.isEmpty()) {
            throw new ApiError("请输入营业执照编号");
        }
        if (data.optString("StoreImg", "").isEmpty()) {
            throw new ApiError("请上传门面照片");
        }
        if (data.optString("BusinessLicenseImg", "").isEmpty()) {
            throw new ApiError("请上传营业执照照片");
        }
        if (bank == null || bank.optString("CardNum", "").isEmpty() || bank.optString("BankPid", "").isEmpty()) {
            throw new ApiError("请填写银行卡信息");
        }
        synchronized (st) {
            JSONArray all = st.list("applications");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (licenseNo.equals(a.optString("LicenseNo")) && a.optInt("Status") != 2) {
                    throw new ApiError("该营业执照已提交过申请");
                }
            }
            JSONObject app = new JSONObject(data.toString());
            app.put("Pid", st.nextId("AP"));
            app.put("OwnerPid", UserApi.mainPid(user));
            app.put("SubmitterPid", user.getString("Pid"));
            app.put("Status", 0);
            app.put("RejectedReason", "");
            app.put("CreateTime", Store.now());
            app.put("BankInfo", bank);
            st.add("applications", app);
            JSONObject o = new JSONObject();
            o.put("Pid", app.getString("Pid"));
            return o;
        }
    }

    /**
     * Body {"Type": -1 all or a Status, "Start", "Length", "SearchKeyWords", "IsVerify"}
     * (MerchantListActivity). IsVerify false: the caller's own applications; true: the
     * applications of the dealer that its main account reviews. Newest first, matched on the
     * company, the executive or the phone; answers the page as a bare array of ApplyInfo.
     */
    private static Object list(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        JSONObject body = call.body();
        boolean verify = body.optBoolean("IsVerify", false);
        if (verify && !user.optBoolean("IsMainUser", false)) {
            throw new ApiError("子账号无审核权限");
        }
        int status = body.optInt("Type", -1);
        String words = body.optString("SearchKeyWords", "").trim();
        JSONArray found = new JSONArray();
        synchronized (st) {
            JSONArray all = st.list("applications");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject a = all.getJSONObject(i);
                boolean mine = verify ? user.getString("Pid").equals(a.optString("OwnerPid"))
                        : user.getString("Pid").equals(a.optString("SubmitterPid"));
                if (!mine || (status != -1 && a.optInt("Status") != status)) {
                    continue;
                }
                if (!words.isEmpty() && !a.optString("CorpName").contains(words)
                        && !a.optString("Executive").contains(words) && !a.optString("Phone").contains(words)) {
                    continue;
                }
                found.put(summary(a));
            }
        }
        return Paging.page(found, body);
    }

    /**
     * Body {"Pid"} (MerchantDetailActivity). Answers {"ApplyDetail": ApplyDetailInfo (CorpAddr as
     * one line, BusinessScope and SaleType as their texts, images as urls), "BankInfo"}.
     */
    private static Object detail(Call call, Store st) throws ApiError, JSONException {
        JSONObject app = visible(call, st);
        JSONObject d = summary(app);
        d.put("LicenseNo", app.optString("LicenseNo"));
        d.put("LicenseType", app.optInt("LicenseType"));
        d.put("BusinessScope", text(st, "businessScopes", app.optInt("BusinessScope", -1)));
        d.put("SaleType", text(st, "saleModels", app.optInt("Type", -1)));
        for (String key : new String[]{"StoreImg", "BusinessLicenseImg", "TaxLicenseImg", "CorpCodeImg"}) {
            String img = app.optString(key, "");
            d.put(key, img.isEmpty() || img.startsWith("http") ? img : call.webUrl(img));
        }
        JSONObject addr = app.optJSONObject("CorpAddr");
        d.put("CorpAddr", addr == null ? "" : addr.optString("ProvinceName") + addr.optString("CityName")
                + addr.optString("AreaName") + addr.optString("DetailAddress"));
        JSONObject o = new JSONObject();
        o.put("ApplyDetail", d);
        o.put("BankInfo", app.optJSONObject("BankInfo") == null ? new JSONObject() : app.getJSONObject("BankInfo"));
        return o;
    }

    /**
     * No body (MerchantPassActivity). Answers entity/TypeRebate: the dealer types and rebate
     * plans, and "Code", the next free merchant number (its type's Letter goes in front of it).
     */
    private static Object typeRebate(Call call, Store st) throws ApiError, JSONException {
        reviewer(call);
        int passed = 0;
        synchronized (st) {
            JSONArray all = st.list("applications");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optInt("Status") == 1) {
                    passed++;
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("Code", String.format("%05d", passed + 1));
        o.put("Type", st.list("proxyTypes"));
        o.put("Rebate", st.list("proxyRebates"));
        return o;
    }

    /**
     * Body {"Pid", "Result": 0 pass (with "Code", "TypePid", "RebatePid") or 1 reject (with
     * "Reason")} (MerchantPassActivity, MerchantDetailActivity). Only the dealer's main account
     * reviews, and only an application still under review. Answers {"msg": ""}.
     */
    private static Object verify(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = reviewer(call);
        JSONObject body = call.body();
        synchronized (st) {
            JSONObject app = st.find("applications", "Pid", body.optString("Pid", ""));
            if (app == null || !user.getString("Pid").equals(app.optString("OwnerPid"))) {
                throw new ApiError("申请不存在");
            }
            if (app.optInt("Status") != 0) {
                throw new ApiError("该申请已审核");
            }
            int result = body.optInt("Result", -1);
            if (result == 1) {
                String reason = body.optString("Reason", "").trim();
                if (reason.isEmpty()) {
                    throw new ApiError("请填写驳回原因");
                }
                app.put("Status", 2);
                app.put("RejectedReason", reason);
            } else if (result == 0) {
                String code = body.optString("Code", "").trim();
                if (st.find("proxyTypes", "PID", body.optString("TypePid", "")) == null) {
                    throw new ApiError("请选择经销商类型");
                }
                if (st.find("proxyRebates", "PID", body.optString("RebatePid", "")) == null) {
                    throw new ApiError("请选择返利方案");
                }
                if (code.isEmpty() || st.find("applications", "Code", code) != null) {
                    throw new ApiError("该编码已被使用");
                }
                app.put("Status", 1);
                app.put("Code", code);
                app.put("TypePid", body.getString("TypePid"));
                app.put("RebatePid", body.getString("RebatePid"));
            } else {
                throw new ApiError("审核结果有误");
            }
        }
        JSONObject o = new JSONObject();
        o.put("msg", "");
        return o;
    }

    /** The caller, when it is a main account (only they review applications). */
    private static JSONObject reviewer(Call call) throws ApiError {
        JSONObject user = call.user();
        if (!user.optBoolean("IsMainUser", false)) {
            throw new ApiError("子账号无审核权限");
        }
        return user;
    }

    /** The application the body's Pid names, when the caller submitted it or its dealer owns it. */
    private static JSONObject visible(Call call, Store st) throws ApiError {
        JSONObject user = call.user();
        JSONObject app = st.find("applications", "Pid", call.body().optString("Pid", ""));
        if (app == null || !(user.optString("Pid").equals(app.optString("SubmitterPid"))
                || (user.optBoolean("IsMainUser", false) && user.optString("Pid").equals(app.optString("OwnerPid"))))) {
            throw new ApiError("申请不存在");
        }
        return app;
    }

    /** An application as entity/ApplyInfo. */
    private static JSONObject summary(JSONObject a) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"Pid", "CorpName", "LegalPerson", "Executive", "Phone", "RejectedReason"}) {
            o.put(key, a.optString(key, ""));
        }
        o.put("Status", a.optInt("Status"));
        return o;
    }

    private static String text(Store st, String collection, int type) {
        JSONObject t = st.find(collection, "Type", type);
        return t == null ? "" : t.optString("Text", "");
    }
}
