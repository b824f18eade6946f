package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Transfers between warehouses (page/transfer) and the warehouse list.
 *
 * Seed collection "transferOrders": {OrderCode, FromPid, FromWarehousePid, ToPid, ToWarehousePid
 * (dealers and warehouses), Date, Status (0 on its way, 1 all taken in), ExpressName, ExpressNum,
 * OperatorName, ProCodes: [...]}. A device sent out is "transit" with ToPid = the dealer the
 * receiving warehouse belongs to and TransferCode = its order; taking it in makes it that
 * dealer's stock in that warehouse. The sender sees an order as Type 1 (out), the receiver as
 * Type 2 (in); an order between two warehouses of one dealer is his Type 1.
 */
public final class StockTransferApi {
    private StockTransferApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Common/GetWarehouseList", call -> warehouseList(call, st));
        s.register("Transfer/T_GetProductInfo", call -> productInfo(call, st));
        s.register("Transfer/OutputProducts", call -> output(call, st));
        s.register("Transfer/InputProducts", call -> input(call, st));
        s.register("Transfer/App_GetTransferOrderList", call -> orderList(call, st));
        s.register("Transfer/App_GetTransferOrderDetail", call -> orderDetail(call, st));
    }

    /** No body. Answers {"Data": [Warehouse {Pid, Name}]}: the warehouses goods can be sent to. */
    private static Object warehouseList(Call call, Store st) throws ApiError, JSONException {
        call.user();
        JSONArray all = st.list("warehouses");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            out.put(new JSONObject().put("Pid", w.optString("Pid")).put("Name", w.optString("Name")));
        }
        return new JSONObject().put("Data", out);
    }

    /**
     * Body {"ProImei"} (InOutStockActivity, transfer in): a device on its way to this dealer,
     * answered as the StockProItemInfo itself with its transfer order's code; it goes in when the
     * dealer confirms, so the in-stock time is now.
     */
    private static Object productInfo(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONObject device = onItsWayTo(st, dealer, call.body().optString("ProImei", "").trim());
        if (device == null) {
            throw new ApiError("该设备不在调入单中");
        }
        JSONObject order = st.find("transferOrders", "OrderCode", device.optString("TransferCode"));
        return StockApi.item(st, device).put("OrderCode", order == null ? "" : order.optString("OrderCode"))
                .put("InStockDate", Store.now());
    }

    /**
     * Body {"ProImeis": [...], "ExpressName", "ExpressNum", "WarehousePid"}: the devices (all in
     * this dealer's stock, none already in that warehouse) leave for the warehouse. Answers
     * {"OrderCode"} of the new order.
     */
    private static Object output(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        String dealer = UserApi.mainPid(user);
        JSONObject body = call.body();
        JSONObject warehouse = st.find("warehouses", "Pid", body.optString("WarehousePid"));
        if (warehouse == null) {
            throw new ApiError("请选择调入仓库");
        }
        JSONArray codes = body.optJSONArray("ProImeis");
        if (codes == null || codes.length() == 0) {
            throw new ApiError("请扫描商品添加");
        }
        List<JSONObject> devices = new ArrayList<JSONObject>();
        for (int i = 0; i < codes.length(); i++) {
            JSONObject device = StockApi.ownStock(st, dealer, codes.optString(i));
            if (warehouse.optString("Pid").equals(device.optString("WarehousePid"))) {
                throw new ApiError("该设备已在调入仓库中：" + codes.optString(i));
            }
            devices.add(device);
        }
        JSONObject order = new JSONObject();
        order.put("OrderCode", st.nextId("TO"));
        order.put("FromPid", dealer);
        order.put("FromWarehousePid", devices.get(0).optString("WarehousePid"));
        order.put("ToPid", warehouse.optString("DealerPid"));
        order.put("ToWarehousePid", warehouse.optString("Pid"));
        order.put("Date", Store.now());
        order.put("Status", 0);
        order.put("ExpressName", body.optString("ExpressName"));
        order.put("ExpressNum", body.optString("ExpressNum"));
        order.put("OperatorName", user.optString("CustomerName"));
        order.put("ProCodes", new JSONArray());
        for (JSONObject device : devices) {
            device.put("Status", "transit");
            device.put("ToPid", warehouse.optString("DealerPid"));
            device.put("TransferCode", order.getString("OrderCode"));
            order.getJSONArray("ProCodes").put(device.optString("ProCode"));
        }
        st.add("transferOrders", order);
        return new JSONObject().put("OrderCode", order.getString("OrderCode"));
    }

    /**
     * Body {"ProImeis": [...]}: every device must be on its way to this dealer (else none is taken
     * in); they become his stock in the order's warehouse, and an order whose devices all arrived
     * is done. Answers {"Data": [StockProItemInfo]}.
     */
    private static Object input(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONArray codes = call.body().optJSONArray("ProImeis");
        if (codes == null || codes.length() == 0) {
            throw new ApiError("请扫描商品添加");
        }
        List<JSONObject> devices = new ArrayList<JSONObject>();
        for (int i = 0; i < codes.length(); i++) {
            JSONObject device = onItsWayTo(st, dealer, codes.optString(i));
            if (device == null) {
                throw new ApiError("该设备不在调入单中：" + codes.optString(i));
            }
            devices.add(device);
        }
        Set<String> orderCodes = new LinkedHashSet<String>();
        JSONArray items = new JSONArray();
        for (JSONObject device : devices) {
            JSONObject order = st.find("transferOrders", "OrderCode", device.optString("TransferCode"));
            device.put("OwnerPid", dealer);
            if (order != null) {
                device.put("WarehousePid", order.optString("ToWarehousePid"));
                orderCodes.add(order.optString("OrderCode"));
            }
            device.put("Status", "stock");
            device.put("ToPid", "");
            StockApi.recordStockIn(st, device, dealer);
            items.put(StockApi.item(st, device));
        }
        for (String code : orderCodes) {
            JSONArray inTransit = st.findAll("devices", "TransferCode", code);
            boolean done = true;
            for (int i = 0; i < inTransit.length(); i++) {
                done &= !"transit".equals(inTransit.getJSONObject(i).optString("Status"));
            }
            if (done) {
                st.find("transferOrders", "OrderCode", code).put("Status", 1);
            }
        }
        return new JSONObject().put("Data", items);
    }

    /**
     * Body {"Type" (0 all, 1 out, 2 in), "Start", "Length"}: this dealer's orders, newest first,
     * as {"Data": page of TransferOrder}.
     */
    private static Object orderList(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        int type = call.body().optInt("Type", 0);
        JSONArray orders = st.list("transferOrders");
        JSONArray out = new JSONArray();
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            int seen = typeFor(order, dealer);
            if (type == 2 && dealer.equals(order.optString("ToPid"))) {
                seen = 2;
            }
            if (seen != 0 && (type == 0 || type == seen)) {
                out.put(summary(order, seen));
            }
        }
        return Paging.pageIn("Data", out, call.body());
    }

    /** Body {"OrderCode"}: one of this dealer's orders as {"Data": TransferOrderDetail}. */
    private static Object orderDetail(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONObject order = st.find("transferOrders", "OrderCode", call.body().optString("OrderCode"));
        int type = order == null ? 0 : typeFor(order, dealer);
        if (type == 0) {
            throw new ApiError("调拨单不存在");
        }
        JSONObject o = summary(order, type);
        JSONArray products = new JSONArray();
        JSONArray codes = order.optJSONArray("ProCodes");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject device = st.find("devices", "ProCode", codes.optString(i));
            if (device != null) {
                products.put(DeviceApi.productOf(st, device));
            }
        }
        o.put("Products", products);
        JSONObject warehouse = st.find("warehouses", "Pid",
                order.optString(type == 1 ? "ToWarehousePid" : "FromWarehousePid"));
        o.put("Warehouse", warehouse == null ? "" : warehouse.optString("Name"));
        o.put("OperatorName", order.optString("OperatorName"));
        o.put("ExpressName", order.optString("ExpressName"));
        o.put("ExpressNum", order.optString("ExpressNum"));
        return new JSONObject().put("Data", o);
    }

    /** The device with this IMEI when it is on its way to this dealer, else null. */
    private static JSONObject onItsWayTo(Store st, String dealer, String code) {
        JSONObject device = st.find("devices", "ProCode", code);
        return device != null && "transit".equals(device.optString("Status"))
                && dealer.equals(device.optString("ToPid")) ? device : null;
    }

    /** 1 when the dealer sent the order, 2 when he receives it, 0 when it is none of his. */
    private static int typeFor(JSONObject order, String dealer) {
        if (dealer.equals(order.optString("FromPid"))) {
            return 1;
        }
        return dealer.equals(order.optString("ToPid")) ? 2 : 0;
    }

    /** The order as entity/TransferOrder seen as this type. */
    private static JSONObject summary(JSONObject order, int type) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("OrderCode", order.optString("OrderCode"));
        o.put("Type", type);
        o.put("Date", order.optString("Date"));
        o.put("Status", order.optInt("Status"));
        JSONArray codes = order.optJSONArray("ProCodes");
        o.put("ToatalNum", codes == null ? 0 : codes.length());
        return o;
    }
}
