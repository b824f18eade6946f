package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returns, part of the "sale" area: a customer brings a sold device back (return or exchange),
 * and the dealer sends devices from stock back to the platform.
 *
 * Seed collection "returnReasons": {Type: 0 the dealer's return to the platform, 1 a customer's,
 * Reason}.
 * Collection "customerReturns": {OrderCode, DealerPid, Type 0 return / 1 exchange, Status 0 done /
 * 1 the customer still pays the difference, Date, Operator, ProCode, ProPrice, Reason, IsCanSell,
 * SaleOrderCode, DiffPrice, DiffPriceStr, DiffPriceType 1 the customer pays / 0 the dealer refunds,
 * NewSaleOrderCode, NewSaleOrderDate, PayChannel}.
 * Seed collection "dealerReturns": {OrderCode, DealerPid, Status (entity/DealerReturnInfo: 0 under
 * review, 1 approved (send it), 2 sent, 3 received, 4 rejected), Date, Reason, RejectReason,
 * TotalPrice, Items: [{ProCode, ProPid, Price}], ExpInfo: ExpressInfo {Company, OddNumber,
 * SendDate}}. The platform reviews and receives them; the app sends and writes the express.
 */
public final class SaleReturnApi {
    private SaleReturnApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("CustomerReturn/GetReasonList", call -> reasons(call, st));
        s.register("CustomerReturn/CommitReturnInfo", call -> commitCustomerReturn(call, st));
        s.register("CustomerReturn/GetReturnList", call -> customerReturnList(call, st));
        s.register("CustomerReturn/GetReturnDetailInfo", call -> {
            JSONObject ret = SaleApi.own(st, "customerReturns", "OrderCode", SaleApi.text(call, "OrderCode"),
                    SaleApi.dealer(call));
            if (ret == null) {
                throw new ApiError("退换货单不存在");
            }
            return CommonApi.data(customerReturnDetail(st, ret));
        });
        s.register("DealerReturn/CommitReturnInfo", call -> commitDealerReturn(call, st));
        s.register("DealerReturn/GetReturnList", call -> dealerReturnList(call, st));
        s.register("DealerReturn/GetReturnDetailInfo", call ->
                CommonApi.data(dealerReturnDetail(st, dealerReturn(call, st, "OrderCode"))));
        s.register("DealerReturn/CommitExpressInfo", call -> commitExpress(call, st));
        s.register("DealerReturn/GetReturnImeiList", call -> returnImeis(call, st));
    }

    /** Body {"Type": 0 dealer, 1 customer}: {"Data": [reason text]}. */
    private static Object reasons(Call call, Store st) throws ApiError, JSONException {
        SaleApi.dealer(call);
        JSONArray out = new JSONArray();
        JSONArray all = st.findAll("returnReasons", "Type", call.body().optInt("Type", 0));
        for (int i = 0; i < all.length(); i++) {
            out.put(all.getJSONObject(i).optString("Reason"));
        }
        return CommonApi.data(out);
    }

    /**
     * CustomerReturnsActivity. Body {"Type": 0 return, 1 exchange, "ProCode": the sold device,
     * "Reason", "IsCanSell", "SalePrice", "NewProCode", "NewProPrice"}. The device is back with the
     * dealer, in stock when it can be sold again (IsCanSell), else "damaged", and marked returned in
     * its sale order. An exchange sells the new device (from
     * stock) to the same customer in a new sale order; when it costs more the customer pays the
     * difference (the return waits in Status 1), when less the dealer refunds it. Answers the
     * CustomerReturnDetailInfo itself.
     */
    private static Object commitCustomerReturn(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        String dealer = UserApi.mainPid(user);
        int type = call.body().optInt("Type", 0);
        String code = SaleApi.text(call, "ProCode");
        String reason = SaleApi.text(call, "Reason");
        if (reason.isEmpty()) {
            throw new ApiError("请选择退换货原因");
        }
        synchronized (st) {
            JSONObject order = SaleApi.soldOrder(st, code, dealer);
            JSONObject item = SaleApi.item(order, code);
            double price = item.optDouble("SalePrice", 0);
            JSONObject newDevice = null;
            double newPrice = call.body().optDouble("NewProPrice", 0);
            if (type == 1) {
                newDevice = SaleApi.stockDevice(st, SaleApi.text(call, "NewProCode"), dealer);
                if (newDevice == null) {
                    throw new ApiError("新设备不在库存中");
                }
                if (Double.isNaN(newPrice) || newPrice < 0) {
                    throw new ApiError("请输入新换商品的价格");
                }
            }
            JSONObject ret = new JSONObject();
            ret.put("OrderCode", st.nextId(type == 1 ? "HH" : "TH"));
            ret.put("DealerPid", dealer);
            ret.put("Type", type);
            ret.put("Date", Store.now());
            ret.put("Operator", user.optString("CustomerName", ""));
            ret.put("ProCode", code);
            ret.put("ProPrice", price);
            ret.put("Reason", reason);
            ret.put("IsCanSell", call.body().optBoolean("IsCanSell", false));
            ret.put("SaleOrderCode", order.getString("OrderCode"));
            ret.put("PayChannel", "");
            item.put("IsReturn", true);
            SaleApi.setDevice(st, code, item.optString("Pid"), dealer,
                    ret.getBoolean("IsCanSell") ? "stock" : "damaged");
            if (type == 1) {
                JSONArray items = new JSONArray().put(new JSONObject().put("ProCode", newDevice.getString("ProCode"))
                        .put("Pid", newDevice.optString("ProPid")).put("SalePrice", newPrice).put("ActivityName", "")
                        .put("IsReturn", false).put("IsInstall", false).put("InstallPerson", ""));
                JSONObject newOrder = SaleApi.newOrder(st, dealer, order.optString("CustomerName"),
                        order.optString("CustomerPhone"), user.optString("CustomerName", ""), items, newPrice, 1);
                newOrder.put("PayChannel", "换货");
                double diff = Math.round((newPrice - price) * 100) / 100.0;
                ret.put("DiffPrice", Math.abs(diff));
                ret.put("DiffPriceType", diff > 0 ? 1 : 0);
                ret.put("DiffPriceStr", diff > 0 ? "补差价金额" : "退差价金额");
                ret.put("Status", diff > 0 ? 1 : 0);
                ret.put("NewSaleOrderCode", newOrder.getString("OrderCode"));
                ret.put("NewSaleOrderDate", newOrder.getString("Date"));
            } else {
                ret.put("DiffPrice", price);
                ret.put("DiffPriceType", 0);
                ret.put("DiffPriceStr", "退款金额");
                ret.put("Status", 0);
            }
            st.add("customerReturns", ret);
            return customerReturnDetail(st, ret);
        }
    }

    /** entity/CustomerReturnInfo, or the whole CustomerReturnDetailInfo. */
    private static JSONObject customerReturnInfo(JSONObject ret) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"OrderCode", "Date", "Operator", "DiffPriceStr"}) {
            o.put(key, ret.optString(key, ""));
        }
        for (String key : new String[]{"ProPrice", "DiffPrice"}) {
            o.put(key, ret.optDouble(key, 0));
        }
        for (String key : new String[]{"DiffPriceType", "Status", "Type"}) {
            o.put(key, ret.optInt(key, 0));
        }
        return o;
    }

    private static JSONObject customerReturnDetail(Store st, JSONObject ret) throws JSONException {
        JSONObject o = customerReturnInfo(ret);
        o.put("Reason", ret.optString("Reason"));
        o.put("IsCanSell", ret.optBoolean("IsCanSell"));
        JSONObject order = st.find("saleOrders", "OrderCode", ret.optString("SaleOrderCode"));
        if (order != null) {
            o.put("SaleOrder", SaleApi.orderInfo(st, order, true));
            JSONObject item = SaleApi.item(order, ret.optString("ProCode"));
            if (item != null) {
                o.put("SalePInfo", SaleApi.saleProInfo(st, item));
            }
        }
        JSONObject newOrder = st.find("saleOrders", "OrderCode", ret.optString("NewSaleOrderCode", ""));
        if (newOrder != null) {
            o.put("NewSaleOrderCode", newOrder.optString("OrderCode"));
            o.put("NewSaleOrderDate", newOrder.optString("Date"));
            o.put("NewSaleProInfo", SaleApi.saleProInfo(st, newOrder.getJSONArray("Products").getJSONObject(0)));
        }
        return o;
    }

    /** Body {"Type": 0 all, 1 returns, 2 exchanges, "Start", "Length"}: {"Data": [CustomerReturnInfo]}. */
    private static Object customerReturnList(Call call, Store st) throws ApiError, JSONException {
        String dealer = SaleApi.dealer(call);
        int type = call.body().optInt("Type", 0);
        JSONArray all = new JSONArray();
        JSONArray returns = st.list("customerReturns");
        for (int i = returns.length() - 1; i >= 0; i--) {
            JSONObject ret = returns.getJSONObject(i);
            if (dealer.equals(ret.optString("DealerPid")) && (type == 0 || ret.optInt("Type") == type - 1)) {
                all.put(customerReturnInfo(ret));
            }
        }
        return Paging.pageIn("Data", all, call.body());
    }

    /**
     * InStockActivity (return mode). Body {"ProCodeList", "Reason"}: the devices leave the dealer's
     * stock for the platform ("returned") in a new return under review.
     */
    private static Object commitDealerReturn(Call call, Store st) throws ApiError, JSONException {
        String dealer = SaleApi.dealer(call);
        JSONArray codes = call.body().optJSONArray("ProCodeList");
        String reason = SaleApi.text(call, "Reason");
        if (codes == null || codes.length() == 0) {
            throw new ApiError("请扫描退货商品");
        }
        if (reason.isEmpty()) {
            throw new ApiError("请选择退货原因");
        }
        synchronized (st) {
            JSONArray items = new JSONArray();
            double total = 0;
            for (int i = 0; i < codes.length(); i++) {
                String code = codes.optString(i, "");
                JSONObject device = SaleApi.stockDevice(st, code, dealer);
                if (device == null) {
                    throw new ApiError("设备" + code + "不在库存中");
                }
                JSONObject product = st.find("products", "Pid", device.optString("ProPid"));
                double price = product == null ? 0 : product.optDouble("Price", 0);
                total += price;
                items.put(new JSONObject().put("ProCode", code).put("ProPid", device.optString("ProPid"))
                        .put("Price", price));
            }
            for (int i = 0; i < codes.length(); i++) {
                SaleApi.stockDevice(st, codes.getString(i), dealer).put("Status", "returned");
            }
            JSONObject ret = new JSONObject();
            ret.put("OrderCode", st.nextId("DR"));
            ret.put("DealerPid", dealer);
            ret.put("Status", 0);
            ret.put("Date", Store.now());
            ret.put("Reason", reason);
            ret.put("RejectReason", "");
            ret.put("TotalPrice", Math.round(total * 100) / 100.0);
            ret.put("Items", items);
            st.add("dealerReturns", ret);
            return CommonApi.data(dealerReturnDetail(st, ret));
        }
    }

    private static JSONObject dealerReturn(Call call, Store st, String key) throws ApiError {
        JSONObject ret = SaleApi.own(st, "dealerReturns", "OrderCode", SaleApi.text(call, key), SaleApi.dealer(call));
        if (ret == null) {
            throw new ApiError("退货单不存在");
        }
        return ret;
    }

    private static JSONObject dealerReturnInfo(JSONObject ret) throws JSONException {
        return new JSONObject().put("OrderCode", ret.optString("OrderCode")).put("Date", ret.optString("Date"))
                .put("TotalPrice", ret.optDouble("TotalPrice", 0)).put("Status", ret.optInt("Status"));
    }

    /** DealerReturnDetailInfo: its products one row per model (ProductInfo with Count, Price the return price). */
    private static JSONObject dealerReturnDetail(Store st, JSONObject ret) throws JSONException {
        JSONObject o = dealerReturnInfo(ret);
        o.put("Reason", ret.optString("Reason"));
        o.put("RejectReason", ret.optString("RejectReason", ""));
        if (ret.optJSONObject("ExpInfo") != null) {
            o.put("ExpInfo", ret.getJSONObject("ExpInfo"));
        }
        Map<String, JSONObject> models = new LinkedHashMap<String, JSONObject>();
        JSONArray items = ret.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject row = models.get(it.optString("ProPid"));
            if (row == null) {
                JSONObject product = st.find("products", "Pid", it.optString("ProPid"));
                row = product == null ? new JSONObject().put("Pid", it.optString("ProPid"))
                        : new JSONObject(product.toString());
                row.put("Price", it.optDouble("Price", 0));
                row.put("Count", 0);
                models.put(it.optString("ProPid"), row);
            }
            row.put("Count", row.getInt("Count") + 1);
        }
        o.put("Products", new JSONArray(models.values()));
        return o;
    }

    /** Body {"Type": 0 all, 1 under review, 2 approved/sent/received, 3 rejected, "Start", "Length"}. */
    private static Object dealerReturnList(Call call, Store st) throws ApiError, JSONException {
        String dealer = SaleApi.dealer(call);
        int type = call.body().optInt("Type", 0);
        JSONArray all = new JSONArray();
        JSONArray returns = st.list("dealerReturns");
        for (int i = returns.length() - 1; i >= 0; i--) {
            JSONObject ret = returns.getJSONObject(i);
            int status = ret.optInt("Status");
            boolean wanted = type == 0 || (type == 1 && status == 0) || (type == 2 && status >= 1 && status <= 3)
                    || (type == 3 && status == 4);
            if (dealer.equals(ret.optString("DealerPid")) && wanted) {
                all.put(dealerReturnInfo(ret));
            }
        }
        return Paging.pageIn("Data", all, call.body());
    }

    /**
     * DealerReturnsDetailActivity. Body {"ReturnOrderCode", "ExpressName", "Number"}: an approved
     * return is sent (Status 2) with this express. Answers {"Data": DealerReturnDetailInfo}.
     */
    private static Object commitExpress(Call call, Store st) throws ApiError, JSONException {
        synchronized (st) {
            JSONObject ret = dealerReturn(call, st, "ReturnOrderCode");
            String company = SaleApi.text(call, "ExpressName");
            String number = SaleApi.text(call, "Number");
            if (ret.optInt("Status") != 1) {
                throw new ApiError("退货单未审核通过，不能填写物流");
            }
            if (company.isEmpty() || number.isEmpty()) {
                throw new ApiError("请填写快递公司和快递单号");
            }
            ret.put("ExpInfo", new JSONObject().put("Company", company).put("OddNumber", number)
                    .put("SendDate", Store.now()));
            ret.put("Status", 2);
            return CommonApi.data(dealerReturnDetail(st, ret));
        }
    }

    /** Body {"OrderCode", "Pid": the model}: the bare array [ReturnImeiInfo] of that model's devices. */
    private static Object returnImeis(Call call, Store st) throws ApiError, JSONException {
        JSONObject ret = dealerReturn(call, st, "OrderCode");
        String pid = SaleApi.text(call, "Pid");
        JSONArray out = new JSONArray();
        JSONArray items = ret.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (pid.equals(it.optString("ProPid"))) {
                JSONObject product = st.find("products", "Pid", pid);
                out.put(new JSONObject().put("Date", ret.optString("Date")).put("Imei", it.optString("ProCode"))
                        .put("ProName", product == null ? "" : product.optString("Name"))
                        .put("Status", ret.optInt("Status")));
            }
        }
        return out;
    }

    }
