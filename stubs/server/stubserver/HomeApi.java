package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area of the "users" group: Home's modules and ads, the avatar, passwords and the help documents
 * (sub-users and their permissions are in {@link UsersSubUserApi}).
 *
 * Seed collection "modules": the module catalogue of the whole app, in Home's sections, keyed as
 * entity/CatModInfo: {"CatName", "ModInfos": [{Pid, ModName, PageParam (util/PageNavigator's
 * format), Icon (the picture's path under stubs/server/web/, answered as ImgUrl), MainOnly (true:
 * a main account's own module, never granted to a sub-user)}]}.
 * Seed collection "userMods": {UserPid, ModPids} per sub-user: the modules granted to it (a main
 * account has every module).
 * Seed collection "ads": {Type, Img (path under web/), PageParam or Page (a web page under web/,
 * answered as its url)}.
 * Seed collection "helpDocs": {Title, Date, File (path under web/)}.
 */
public final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer s, final Store st) {
        // Body {"uiVersion"} (HomeActivity): {"ModInfos": [CatModInfo]} of the modules the user may use
        s.register("User/GetHomeModInfo", call -> modInfos(call, st, granted(st, call.user())));
        s.register("Common/GetAdActivityList", call -> ads(call, st));
        s.register("User/UploadAvatar", call -> uploadAvatar(call));
        s.register("User/ModifyPassword", call -> modifyPassword(call, "Password", call.user()));
        s.register("User/ModifyPayPwd", call -> modifyPassword(call, "PayPassword", mainUser(st, call.user())));
        s.register("User/GetMainUserPhone", call -> {
            JSONObject o = new JSONObject();
            o.put("Phone", mainUser(st, call.user()).optString("Phone", ""));
            return o;
        });
        s.register("User/ResetPayPwd", call -> resetPayPwd(call, st));
        s.register("Help/GetDocList", call -> docList(call, st));
        UsersSubUserApi.register(s, st);
    }

    /** The main account a user works for (itself for a main account). */
    static JSONObject mainUser(Store st, JSONObject user) throws ApiError {
        JSONObject main = st.find("users", "Pid", UserApi.mainPid(user));
        if (main == null) {
            throw new ApiError("主账号不存在");
        }
        return main;
    }

    /** The Pids of the modules a user may use: every module for a main account, its grants for a sub-user. */
    static JSONArray granted(Store st, JSONObject user) {
        if (user.optBoolean("IsMainUser", false)) {
            return null;
        }
        JSONObject grants = st.find("userMods", "UserPid", user.optString("Pid"));
        return grants == null ? new JSONArray() : grants.optJSONArray("ModPids");
    }

    /**
     * {"ModInfos": [CatModInfo]}: the catalogue's sections with the modules whose Pid is in pids
     * (all when pids is null; a sub-user's never include MainOnly ones), sections left empty
     * left out.
     */
    static JSONObject modInfos(Call call, Store st, JSONArray pids) throws JSONException {
        JSONArray sections = st.list("modules");
        JSONArray out = new JSONArray();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray mods = section.getJSONArray("ModInfos");
            JSONArray kept = new JSONArray();
            for (int j = 0; j < mods.length(); j++) {
                JSONObject mod = mods.getJSONObject(j);
                if (pids != null && (mod.optBoolean("MainOnly", false) || !contains(pids, mod.optString("Pid")))) {
                    continue;
                }
                JSONObject m = new JSONObject();
                m.put("Pid", mod.optString("Pid"));
                m.put("ModName", mod.optString("ModName"));
                m.put("ImgUrl", mod.optString("Icon").isEmpty() ? "" : call.webUrl(mod.optString("Icon")));
                m.put("PageParam", mod.optString("PageParam"));
                kept.put(m);
            }
            if (kept.length() > 0) {
                JSONObject cat = new JSONObject();
                cat.put("CatName", section.optString("CatName"));
                cat.put("ModInfos", kept);
                out.put(cat);
            }
        }
        JSONObject o = new JSONObject();
        o.put("ModInfos", out);
        return o;
    }

    static boolean contains(JSONArray values, String value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (value.equals(values.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Body {"Type"} (HomeActivity sends 0): {"Data": [AdActivityInfo {ImgUrl, PageParam}]}. */
    private static Object ads(Call call, Store st) throws JSONException {
        JSONArray ads = st.findAll("ads", "Type", call.body().optInt("Type", 0));
        JSONArray out = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            JSONObject o = new JSONObject();
            o.put("ImgUrl", call.webUrl(ad.optString("Img")));
            o.put("PageParam", ad.has("Page") ? call.webUrl(ad.getString("Page")) : ad.optString("PageParam"));
            out.put(o);
        }
        return CommonApi.data(out);
    }

    /** Body {"ImgUrl"}: the url util/S3Uploader gave the uploaded picture becomes the user's Avatar. */
    private static Object uploadAvatar(Call call) throws ApiError, JSONException {
        JSONObject user = call.user();
        String url = call.body().optString("ImgUrl", "").trim();
        if (url.isEmpty()) {
            throw new ApiError("头像地址为空");
        }
        user.put("Avatar", url);
        return null;
    }

    /** Body {"OldPwd", "NewPwd"} (ModifyPasswordActivity): the old one must match the record's key. */
    private static Object modifyPassword(Call call, String key, JSONObject record) throws ApiError, JSONException {
        String oldPwd = call.body().optString("OldPwd", "");
        String newPwd = call.body().optString("NewPwd", "");
        if (!oldPwd.equals(record.optString(key, null))) {
            throw new ApiError("原密码错误");
        }
        if (newPwd.length() < 6) {
            throw new ApiError("新密码至少6位");
        }
        record.put(key, newPwd);
        return null;
    }

    /**
     * Body {"UserPhone", "SMSCode", "NewPwd"} (ForgotPayPasswordActivity): the main account's phone
     * and the type-3 code User/GetSMSCode sent to it set a new pay password.
     */
    private static Object resetPayPwd(Call call, Store st) throws ApiError, JSONException {
        JSONObject main = mainUser(st, call.user());
        String phone = call.body().optString("UserPhone", "");
        String newPwd = call.body().optString("NewPwd", "");
        if (!phone.equals(main.optString("Phone"))) {
            throw new ApiError("手机号与主账号不符");
        }
        if (newPwd.length() < 6) {
            throw new ApiError("新密码至少6位");
        }
        UserApi.checkSmsCode(st, phone, 3, call.body().optString("SMSCode", ""));
        main.put("PayPassword", newPwd);
        return null;
    }

    /**
     * Body {"Start", "Length", "SearchKeyWords"} (HelpDocActivity): {"Docs": [HelpDoc {Title, Date,
     * DocUrl}]}, the documents whose title holds the keywords, one page of them.
     */
    private static Object docList(Call call, Store st) throws JSONException {
        String keywords = call.body().optString("SearchKeyWords", "").trim();
        JSONArray docs = st.list("helpDocs");
        JSONArray all = new JSONArray();
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            if (doc.optString("Title").contains(keywords)) {
                JSONObject o = new JSONObject();
                o.put("Title", doc.optString("Title"));
                o.put("Date", doc.optString("Date"));
                o.put("DocUrl", call.webUrl(doc.optString("File")));
                all.put(o);
            }
        }
        return Paging.pageIn("Docs", all, call.body());
    }
}
