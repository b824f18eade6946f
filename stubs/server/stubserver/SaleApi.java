package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Area "sale" of the stand-in backend: selling scanned devices, paying a sale, sale orders and
 * finished (installed) products. Returns are in SaleReturnApi, installs and dispatches in
 * SaleInstallApi.
 *
 * Seed collection "saleOrders": {OrderCode, DealerPid (the main account), Status (entity/SaleOrderInfo:
 * 1 to install, 2 installed and awaiting the platform's check, 3 finished, 4 cancelled, 5 to pay), Date,
 * TotalPrice, CustomerName, CustomerPhone, Operator, PayChannel (its name), PayChannelPid,
 * ExpressImgUrl, MallOrderCode, Products: [{ProCode, Pid (the product), SalePrice, ActivityName,
 * IsReturn, IsInstall, InstallPerson}]}.
 * Seed collections "payChannels" (SalePayChannelActivity) and "onlinePayChannels" (online sales):
 * entity/PayChannel {Pid, Name, ImgUrl, Type}; Type 1 WeChat and 2 Alipay pay by a QR code the
 * customer scans, 3 by an online-shop order code, anything else (cash) at once.
 * Collection "scanPays": the QR payments asked for, {OrderCode, ChannelPid, Status 0 waiting / 1 paid}.
 * Nothing here pays a QR payment: only the payment provider could.
 */
public final class SaleApi {
    private SaleApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Pay/GetPayChannel", call -> {
            call.user();
            return CommonApi.data(st.list("payChannels"));
        });
        s.register("Pay/GetOnlinePayChannel", call -> {
            call.user();
            return CommonApi.data(st.list("onlinePayChannels"));
        });
        s.register("Order/JudgeOnlineOrderCode", call -> judgeOnlineOrderCode(call, st));
        s.register("Order/SubmitSaleOrder", call -> submitSaleOrder(call, st, false));
        s.register("Order/SubmitOnlineSaleOrder", call -> submitSaleOrder(call, st, true));
        s.register("Pay/SubmitPayChannel", call -> submitPay(call, st));
        s.register("Pay/GetScanPayResult", call -> scanPayResult(call, st));
        s.register("Order/GetSaleOrderList", call -> saleOrderList(call, st));
        s.register("Order/GetSaleOrderDetail", call -> saleOrderDetail(call, st));
        s.register("Order/CancelSaleOrder", call -> cancelSaleOrder(call, st));
        s.register("Order/GetSaleFinishProList", call -> finishedProducts(call, st));
        s.register("Product/GetProductInfo", call -> productInfo(call, st));
        SaleReturnApi.register(s, st);
        SaleInstallApi.register(s, st);
    }

    // ------------------------------------------------------------------ shared helpers

    /** The main account whose business the caller does. */
    static String dealer(Call call) throws ApiError {
        return UserApi.mainPid(call.user());
    }

    static String text(Call call, String key) {
        return call.body().optString(key, "").trim();
    }

    /** A record of the dealer in a collection by its key, or null. */
    static JSONObject own(Store st, String collection, String key, String value, String dealer) {
        JSONObject o = st.find(collection, key, value);
        return o != null && dealer.equals(o.optString("DealerPid")) ? o : null;
    }

    /** The device if it is in the dealer's stock, else null. */
    static JSONObject stockDevice(Store st, String code, String dealer) {
        JSONObject d = st.find("devices", "ProCode", code);
        return d != null && "stock".equals(d.optString("Status")) && dealer.equals(d.optString("OwnerPid")) ? d : null;
    }

    /**
     * Moves a device to a status, owned by dealer; a device sold before the stand-in started
     * (seeded sale orders) gets its record here.
     */
    static void setDevice(Store st, String code, String proPid, String dealer, String status) throws JSONException {
        JSONObject d = st.find("devices", "ProCode", code);
        if (d == null) {
            d = new JSONObject().put("ProCode", code).put("ProPid", proPid).put("WarehousePid", "").put("ToPid", "");
            st.add("devices", d);
        }
        d.put("OwnerPid", dealer);
        d.put("Status", status);
    }

    /** entity/SaleProInfo: the catalogue product with the sold device's fields. */
    static JSONObject saleProInfo(Store st, JSONObject item) throws JSONException {
        JSONObject product = st.find("products", "Pid", item.optString("Pid"));
        JSONObject o = product == null ? new JSONObject().put("Pid", item.optString("Pid"))
                : new JSONObject(product.toString());
        o.put("ProCode", item.optString("ProCode"));
        o.put("SalePrice", item.optDouble("SalePrice", 0));
        o.put("IsReturn", item.optBoolean("IsReturn", false));
        o.put("IsInstall", item.optBoolean("IsInstall", false));
        o.put("InstallPerson", item.optString("InstallPerson", ""));
        o.put("ActivityName", item.optString("ActivityName", ""));
        o.put("InsuranceUrl", "");
        return o;
    }

    /** entity/SaleOrderInfo, with the detail's PayChannel, ExpressImgUrl and Products when full. */
    static JSONObject orderInfo(Store st, JSONObject order, boolean full) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"OrderCode", "Date", "CustomerName", "CustomerPhone", "Operator"}) {
            o.put(key, order.optString(key, ""));
        }
        o.put("Status", order.optInt("Status"));
        o.put("TotalPrice", order.optDouble("TotalPrice", 0));
        if (full) {
            o.put("PayChannel", order.optString("PayChannel", ""));
            o.put("ExpressImgUrl", order.optString("ExpressImgUrl", ""));
            JSONArray products = new JSONArray();
            JSONArray items = order.optJSONArray("Products");
            for (int i = 0; items != null && i < items.length(); i++) {
                products.put(saleProInfo(st, items.getJSONObject(i)));
            }
            o.put("Products", products);
        }
        return o;
    }

    /** The item of a device in a sale order, or null. */
    static JSONObject item(JSONObject order, String code) {
        JSONArray items = order.optJSONArray("Products");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it != null && code.equals(it.optString("ProCode"))) {
                return it;
            }
        }
        return null;
    }

    /**
     * The dealer's sale order that sold this device to a customer who still has it (not
     * cancelled, not returned); refused when none or when it is not paid yet.
     */
    static JSONObject soldOrder(Store st, String code, String dealer) throws ApiError {
        JSONArray orders = st.list("saleOrders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject order = orders.optJSONObject(i);
            JSONObject it = order == null ? null : item(order, code);
            if (it != null && dealer.equals(order.optString("DealerPid")) && order.optInt("Status") != 4
                    && !it.optBoolean("IsReturn", false)) {
                if (order.optInt("Status") == 5) {
                    throw new ApiError("该设备的销售单尚未支付");
                }
                return order;
            }
        }
        throw new ApiError("未找到该设备的销售记录");
    }

    /** A new sale order of the dealer, its devices sold. */
    static JSONObject newOrder(Store st, String dealer, String customerName, String customerPhone, String operator,
                               JSONArray items, double total, int status) throws JSONException {
        JSONObject order = new JSONObject();
        order.put("OrderCode", st.nextId("SO"));
        order.put("DealerPid", dealer);
        order.put("Status", status);
        order.put("Date", Store.now());
        order.put("TotalPrice", total);
        order.put("CustomerName", customerName);
        order.put("CustomerPhone", customerPhone);
        order.put("Operator", operator);
        order.put("PayChannel", "");
        order.put("PayChannelPid", "");
        order.put("ExpressImgUrl", "");
        order.put("MallOrderCode", "");
        order.put("Products", items);
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            setDevice(st, it.getString("ProCode"), it.optString("Pid"), dealer, "sold");
        }
        return st.add("saleOrders", order);
    }

    /** Whether text (any of the values) contains the keyword; an empty keyword matches all. */
    static boolean matches(String keyword, String... values) {
        if (keyword.isEmpty()) {
            return true;
        }
        for (String v : values) {
            if (v != null && v.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * Body {"PayChannelPid", "OrderCode": the online shop's order code}. Answers {"Legal", "Msg"}:
     * not legal when another sale already used the code (the app lets the user go on after the
     * warning).
     */
    private static Object judgeOnlineOrderCode(Call call, Store st) throws ApiError, JSONException {
        dealer(call);
        String channel = text(call, "PayChannelPid");
        String code = text(call, "OrderCode");
        if (st.find("onlinePayChannels", "Pid", channel) == null && st.find("payChannels", "Pid", channel) == null) {
            throw new ApiError("支付方式不存在");
        }
        if (code.isEmpty()) {
            throw new ApiError("请输入商城订单号");
        }
        JSONObject used = st.find("saleOrders", "MallOrderCode", code);
        JSONObject o = new JSONObject();
        o.put("Legal", used == null);
        o.put("Msg", used == null ? "" : "该商城订单号已用于销售单" + used.optString("OrderCode") + "，确定继续提交吗？");
        return o;
    }

    /**
     * SaleSubmitActivity. Body {"Products": [CacheSaleProInfo {ProCode, SalePrice, ActivityPid}],
     * "CustomerName", "CustomerPhone"} and "Salesman" (in store), or "PayChannelPid",
     * "MallOrderCode", "ExpressImgUrl" (online, paid in the shop). Every device must be in the
     * dealer's stock; they become sold. An in-store sale with a price waits for payment (status 5),
     * others are to install (1). Answers {"Data": SaleOrderDetailInfo}.
     */
    private static Object submitSaleOrder(Call call, Store st, boolean online) throws ApiError, JSONException {
        JSONObject user = call.user();
        String dealer = UserApi.mainPid(user);
        JSONArray products = call.body().optJSONArray("Products");
        String name = text(call, "CustomerName");
        String phone = text(call, "CustomerPhone");
        if (products == null || products.length() == 0) {
            throw new ApiError("请扫描商品条形码");
        }
        if (name.isEmpty()) {
            throw new ApiError("请输入客户姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的客户手机号");
        }
        JSONObject channel = null;
        String operator;
        if (online) {
            channel = st.find("onlinePayChannels", "Pid", text(call, "PayChannelPid"));
            if (channel == null) {
                throw new ApiError("请选择支付方式");
            }
            if (text(call, "MallOrderCode").isEmpty()) {
                throw new ApiError("请输入商城订单号");
            }
            if (text(call, "ExpressImgUrl").isEmpty()) {
                throw new ApiError("请上传物流单照片");
            }
            operator = user.optString("CustomerName", "");
        } else {
            operator = text(call, "Salesman");
            if (operator.isEmpty()) {
                throw new ApiError("请输入销售人姓名");
            }
        }
        synchronized (st) {
            JSONArray items = new JSONArray();
            Set<String> codes = new HashSet<String>();
            double total = 0;
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                String code = p.optString("ProCode", "").trim();
                JSONObject device = stockDevice(st, code, dealer);
                if (device == null || !codes.add(code)) {
                    throw new ApiError("设备" + code + "不在库存中");
                }
                double price = p.optDouble("SalePrice", 0);
                if (price < 0 || Double.isNaN(price)) {
                    throw new ApiError("请输入正确的售价");
                }
                total += price;
                JSONObject activity = st.find("saleActivities", "Pid", p.optString("ActivityPid"));
                items.put(new JSONObject().put("ProCode", code).put("Pid", device.optString("ProPid"))
                        .put("SalePrice", price).put("ActivityName", activity == null ? "" : activity.optString("Name"))
                        .put("IsReturn", false).put("IsInstall", false).put("InstallPerson", ""));
            }
            total = Math.round(total * 100) / 100.0;
            JSONObject order = newOrder(st, dealer, name, phone, operator, items, total,
                    online || total == 0 ? 1 : 5);
            if (online) {
                order.put("PayChannel", channel.optString("Name"));
                order.put("PayChannelPid", channel.optString("Pid"));
                order.put("MallOrderCode", text(call, "MallOrderCode"));
                order.put("ExpressImgUrl", text(call, "ExpressImgUrl"));
            }
            return CommonApi.data(orderInfo(st, order, true));
        }
    }

    /** The sale order (Type 0) or exchange (Type 1) waiting for this payment. */
    private static JSONObject payable(Call call, Store st, String dealer) throws ApiError {
        String code = text(call, "OrderCode");
        if (call.body().optInt("Type", 0) == 1) {
            JSONObject exchange = own(st, "customerReturns", "OrderCode", code, dealer);
            if (exchange == null || exchange.optInt("Status") != 1) {
                throw new ApiError("该换货单无需支付");
            }
            return exchange;
        }
        JSONObject order = own(st, "saleOrders", "OrderCode", code, dealer);
        if (order == null || order.optInt("Status") != 5) {
            throw new ApiError("该订单无需支付");
        }
        return order;
    }

    /**
     * Records the payment: a sale order goes on to install, an exchange (the record that holds its
     * SaleOrderCode) is done.
     */
    private static void paid(JSONObject target, JSONObject channel) throws JSONException {
        target.put("Status", target.has("SaleOrderCode") ? 0 : 1);
        target.put("PayChannel", channel.optString("Name"));
        target.put("PayChannelPid", channel.optString("Pid"));
    }

    /**
     * SalePayChannelActivity. Body {"Type": 0 a sale order, 1 an exchange's difference,
     * "OrderCode", "PayChannelPid", "MallOrderCode" (shop channels)}. Answers entity/SalePayResult:
     * a QR channel (Type 1, 2) answers Status 2 with the QR code (base64 PNG) for the customer to
     * scan, and the app polls Pay/GetScanPayResult; 金卡包 (Type 4) answers the ELinkInfo for that
     * app, which is not here, so the order stays to pay; a shop order code or cash is paid at once
     * (Status 1).
     */
    private static Object submitPay(Call call, Store st) throws ApiError, JSONException {
        String dealer = dealer(call);
        synchronized (st) {
            JSONObject target = payable(call, st, dealer);
            JSONObject channel = st.find("payChannels", "Pid", text(call, "PayChannelPid"));
            if (channel == null) {
                throw new ApiError("支付方式不存在");
            }
            int type = channel.optInt("Type");
            JSONObject o = new JSONObject();
            o.put("Type", type);
            if (type == 1 || type == 2) {
                String code = target.getString("OrderCode");
                JSONArray pays = st.list("scanPays");
                for (int i = pays.length() - 1; i >= 0; i--) {
                    if (code.equals(pays.getJSONObject(i).optString("OrderCode"))) {
                        pays.remove(i);
                    }
                }
                st.add("scanPays", new JSONObject().put("OrderCode", code)
                        .put("ChannelPid", channel.optString("Pid")).put("Status", 0));
                o.put("Status", 2);
                o.put("TwoDCode", qrCode("pay:" + channel.optString("Pid") + ":" + code));
                return o;
            }
            if (type == 4) {
                double money = target.optDouble(target.has("SaleOrderCode") ? "DiffPrice" : "TotalPrice", 0);
                o.put("ELinkInfo", BuyPayApi.eLinkInfo(st, target.getString("OrderCode"), BuyApi.money(money),
                        "Sale:" + call.body().optInt("Type", 0)));
                return o;
            }
            if (type == 3) {
                if (text(call, "MallOrderCode").isEmpty()) {
                    throw new ApiError("请输入" + channel.optString("Name") + "订单号");
                }
                target.put("MallOrderCode", text(call, "MallOrderCode"));
            }
            paid(target, channel);
            o.put("Status", 1);
            return o;
        }
    }

    /** Body {"OrderCode"}: {"Status": 1 once the QR payment is paid, else 0}. */
    private static Object scanPayResult(Call call, Store st) throws ApiError, JSONException {
        dealer(call);
        JSONObject pay = st.find("scanPays", "OrderCode", text(call, "OrderCode"));
        if (pay == null) {
            throw new ApiError("没有该订单的扫码支付");
        }
        return new JSONObject().put("Status", pay.optInt("Status"));
    }

    /** A QR code of text as a base64 PNG (CommonUtils.decodeBase64Bitmap). */
    private static String qrCode(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SaleOrderListActivity. Body {"Type": 0 all, 4 to pay, 1 to install, 3 finished, "Start",
     * "Length", "SearchKeyWords" (order code, customer, phone or IMEI)}, newest first:
     * {"Data": [SaleOrderInfo]}.
     */
    private static Object saleOrderList(Call call, Store st) throws ApiError, JSONException {
        String dealer = dealer(call);
        int type = call.body().optInt("Type", 0);
        String keyword = text(call, "SearchKeyWords");
        JSONArray all = new JSONArray();
        JSONArray orders = st.list("saleOrders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            int status = order.optInt("Status");
            boolean wanted = type == 0 || (type == 4 && status == 5) || (type == 1 && (status == 0 || status == 1))
                    || (type == 3 && status == 3);
            String codes = String.valueOf(order.optJSONArray("Products"));
            if (dealer.equals(order.optString("DealerPid")) && wanted && matches(keyword, order.optString("OrderCode"),
                    order.optString("CustomerName"), order.optString("CustomerPhone"), codes)) {
                all.put(orderInfo(st, order, false));
            }
        }
        return Paging.pageIn("Data", all, call.body());
    }

    /**
     * Body {"Type", "Code"}: Type 0 the order code (SaleOrderDetailActivity); 1 a sold device's
     * IMEI for a customer return, 2 for an install (it must not be installed yet). Answers
     * {"Data": SaleOrderDetailInfo}.
     */
    private static Object saleOrderDetail(Call call, Store st) throws ApiError, JSONException {
        String dealer = dealer(call);
        String code = text(call, "Code");
        int type = call.body().optInt("Type", 0);
        JSONObject order;
        if (type == 0) {
            order = own(st, "saleOrders", "OrderCode", code, dealer);
            if (order == null) {
                throw new ApiError("订单不存在");
            }
        } else {
            order = soldOrder(st, code, dealer);
            if (type == 2 && item(order, code).optBoolean("IsInstall", false)) {
                throw new ApiError("该设备已安装");
            }
        }
        return CommonApi.data(orderInfo(st, order, true));
    }

    /** Body {"OrderCode"}: an order waiting for payment is cancelled and its devices are back in stock. */
    private static Object cancelSaleOrder(Call call, Store st) throws ApiError, JSONException {
        String dealer = dealer(call);
        synchronized (st) {
            JSONObject order = own(st, "saleOrders", "OrderCode", text(call, "OrderCode"), dealer);
            if (order == null || order.optInt("Status") != 5) {
                throw new ApiError("该订单不能取消");
            }
            order.put("Status", 4);
            JSONArray items = order.getJSONArray("Products");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                setDevice(st, it.getString("ProCode"), it.optString("Pid"), dealer, "stock");
            }
        }
        return null;
    }

    /**
     * SaleProFinishListActivity. Body {"Start", "Length", "SearchKeyWords"}: the installed devices
     * the customers still have, newest install first, as {"Data": [SaleProInfoFinish]}.
     */
    private static Object finishedProducts(Call call, Store st) throws ApiError, JSONException {
        String dealer = dealer(call);
        String keyword = text(call, "SearchKeyWords");
        JSONArray all = new JSONArray();
        JSONArray installs = st.list("installs");
        for (int i = installs.length() - 1; i >= 0; i--) {
            JSONObject in = installs.getJSONObject(i);
            JSONObject order = own(st, "saleOrders", "OrderCode", in.optString("SaleOrderCode"), dealer);
            JSONObject it = order == null ? null : item(order, in.optString("ProCode"));
            if (it == null || it.optBoolean("IsReturn", false) || !matches(keyword, in.optString("ProCode"),
                    in.optString("CustomerName"), in.optString("CustomerPhone"), in.optString("CustomerPlateNum"))) {
                continue;
            }
            JSONObject o = saleProInfo(st, it);
            o.put("CustomerName", in.optString("CustomerName"));
            o.put("CustomerPhone", in.optString("CustomerPhone"));
            o.put("PlateNumber", in.optString("CustomerPlateNum"));
            o.put("Date", in.optString("InstallDate"));
            o.put("GivedInsur", in.optString("GivedInsur", ""));
            o.put("Insurances", in.optJSONArray("Insurances") == null ? new JSONArray() : in.getJSONArray("Insurances"));
            all.put(o);
        }
        return Paging.pageIn("Data", all, call.body());
    }

    /** Body {"ProCode"} (the new device of an exchange): in the dealer's stock, {"Data": ProductInfo}. */
    private static Object productInfo(Call call, Store st) throws ApiError, JSONException {
        JSONObject device = stockDevice(st, text(call, "ProCode").toUpperCase(), dealer(call));
        if (device == null) {
            throw new ApiError("该设备不在库存中");
        }
        return CommonApi.data(DeviceApi.productOf(st, device));
    }
}
