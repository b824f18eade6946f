package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installs and dispatches, part of the "sale" area: the dealer installs a sold device in the
 * customer's car, with photos and check items, and the platform dispatches install jobs to the
 * dealer.
 *
 * Seed collection "installCheckItems": entity/CheckItem {Pid, Name}.
 * Seed collection "installPhotoSlots": {Index, Loc}: the photos an install takes, by the index the
 * app sends (its R.array.install_car, from 1).
 * Seed collection "installFees": {ProPid, InstallMoney}: what the platform pays for installing a model.
 * Seed collection "installs": {Pid, DealerPid, ProCode, ProPid, SaleOrderCode, InstallDate,
 * InstallerName, CustomerName, CustomerPhone, CustomerPlateNum, IsSettled, SettledDate,
 * InstallMoney, Imgs: [{Index, ImgURL}], CheckItems: [{ItemPid, Checked "true"/"false"}],
 * GivedInsur, Insurances: [InsuranceInfo]}.
 * Seed collection "dispatches": {OrderCode, DealerPid, SaleOrderCode, PlateNumr, CarStyle,
 * CustomerName, CustomerPhone, ProductImei, Date (the booked day), BookingDate, IsCollection};
 * it is installed once an install of its device exists.
 */
public final class SaleInstallApi {
    private SaleInstallApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Install/GetCheckItems", call -> {
            call.user();
            return CommonApi.data(st.list("installCheckItems"));
        });
        s.register("Install/SubmitInfo", call -> submitInstall(call, st));
        s.register("Install/GetInstallInfoList", call -> installList(call, st));
        s.register("Install/GetInstallDetailInfo", call -> {
            JSONObject in = SaleApi.own(st, "installs", "Pid", SaleApi.text(call, "InstallPid"), SaleApi.dealer(call));
            if (in == null) {
                throw new ApiError("安装记录不存在");
            }
            return installDetail(st, in);
        });
        s.register("Order/GetDispatInfoList", call -> dispatchList(call, st));
        s.register("Order/GetDispatDetailInfo", call -> {
            JSONObject d = SaleApi.own(st, "dispatches", "OrderCode", SaleApi.text(call, "DispatOrderCode"),
                    SaleApi.dealer(call));
            if (d == null) {
                throw new ApiError("派工单不存在");
            }
            return CommonApi.data(dispatchInfo(st, d, true));
        });
    }

    /**
     * InstallCheckFragment. Body {"ProCode", "CustomerName", "CustomerPhone", "CustomerPlateNum",
     * "Imgs": [{Index, ImgURL}] one per photo slot, "CheckItems": [{ItemPid, Checked}]}. The sold,
     * paid device is installed; when every device of its sale order the customer kept is, the
     * order waits for the platform's check (Status 2).
     */
    private static Object submitInstall(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        String dealer = UserApi.mainPid(user);
        String code = SaleApi.text(call, "ProCode");
        if (SaleApi.text(call, "CustomerPlateNum").isEmpty()) {
            throw new ApiError("请填写客户车牌号");
        }
        if (SaleApi.text(call, "CustomerName").isEmpty()) {
            throw new ApiError("请填写客户姓名");
        }
        if (SaleApi.text(call, "CustomerPhone").isEmpty()) {
            throw new ApiError("请填写客户电话");
        }
        JSONArray imgs = call.body().optJSONArray("Imgs");
        JSONArray slots = st.list("installPhotoSlots");
        for (int i = 0; i < slots.length(); i++) {
            if (photo(imgs, slots.getJSONObject(i).optInt("Index")).isEmpty()) {
                throw new ApiError("还有安装照片没上传");
            }
        }
        synchronized (st) {
            JSONObject order = SaleApi.soldOrder(st, code, dealer);
            JSONObject item = SaleApi.item(order, code);
            if (item.optBoolean("IsInstall", false)) {
                throw new ApiError("该设备已安装");
            }
            JSONObject fee = st.find("installFees", "ProPid", item.optString("Pid"));
            JSONObject in = new JSONObject();
            in.put("Pid", st.nextId("IN"));
            in.put("DealerPid", dealer);
            in.put("ProCode", code);
            in.put("ProPid", item.optString("Pid"));
            in.put("SaleOrderCode", order.getString("OrderCode"));
            in.put("InstallDate", Store.now());
            in.put("InstallerName", user.optString("CustomerName", ""));
            for (String key : new String[]{"CustomerName", "CustomerPhone", "CustomerPlateNum"}) {
                in.put(key, SaleApi.text(call, key));
            }
            in.put("IsSettled", false);
            in.put("SettledDate", "");
            in.put("InstallMoney", fee == null ? 0 : fee.optDouble("InstallMoney", 0));
            in.put("Imgs", imgs);
            JSONArray checks = call.body().optJSONArray("CheckItems");
            in.put("CheckItems", checks == null ? new JSONArray() : checks);
            in.put("GivedInsur", "");
            in.put("Insurances", new JSONArray());
            st.add("installs", in);
            item.put("IsInstall", true);
            item.put("InstallPerson", user.optString("CustomerName", ""));
            boolean all = true;
            JSONArray items = order.getJSONArray("Products");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                all &= it.optBoolean("IsReturn", false) || it.optBoolean("IsInstall", false);
            }
            if (all) {
                order.put("Status", 2);
            }
        }
        return null;
    }

    private static String photo(JSONArray imgs, int index) {
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            JSONObject img = imgs.optJSONObject(i);
            if (img != null && img.optInt("Index", -1) == index) {
                return img.optString("ImgURL", "").trim();
            }
        }
        return "";
    }

    private static JSONObject installInfo(JSONObject in) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"Pid", "InstallDate", "InstallerName", "CustomerName", "CustomerPhone",
                "CustomerPlateNum"}) {
            o.put(key, in.optString(key, ""));
        }
        o.put("IsSettled", in.optBoolean("IsSettled"));
        o.put("InstallMoney", in.optDouble("InstallMoney", 0));
        return o;
    }

    /** InstalledDetailInfo (the answer's Body itself): photos with their places, check items with their state. */
    private static JSONObject installDetail(Store st, JSONObject in) throws JSONException {
        JSONObject o = installInfo(in);
        JSONObject product = st.find("products", "Pid", in.optString("ProPid"));
        o.put("ProName", product == null ? "" : product.optString("Name"));
        o.put("ProCode", in.optString("ProCode"));
        o.put("SettledDate", in.optString("SettledDate", ""));
        JSONArray imgs = new JSONArray();
        JSONArray sent = in.optJSONArray("Imgs");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject img = sent.getJSONObject(i);
            JSONObject slot = st.find("installPhotoSlots", "Index", img.optInt("Index"));
            imgs.put(new JSONObject().put("ImgLoc", slot == null ? "" : slot.optString("Loc"))
                    .put("ImgURL", img.optString("ImgURL")));
        }
        o.put("InstallImgs", imgs);
        JSONArray checks = new JSONArray();
        JSONArray given = in.optJSONArray("CheckItems");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject c = given.getJSONObject(i);
            JSONObject item = st.find("installCheckItems", "Pid", c.optString("ItemPid"));
            checks.put(new JSONObject().put("Pid", c.optString("ItemPid"))
                    .put("Name", item == null ? "" : item.optString("Name"))
                    .put("IsChecked", "true".equals(c.optString("Checked"))));
        }
        o.put("CheckItems", checks);
        return o;
    }

    /**
     * InstallListActivity. Body {"Start", "Length", "SearchKeyWords" (customer, phone, plate or
     * IMEI)}: the bare array [InstalledInfo], newest first.
     */
    private static Object installList(Call call, Store st) throws ApiError, JSONException {
        String dealer = SaleApi.dealer(call);
        String keyword = SaleApi.text(call, "SearchKeyWords");
        JSONArray all = new JSONArray();
        JSONArray installs = st.list("installs");
        for (int i = installs.length() - 1; i >= 0; i--) {
            JSONObject in = installs.getJSONObject(i);
            if (dealer.equals(in.optString("DealerPid")) && SaleApi.matches(keyword, in.optString("CustomerName"),
                    in.optString("CustomerPhone"), in.optString("CustomerPlateNum"), in.optString("ProCode"))) {
                all.put(installInfo(in));
            }
        }
        return Paging.page(all, call.body());
    }

    /** entity/DispatInfo, or DispatDetailInfo when full. */
    private static JSONObject dispatchInfo(Store st, JSONObject d, boolean full) throws JSONException {
        JSONObject install = null;
        JSONArray installs = st.findAll("installs", "ProCode", d.optString("ProductImei"));
        for (int i = 0; i < installs.length(); i++) {
            if (d.optString("DealerPid").equals(installs.getJSONObject(i).optString("DealerPid"))) {
                install = installs.getJSONObject(i);
            }
        }
        JSONObject o = new JSONObject();
        o.put("PlateNumr", d.optString("PlateNumr"));
        o.put("OrderCode", d.optString("OrderCode"));
        o.put("Date", d.optString("Date"));
        o.put("IsInstalled", install != null);
        if (full) {
            for (String key : new String[]{"SaleOrderCode", "CustomerName", "CustomerPhone", "CarStyle",
                    "BookingDate", "ProductImei"}) {
                o.put(key, d.optString(key, ""));
            }
            o.put("IsCollection", d.optBoolean("IsCollection"));
            o.put("InstalledDate", install == null ? "" : install.optString("InstallDate"));
            JSONObject order = st.find("saleOrders", "OrderCode", d.optString("SaleOrderCode"));
            JSONObject item = order == null ? null : SaleApi.item(order, d.optString("ProductImei"));
            JSONObject product = item == null ? null : st.find("products", "Pid", item.optString("Pid"));
            o.put("ProductName", product == null ? "" : product.optString("Name"));
        }
        return o;
    }

    /** InstallDispatchListActivity. Body {"Start", "Length"}: {"Data": [DispatInfo]}, latest booked day first. */
    private static Object dispatchList(Call call, Store st) throws ApiError, JSONException {
        String dealer = SaleApi.dealer(call);
        JSONArray all = new JSONArray();
        JSONArray dispatches = st.list("dispatches");
        for (int i = dispatches.length() - 1; i >= 0; i--) {
            JSONObject d = dispatches.getJSONObject(i);
            if (dealer.equals(d.optString("DealerPid"))) {
                all.put(dispatchInfo(st, d, false));
            }
        }
        return Paging.pageIn("Data", all, call.body());
    }
}
