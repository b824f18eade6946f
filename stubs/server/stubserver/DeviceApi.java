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
 * the platform), "damaged" (brought back by a customer as not resaleable: OwnerPid's, not for sale).
 * Seed collection "saleActivities": {Pid, ProPid (the product), Name, Price}: the prices a product
 * may be sold at.
 */
public final class DeviceApi {
    private DeviceApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Product/GetSaleProductInfo", call -> saleProductInfo(call, st));
    }

    /**
     * Body {"ProCode", "UseType"} (SaleScanActivity; InOutStockActivity sends UseType 1 when sending
     * a transfer out). Both need the device in the dealer's stock. Answers entity/SaleProductInfo:
     * {"Data": ProductInfo with the IMEI as ProCode, "Activity": the product's sale activities,
     * "SeledActivityPid": "" (none chosen yet)}.
     */
    private static Object saleProductInfo(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONObject device = SaleApi.stockDevice(st, call.body().optString("ProCode", "").trim(), dealer);
        if (device == null) {
            throw new ApiError("该设备不在库存中");
        }
        JSONObject o = new JSONObject();
        o.put("Data", productOf(st, device));
        o.put("Activity", activitiesOf(st, device.optString("ProPid")));
        o.put("SeledActivityPid", "");
        return o;
    }

    /** The product's sale activities as entity/SaleActivity {Pid, Name, Price}. */
    static JSONArray activitiesOf(Store st, String proPid) throws JSONException {
        JSONArray all = st.findAll("saleActivities", "ProPid", proPid);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            out.put(new JSONObject().put("Pid", a.optString("Pid")).put("Name", a.optString("Name"))
                    .put("Price", a.optDouble("Price", 0)));
        }
        return out;
    }

    /** The device's product as entity/ProductInfo, with the device's IMEI as ProCode. */
    public static JSONObject productOf(Store st, JSONObject device) throws JSONException {
        JSONObject product = st.find("products", "Pid", device.optString("ProPid"));
        JSONObject o = product == null ? new JSONObject() : new JSONObject(product.toString());
        o.put("ProCode", device.optString("ProCode"));
        return o;
    }
}
