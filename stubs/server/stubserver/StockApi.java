package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stock in and stock lists (page/stock); the transfers are in {@link StockTransferApi}.
 *
 * Devices are DeviceApi's "devices". Seed collection "stockIns": one record per device taken into
 * a dealer's stock {ProCode, DealerPid, WarehousePid, InStockDate ("yyyy-MM-dd HH:mm:ss")}; a
 * device's in-stock date is that of its latest record. Seed collection "warehouses":
 * {Pid, Name, DealerPid (the dealer the warehouse belongs to)}.
 */
public final class StockApi {
    private StockApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Stock/GetStockProductInfo", call -> stockProductInfo(call, st));
        s.register("Stock/InStock", call -> inStock(call, st));
        s.register("Stock/GetStockProModelList", call -> proModelList(call, st));
        s.register("Stock/GetStockProItemList", call -> proItemList(call, st));
        StockTransferApi.register(s, st);
    }

    /**
     * Body {"Type", "ProCode"} (InStockActivity): Type 0 (stock in) needs a device shipped to this
     * dealer, Type 1 (dealer return) one in this dealer's stock. Answers {"Data": StockProItemInfo}.
     */
    private static Object stockProductInfo(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        String code = call.body().optString("ProCode", "").trim();
        JSONObject device = st.find("devices", "ProCode", code);
        JSONObject o = new JSONObject();
        if (call.body().optInt("Type", 0) == 1) {
            o.put("Data", item(st, ownStock(st, dealer, code)));
        } else {
            if (device == null || !"shipped".equals(device.optString("Status"))
                    || !dealer.equals(device.optString("OwnerPid"))) {
                throw new ApiError("该设备不是发给您的待入库商品：" + code);
            }
            // not in yet: it goes in when the dealer confirms, so the date shown is now
            o.put("Data", item(st, device).put("InStockDate", Store.now()));
        }
        return o;
    }

    /**
     * Body {"ProCodes": [...]}: every device must be shipped to this dealer (else nothing goes
     * in); they become this dealer's stock. Answers {"Data": [StockProItemInfo]}.
     */
    private static Object inStock(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONArray codes = call.body().optJSONArray("ProCodes");
        if (codes == null || codes.length() == 0) {
            throw new ApiError("请扫描商品添加");
        }
        List<JSONObject> devices = new ArrayList<JSONObject>();
        for (int i = 0; i < codes.length(); i++) {
            JSONObject device = st.find("devices", "ProCode", codes.optString(i));
            if (device == null || !"shipped".equals(device.optString("Status"))
                    || !dealer.equals(device.optString("OwnerPid"))) {
                throw new ApiError("该设备不是发给您的待入库商品：" + codes.optString(i));
            }
            devices.add(device);
        }
        JSONArray items = new JSONArray();
        for (JSONObject device : devices) {
            if (device.optString("WarehousePid").isEmpty()) {
                JSONObject home = st.find("warehouses", "DealerPid", dealer);
                device.put("WarehousePid", home == null ? "" : home.optString("Pid"));
            }
            device.put("Status", "stock");
            recordStockIn(st, device, dealer);
            items.put(item(st, device));
        }
        return new JSONObject().put("Data", items);
    }

    /** No body. Answers {"Data": [StockProInfo]}: each product this dealer has in stock, Stock = how many. */
    private static Object proModelList(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONArray products = st.list("products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            int count = stockOf(st, dealer, product.optString("Pid")).size();
            if (count > 0) {
                JSONObject o = new JSONObject(product.toString());
                o.put("Stock", count);
                o.put("DamageNum", 0);
                out.put(o);
            }
        }
        return new JSONObject().put("Data", out);
    }

    /**
     * Body {"ProPid", "Start", "Length"}: this dealer's stock of that product, latest in first, as
     * {"Data": page of StockProItemInfo}.
     */
    private static Object proItemList(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject device : stockOf(st, dealer, call.body().optString("ProPid"))) {
            items.add(item(st, device));
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("InStockDate").compareTo(a.optString("InStockDate"));
            }
        });
        return Paging.pageIn("Data", new JSONArray(items), call.body());
    }

    /** This dealer's devices in stock of one product. */
    private static List<JSONObject> stockOf(Store st, String dealer, String proPid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray devices = st.findAll("devices", "ProPid", proPid);
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if ("stock".equals(device.optString("Status")) && dealer.equals(device.optString("OwnerPid"))) {
                out.add(device);
            }
        }
        return out;
    }

    /** The device with this IMEI in this dealer's stock; refused when there is none. */
    static JSONObject ownStock(Store st, String dealer, String code) throws ApiError {
        JSONObject device = st.find("devices", "ProCode", code);
        if (device == null || !"stock".equals(device.optString("Status"))
                || !dealer.equals(device.optString("OwnerPid"))) {
            throw new ApiError("该设备不在库存中：" + code);
        }
        return device;
    }

    /** Keeps that the device went into this dealer's stock now. */
    static void recordStockIn(Store st, JSONObject device, String dealer) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("ProCode", device.optString("ProCode"));
        record.put("DealerPid", dealer);
        record.put("WarehousePid", device.optString("WarehousePid"));
        record.put("InStockDate", Store.now());
        st.add("stockIns", record);
    }

    /**
     * The device as entity/StockProItemInfo: its product, IMEI, the buy order that shipped it, a
     * status text for its state and its in-stock date.
     */
    static JSONObject item(Store st, JSONObject device) throws JSONException {
        JSONObject o = DeviceApi.productOf(st, device);
        String code = device.optString("ProCode");
        String orderCode = "";
        JSONArray orders = st.list("buyOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONArray shipped = orders.getJSONObject(i).optJSONArray("Devices");
            for (int j = 0; shipped != null && j < shipped.length(); j++) {
                if (code.equals(shipped.optString(j))) {
                    orderCode = orders.getJSONObject(i).optString("OrderCode");
                }
            }
        }
        o.put("OrderCode", orderCode);
        o.put("StatusMsg", statusText(device.optString("Status")));
        String date = "";
        JSONArray records = st.findAll("stockIns", "ProCode", code);
        if (records.length() > 0) {
            date = records.getJSONObject(records.length() - 1).optString("InStockDate");
        }
        o.put("InStockDate", date);
        return o;
    }

    /** The words for a device's Status (DeviceApi). */
    private static String statusText(String status) {
        switch (status) {
            case "shipped":
                return "待入库";
            case "stock":
                return "正常";
            case "transit":
                return "调拨中";
            default:
                return status;
        }
    }
}
