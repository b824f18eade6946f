package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area "Common" of the stand-in backend: Common/CheckVersion (app updates) and
 * Common/Fnctionatch (Tinker patches).
 *
 * Seed collection "versions": the app's releases, {"VersionNumber": versionCode,
 * "VersionString", "Content": what's new, "ForceUpdate": true when every older client must
 * update, "File": the APK's path under stubs/server/web/}.
 * Seed collection "patches": {"AppVersionNumber": the versionCode the patch applies to,
 * "VersionNumber": the patch's own number, "File": its path under stubs/server/web/}.
 */
public final class CommonApi {
    private CommonApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Common/CheckVersion", call -> checkVersion(call, st));
        s.register("Common/Fnctionatch", call -> checkPatch(call, st));
        // {"Data": [ProvinceInfo with Cities with Areas]} (RegCompanyInfoActivity, EditAddrActivity, ApplyPage1Fragment)
        s.register("Common/GetProvinceInfoList", call -> data(st.list("provinces")));
        // Body {"Type"}: 0 the agreement page, 3 the bank confirmation letter; answers {"Url"} on this server
        s.register("Common/GetWebUrl", call -> webUrl(call, st));
        // {"Data": [BankInfo]} (page/cash and page/apply bank pickers)
        s.register("CashAccount/GetBankList", call -> data(st.list("banks")));
    }

    /** {"Data": list}, the reply shape most list screens read. */
    static JSONObject data(Object list) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("Data", list);
        return o;
    }

    private static Object webUrl(Call call, Store st) throws ApiError, JSONException {
        JSONObject page = st.find("webPages", "Type", call.body().optInt("Type", -1));
        if (page == null) {
            throw new ApiError("页面不存在");
        }
        JSONObject o = new JSONObject();
        o.put("Url", call.webUrl(page.getString("File")));
        return o;
    }

    /**
     * Body {"VersionNumber": the app's versionCode} (LoginActivity, HomeActivity, BaseActivity).
     * Answers entity/VersionInfo of the newest release: IsUpdate when it is newer than the caller,
     * ForceUpdate when a newer release is marked so, BundlePath the APK's url on this server.
     */
    private static Object checkVersion(Call call, Store st) throws JSONException {
        int current = call.body().optInt("VersionNumber", 0);
        JSONArray versions = st.list("versions");
        JSONObject latest = null;
        boolean force = false;
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.getJSONObject(i);
            int n = v.optInt("VersionNumber", 0);
            if (latest == null || n > latest.optInt("VersionNumber", 0)) {
                latest = v;
            }
            if (n > current && v.optBoolean("ForceUpdate", false)) {
                force = true;
            }
        }
        JSONObject o = new JSONObject();
        if (latest == null) {
            o.put("ForceUpdate", false);
            o.put("IsUpdate", false);
            o.put("VersionString", "");
            o.put("VersionNumber", current);
            o.put("Content", "");
            o.put("BundlePath", "");
            return o;
        }
        boolean update = latest.optInt("VersionNumber", 0) > current;
        o.put("ForceUpdate", update && force);
        o.put("IsUpdate", update);
        o.put("VersionString", latest.optString("VersionString", ""));
        o.put("VersionNumber", latest.optInt("VersionNumber", 0));
        o.put("Content", latest.optString("Content", ""));
        o.put("BundlePath", call.webUrl(latest.optString("File", "")));
        return o;
    }

    /**
     * Body {"VersionNumber": the patch number the app holds} (DealerApplicationLike.checkPatch
     * sends 0); Head.ClientVersion is the app's versionCode. Answers entity/PatchInfo: the newest
     * patch for that versionCode above the number sent, or IsUpdate false (the app then cleans
     * its patch).
     */
    private static Object checkPatch(Call call, Store st) throws JSONException {
        int have = call.body().optInt("VersionNumber", 0);
        int appVersion;
        try {
            appVersion = Integer.parseInt(call.head().optString("ClientVersion", "0").trim());
        } catch (NumberFormatException e) {
            appVersion = 0;
        }
        JSONArray patches = st.list("patches");
        JSONObject best = null;
        for (int i = 0; i < patches.length(); i++) {
            JSONObject p = patches.getJSONObject(i);
            if (p.optInt("AppVersionNumber", -1) == appVersion
                    && p.optInt("VersionNumber", 0) > have
                    && (best == null || p.optInt("VersionNumber", 0) > best.optInt("VersionNumber", 0))) {
                best = p;
            }
        }
        JSONObject o = new JSONObject();
        if (best == null) {
            o.put("IsUpdate", false);
            o.put("VersionNumber", have);
            o.put("DownloadPath", "");
        } else {
            o.put("IsUpdate", true);
            o.put("VersionNumber", best.optInt("VersionNumber", 0));
            o.put("DownloadPath", call.webUrl(best.optString("File", "")));
        }
        return o;
    }
}
