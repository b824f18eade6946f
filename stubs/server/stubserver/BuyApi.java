package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Purchase from the platform: the product catalogue, buy orders and what they ship (the "buy"
 * area; payments are in {@link BuyPayApi}, loans in {@link BuyLoanApi}).
 *
 * Seed collection "productDetails": what only the detail page shows, per product
 * {Pid, ShipAddr, ProBigImgURLs, LabelInfo: [{Name, HtmlCode}]} (the sold count is the product's
 * "Count").
 * Seed collection "buyOrders": {OrderCode, OwnerPid (the dealer's main account), Operator, Date,
 * Status (entity/BuyOrderInfo: 0 to pay, 1 to ship, 2 shipped, 3 done, 4 cancelled, 5 bank receipt
 * being checked), Money, BillCode, AddInfo (entity/AddressInfo keys), ExpInfo (entity/ExpressInfo
 * keys, once shipped), Products: [{Pid, Name, ProImg, Desc, DetailName, Price, RetailPrice, Count}],
 * Devices: [the IMEIs shipped for it]}.
 *
 * The stand-in has no back office, so its own rule ships an order once it is paid, when the
 * platform's own devices (collection "devices", OwnerPid "", Status "stock") cover every line: they
 * go to the dealer as "shipped", and the order is 2. A shipped order is done (3) once none of its
 * devices is "shipped" any more (Stock/InStock took them in).
 */
public final class BuyApi {
    private BuyApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Product/GetProductList", call -> productList(call, st));
        s.register("Product/GetProductDetail", call -> productDetail(call, st));
        s.register("Order/GetLastBuyAddrInfo", call -> CommonApi.data(lastAddress(st, call.user())));
        s.register("Order/SubmitBuyOrder", call -> submitOrder(call, st));
        s.register("Order/GetBuyOrderList", call -> orderList(call, st));
        s.register("Order/GetBuyOrderDetail", call -> orderDetail(call, st));
        s.register("Order/GetReceivedInfoList", call -> receivedList(call, st));
        s.register("Order/GetBillInfoByOrder", call -> billOfOrder(call, st));
        BuyPayApi.register(s, st);
        BuyLoanApi.register(s, st);
    }

    /**
     * Body {"Type"}: 0 the buy catalogue (Home), 1 the same for browsing before an account is
     * reviewed (no login needed), 2 what the platform lends (LoanProductListActivity). Answers
     * {"Data": [ProductInfo]} of the products on sale (Status other than 3), Count 0: the screens
     * use Count as the quantity picked.
     */
    private static Object productList(Call call, Store st) throws JSONException {
        JSONArray all = st.list("products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optInt("Status", 1) == 3) {
                continue;
            }
            JSONObject o = new JSONObject(p.toString());
            o.put("Count", 0);
            out.put(o);
        }
        return CommonApi.data(out);
    }

    /** Body {"Pid"}: {"Data": ProductDetailInfo} with SaledCount, ShipAddr, images and labels. */
    private static Object productDetail(Call call, Store st) throws ApiError, JSONException {
        JSONObject p = st.find("products", "Pid", call.body().optString("Pid"));
        if (p == null) {
            throw new ApiError("商品不存在");
        }
        JSONObject o = new JSONObject(p.toString());
        o.put("SaledCount", p.optInt("Count", 0));
        o.put("Count", 0);
        JSONObject more = st.find("productDetails", "Pid", p.getString("Pid"));
        if (more != null) {
            o.put("ShipAddr", more.optString("ShipAddr", ""));
            o.put("ProBigImgURLs", more.optJSONArray("ProBigImgURLs"));
            o.put("LabelInfo", more.optJSONArray("LabelInfo"));
        }
        return CommonApi.data(o);
    }

    /** The account whose money, stock and orders a user works with (a sub-account: its main one). */
    static JSONObject dealer(Store st, JSONObject user) {
        JSONObject main = st.find("users", "Pid", UserApi.mainPid(user));
        return main == null ? user : main;
    }

    /** The address of the dealer's last buy or loan order, else its company address (or none). */
    static Object lastAddress(Store st, JSONObject user) {
        JSONObject d = dealer(st, user);
        JSONObject addr = d.optJSONObject("LastBuyAddr");
        if (addr == null && d.optJSONObject("Corp") != null) {
            addr = d.optJSONObject("Corp").optJSONObject("CorpAddr");
        }
        return addr == null ? JSONObject.NULL : addr;
    }

    /**
     * Checks {"Products": [{ProPid, Count}], "AddInfo"} of a buy or loan order and gives its lines
     * as product snapshots with their Count; remembers the address as the dealer's last one.
     */
    static JSONArray orderLines(Store st, JSONObject user, JSONObject body) throws ApiError, JSONException {
        JSONObject addr = body.optJSONObject("AddInfo");
        if (addr == null || addr.optString("ConsigneeName").trim().isEmpty()
                || addr.optString("Phone").trim().isEmpty() || addr.optString("DetailAddress").trim().isEmpty()) {
            throw new ApiError("收货人，电话及地址不能为空");
        }
        JSONArray wanted = body.optJSONArray("Products");
        if (wanted == null || wanted.length() == 0) {
            throw new ApiError("请选择商品");
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            JSONObject p = st.find("products", "Pid", w.optString("ProPid"));
            int count = w.optInt("Count", 0);
            if (p == null || p.optInt("Status", 1) == 3) {
                throw new ApiError("商品不存在或已下架");
            }
            if (count <= 0) {
                throw new ApiError("商品数量必须大于0");
            }
            JSONObject line = new JSONObject();
            for (String key : new String[]{"Pid", "Name", "ProImg", "Desc", "DetailName", "Price", "RetailPrice"}) {
                line.put(key, p.opt(key));
            }
            line.put("Count", count);
            lines.put(line);
        }
        dealer(st, user).put("LastBuyAddr", addr);
        return lines;
    }

    /**
     * Body {"Products": [{ProPid, Count}], "AddInfo"} (ConfirmOrderActivity). A main account under
     * review may not buy, and no more than the platform's Stock of a product. Takes the quantities
     * off the products' Stock (and adds them to their sold Count), keeps the order (to pay) and
     * its bill, and answers {"Data": BillInfo}.
     */
    private static Object submitOrder(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        if (user.optBoolean("IsMainUser", false) && user.optInt("CheckStatus", 0) != 2) {
            throw new ApiError("账号审核通过后才能采购");
        }
        synchronized (st) {
            JSONArray lines = orderLines(st, user, call.body());
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject p = st.find("products", "Pid", line.getString("Pid"));
                if (line.getInt("Count") > p.optInt("Stock", 0)) {
                    throw new ApiError(p.optString("Name") + " 库存不足");
                }
                total = total.add(money(line.optDouble("Price", 0)).multiply(BigDecimal.valueOf(line.getInt("Count"))));
            }
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject p = st.find("products", "Pid", line.getString("Pid"));
                p.put("Stock", p.optInt("Stock", 0) - line.getInt("Count"));
                p.put("Count", p.optInt("Count", 0) + line.getInt("Count"));
            }
            JSONObject order = new JSONObject();
            order.put("OrderCode", st.nextId("BO"));
            order.put("OwnerPid", UserApi.mainPid(user));
            order.put("Operator", user.optString("CustomerName"));
            order.put("Date", Store.now());
            order.put("Status", 0);
            order.put("Money", total.doubleValue());
            order.put("AddInfo", call.body().getJSONObject("AddInfo"));
            order.put("Products", lines);
            order.put("Devices", new JSONArray());
            JSONObject bill = BuyPayApi.newBill(st, UserApi.mainPid(user), BuyPayApi.TYPE_BUY, total.doubleValue());
            bill.put("OrderCode", order.getString("OrderCode"));
            order.put("BillCode", bill.getString("BillCode"));
            st.add("buyOrders", order);
            return CommonApi.data(BuyPayApi.billInfo(st, bill));
        }
    }

    /** Body {"OrderCode"}: the dealer's order, else refused. */
    private static JSONObject order(Call call, Store st) throws ApiError, JSONException {
        JSONObject order = st.find("buyOrders", "OrderCode", call.body().optString("OrderCode"));
        if (order == null || !order.optString("OwnerPid").equals(UserApi.mainPid(call.user()))) {
            throw new ApiError("订单不存在");
        }
        refresh(st, order);
        return order;
    }

    /**
     * Body {"Type", "Start", "Length"} (MyBuyOrderActivity): Type 0 all, 1 to pay (0), 2 paid and
     * not done (1, 2, 5), 3 done (3); newest first. Answers {"Data": [BuyOrderInfo]} paged.
     */
    private static Object orderList(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        int type = call.body().optInt("Type", 0);
        JSONArray all = st.list("buyOrders");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject o = all.getJSONObject(i);
            if (!dealer.equals(o.optString("OwnerPid"))) {
                continue;
            }
            refresh(st, o);
            int status = o.optInt("Status");
            if (type == 0 || (type == 1 && status == 0) || (type == 2 && (status == 1 || status == 2 || status == 5))
                    || (type == 3 && status == 3)) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"OrderCode", "Date", "Operator", "Status", "Products", "Money"}) {
                    item.put(key, o.opt(key));
                }
                out.put(item);
            }
        }
        return Paging.pageIn("Data", out, call.body());
    }

    /** Body {"OrderCode"}: {"Data": BuyOrderDetailInfo}, each line with the count stocked in. */
    private static Object orderDetail(Call call, Store st) throws ApiError, JSONException {
        JSONObject order = order(call, st);
        JSONObject o = new JSONObject();
        for (String key : new String[]{"OrderCode", "Date", "Operator", "Status", "Money", "ExpInfo", "AddInfo"}) {
            o.put(key, order.opt(key));
        }
        o.put("Supplier", "平台自营");
        o.put("SettleAccount", order.optString("OwnerPid"));
        JSONArray lines = order.getJSONArray("Products");
        JSONArray products = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            int received = 0;
            for (JSONObject d : devices(st, order, line.getString("Pid"))) {
                if (!"shipped".equals(d.optString("Status"))) {
                    received++;
                }
            }
            JSONObject p = new JSONObject();
            p.put("PInfo", line);
            p.put("ReceivedCnt", received);
            products.put(p);
        }
        o.put("Products", products);
        return CommonApi.data(o);
    }

    /**
     * Body {"OrderCode", "ProPid"} (ReceivedDetailListActivity): {"Data": [ReceivedInfo]}, one per
     * device of that product shipped for the order: Status 0 not stocked in yet, 1 stocked in.
     */
    private static Object receivedList(Call call, Store st) throws ApiError, JSONException {
        JSONObject order = order(call, st);
        String proPid = call.body().optString("ProPid");
        JSONObject product = st.find("products", "Pid", proPid);
        JSONArray out = new JSONArray();
        for (JSONObject d : devices(st, order, proPid)) {
            JSONObject r = new JSONObject();
            r.put("PCode", d.optString("ProCode"));
            r.put("PName", product == null ? "" : product.optString("Name"));
            r.put("Status", "shipped".equals(d.optString("Status")) ? 0 : 1);
            out.put(r);
        }
        return CommonApi.data(out);
    }

    /** Body {"OrderCode"} (MyBuyOrderActivity's pay button): {"Data": the order's BillInfo}. */
    private static Object billOfOrder(Call call, Store st) throws ApiError, JSONException {
        JSONObject order = order(call, st);
        JSONObject bill = st.find("bills", "BillCode", order.optString("BillCode"));
        if (bill == null) {
            throw new ApiError("账单不存在");
        }
        if (order.optInt("Status") != 0) {
            throw new ApiError("该订单无需支付");
        }
        return CommonApi.data(BuyPayApi.billInfo(st, bill));
    }

    /** The order's shipped devices of one product. */
    private static List<JSONObject> devices(Store st, JSONObject order, String proPid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray codes = order.optJSONArray("Devices");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject d = st.find("devices", "ProCode", codes.optString(i));
            if (d != null && proPid.equals(d.optString("ProPid"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** A shipped order whose devices are all stocked in is done. */
    private static void refresh(Store st, JSONObject order) throws JSONException {
        JSONArray codes = order.optJSONArray("Devices");
        if (order.optInt("Status") != 2 || codes == null || codes.length() == 0) {
            return;
        }
        for (int i = 0; i < codes.length(); i++) {
            JSONObject d = st.find("devices", "ProCode", codes.optString(i));
            if (d != null && "shipped".equals(d.optString("Status"))) {
                return;
            }
        }
        order.put("Status", 3);
    }

    /** A paid order (1): shipped from the platform's devices when they cover every line. */
    static void paid(Store st, JSONObject order) throws JSONException {
        order.put("Status", 1);
        JSONArray codes = ship(st, order, order.optString("OwnerPid"), "shipped");
        if (codes != null) {
            order.put("Devices", codes);
            order.put("Status", 2);
        }
    }

    /**
     * Sends the platform's own devices for every line of an order (or a loan) to the dealer with
     * the given Status and gives the order its ExpInfo; null (and nothing moves) when the
     * platform's devices don't cover every line.
     */
    static JSONArray ship(Store st, JSONObject order, String dealer, String status) throws JSONException {
        JSONArray lines = order.getJSONArray("Products");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONArray free = new JSONArray();
            JSONArray all = st.findAll("devices", "ProPid", line.getString("Pid"));
            for (int j = 0; j < all.length(); j++) {
                JSONObject d = all.getJSONObject(j);
                if (d.optString("OwnerPid").isEmpty() && "stock".equals(d.optString("Status"))) {
                    free.put(d);
                }
            }
            if (free.length() < line.getInt("Count")) {
                return null;
            }
            for (int j = 0; j < line.getInt("Count"); j++) {
                picked.add(free.getJSONObject(j));
            }
        }
        JSONArray codes = new JSONArray();
        for (JSONObject d : picked) {
            d.put("OwnerPid", dealer);
            d.put("Status", status);
            codes.put(d.getString("ProCode"));
        }
        JSONObject exp = new JSONObject();
        exp.put("Company", "顺丰速运");
        exp.put("OddNumber", st.nextId("SF"));
        exp.put("SendDate", Store.now());
        exp.put("ArriveDate", "");
        exp.put("Track", "已从平台仓库发出");
        exp.put("Money", 0);
        order.put("ExpInfo", exp);
        return codes;
    }

    /** An amount in cents. */
    static BigDecimal money(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP);
    }
}
