package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Devices (one record per IMEI) and the product catalogue they belong to, shared by sale, stock,
 * transfers, returns and loans.
 *
 * Seed collection "products": entity/ProductInfo keys (Pid, Name, ProImg, Price, RetailPrice, Desc,
 * DetailName, Stock, Count, Status).
 * Seed collection "devices": {ProCode (the IMEI), ProPid (its product), OwnerPid (the dealer's main
 * account, "" for the platform), WarehousePid, Status, ToPid}. Status is one of
 * "shipped" (sent by the platform to OwnerPid, not yet stocked in), "stock" (in OwnerPid's stock),
 * "sold", "transit" (transferred out by OwnerPid to ToPid, not yet taken in), "loan" (loaned goods
 * sent to OwnerPid, not yet signed for), "loaned" (signed for, to be given back), "returned" (back at
 * the platform).
 */
public final class DeviceApi {
    private DeviceApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Product/GetSaleProductInfo", call -> saleProductInfo(call, st));
    }

    /**
     * Body {"ProCode", "UseType"} (SaleScanActivity; InOutStockActivity sends UseType 1 when taking
     * a transfer in). A sale needs the device in the dealer's stock; UseType 1 needs it on its way
     * to the dealer. Answers entity/SaleProductInfo: {"Data": ProductInfo with the IMEI as ProCode,
     * "Activity": [], "SeledActivityPid": ""}.
     */
    private static Object saleProductInfo(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        String code = call.body().optString("ProCode", "").trim();
        JSONObject device = st.find("devices", "ProCode", code);
        if (call.body().optInt("UseType", 0) == 1) {
            if (device == null || !"transit".equals(device.optString("Status"))
                    || !dealer.equals(device.optString("ToPid"))) {
                throw new ApiError("该设备不在调入单中");
            }
        } else if (device == null || !"stock".equals(device.optString("Status"))
                || !dealer.equals(device.optString("OwnerPid"))) {
            throw new ApiError("该设备不在库存中");
        }
        JSONObject o = new JSONObject();
        o.put("Data", productOf(st, device));
        o.put("Activity", new JSONArray());
        o.put("SeledActivityPid", "");
        return o;
    }

    /** The device's product as entity/ProductInfo, with the device's IMEI as ProCode. */
    public static JSONObject productOf(Store st, JSONObject device) throws JSONException {
        JSONObject product = st.find("products", "Pid", device.optString("ProPid"));
        JSONObject o = product == null ? new JSONObject() : new JSONObject(product.toString());
        o.put("ProCode", device.optString("ProCode"));
        return o;
    }
}
