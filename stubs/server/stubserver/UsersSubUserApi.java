package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-users of a main account and the modules granted to them (page/user): records in "users"
 * with IsMainUser false and MainUserPid the main account, their grants in "userMods" (see
 * {@link HomeApi}). Only a main account manages its own sub-users.
 */
public final class UsersSubUserApi {
    private UsersSubUserApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("User/GetSubUserList", call -> subUsers(call, st));
        s.register("User/CreateSubUser", call -> create(call, st));
        s.register("User/UpdateSubUser", call -> update(call, st));
        s.register("User/EnableUser", call -> {
            subUser(call, st).put("IsEnable", call.body().optBoolean("Enable", true));
            return null;
        });
        s.register("User/DeleteUser", call -> delete(call, st));
        // Body {"UserPid"}: {"ModInfos": [CatModInfo]} of that user's modules (UserModifyActivity, PermissionCopyActivity)
        s.register("User/GetUserModInfo", call -> {
            JSONObject user = userOf(call, st);
            return HomeApi.modInfos(call, st, HomeApi.granted(st, user));
        });
        // Body {"UserPid"} (PermissionSettingActivity): {"ModInfos": [CatModInfo]} of every module a sub-user can be granted
        s.register("User/GetOrganizationModInfo", call -> {
            mainOf(call);
            return HomeApi.modInfos(call, st, grantable(st));
        });
    }

    /** The caller, who must be a main account. */
    private static JSONObject mainOf(Call call) throws ApiError {
        JSONObject user = call.user();
        if (!user.optBoolean("IsMainUser", false)) {
            throw new ApiError("子账号无权管理用户");
        }
        return user;
    }

    /** Body {"UserPid"}: that user, who must be the caller or one of the caller's sub-users. */
    private static JSONObject userOf(Call call, Store st) throws ApiError {
        JSONObject caller = call.user();
        String pid = call.body().optString("UserPid", "");
        if (pid.isEmpty()) {
            throw new ApiError("请选择用户");
        }
        if (pid.equals(caller.optString("Pid"))) {
            return caller;
        }
        return subUser(call, st);
    }

    /** Body {"UserPid"}: one of the calling main account's sub-users. */
    private static JSONObject subUser(Call call, Store st) throws ApiError {
        JSONObject main = mainOf(call);
        String pid = call.body().optString("UserPid", "");
        JSONObject user = pid.isEmpty() ? null : st.find("users", "Pid", pid);
        if (user == null || !main.optString("Pid").equals(user.optString("MainUserPid"))) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    /** {"SubUsers": [UserInfo]}: the caller's sub-users, without tokens. */
    private static Object subUsers(Call call, Store st) throws ApiError, JSONException {
        JSONArray subs = st.findAll("users", "MainUserPid", mainOf(call).optString("Pid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < subs.length(); i++) {
            out.put(UserApi.userInfo(subs.getJSONObject(i), ""));
        }
        JSONObject o = new JSONObject();
        o.put("SubUsers", out);
        return o;
    }

    /** Body {"UserName" (the phone), "Password", "CustomerName", "ModPids"} (UserCreateActivity). */
    private static Object create(Call call, Store st) throws ApiError, JSONException {
        JSONObject main = mainOf(call);
        JSONObject body = call.body();
        String phone = body.optString("UserName", "").trim();
        String name = body.optString("CustomerName", "").trim();
        String password = body.optString("Password", "");
        if (name.isEmpty()) {
            throw new ApiError("请输入用户姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (password.length() < 6) {
            throw new ApiError("初始密码至少6位");
        }
        JSONArray mods = checkedMods(st, body);
        synchronized (st) {
            if (st.find("users", "UserName", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            String pid = st.nextId("U");
            JSONObject user = new JSONObject();
            user.put("Pid", pid);
            user.put("UserName", phone);
            user.put("Password", password);
            user.put("Phone", phone);
            user.put("CustomerName", name);
            user.put("Avatar", "");
            user.put("IsMainUser", false);
            user.put("MainUserPid", main.optString("Pid"));
            user.put("Level", 2);
            user.put("IsEnable", true);
            user.put("CheckStatus", 2);
            user.put("CheckMsg", "");
            st.add("users", user);
            JSONObject grants = new JSONObject();
            grants.put("UserPid", pid);
            grants.put("ModPids", mods);
            st.add("userMods", grants);
        }
        return null;
    }

    /** Body {"UserPid", "CustomerName", "Phone", "ModPids"} (UserModifyActivity). */
    private static Object update(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = subUser(call, st);
        String name = call.body().optString("CustomerName", "").trim();
        String phone = call.body().optString("Phone", "").trim();
        if (name.isEmpty() || phone.isEmpty()) {
            throw new ApiError("请输入用户姓名和联系电话");
        }
        JSONArray mods = checkedMods(st, call.body());
        user.put("CustomerName", name);
        user.put("Phone", phone);
        JSONObject grants = st.find("userMods", "UserPid", user.optString("Pid"));
        if (grants == null) {
            grants = st.add("userMods", new JSONObject().put("UserPid", user.optString("Pid")));
        }
        grants.put("ModPids", mods);
        return null;
    }

    /** Body {"UserPid"}: the sub-user and its grants are gone; its sessions stop working. */
    private static Object delete(Call call, Store st) throws ApiError {
        JSONObject user = subUser(call, st);
        synchronized (st) {
            remove(st.list("users"), user);
            remove(st.list("userMods"), st.find("userMods", "UserPid", user.optString("Pid")));
        }
        return null;
    }

    private static void remove(JSONArray list, JSONObject record) {
        for (int i = 0; record != null && i < list.length(); i++) {
            if (list.opt(i) == record) {
                list.remove(i);
                return;
            }
        }
    }

    /** The Pids of every module a sub-user can be granted (all but the MainOnly ones). */
    private static JSONArray grantable(Store st) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray sections = st.list("modules");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray mods = sections.getJSONObject(i).getJSONArray("ModInfos");
            for (int j = 0; j < mods.length(); j++) {
                if (!mods.getJSONObject(j).optBoolean("MainOnly", false)) {
                    out.put(mods.getJSONObject(j).optString("Pid"));
                }
            }
        }
        return out;
    }

    /** The body's ModPids, each one a module a sub-user can be granted. */
    private static JSONArray checkedMods(Store st, JSONObject body) throws ApiError, JSONException {
        JSONArray mods = body.optJSONArray("ModPids");
        mods = mods == null ? new JSONArray() : mods;
        JSONArray grantable = grantable(st);
        for (int i = 0; i < mods.length(); i++) {
            if (!HomeApi.contains(grantable, mods.optString(i))) {
                throw new ApiError("无效的模块权限");
            }
        }
        return mods;
    }
}
