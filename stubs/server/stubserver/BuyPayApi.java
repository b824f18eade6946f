package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Paying a bill (wxapi/WXPayEntryActivity, OfflinePayActivity): Pay/PayBill and
 * Pay/CommitBankReceipt.
 *
 * Collection "bills" (shared: buy orders, cash recharge and credit repayment create their bills
 * there): entity/BillInfo keys {BillCode, Type, TypeString, Money, Status, StatusString,
 * CreateTime, ShowPayType} plus OwnerPid (the dealer's main account), and OrderCode for a buy
 * order's bill. Type: 0 a buy order, 1 a cash recharge, 2 a credit repayment. Status: 0 to pay,
 * 1 paid, 2 bank receipt submitted (being checked). ShowPayType lists the channels the bill may be
 * paid by: 0 credit, 1 cash account, 2 Alipay, 3 WeChat, 4 web pay, 5 offline bank transfer,
 * 6 金卡包.
 * CashAvaBalance is filled in from the dealer's CashBalance whenever a bill is handed out
 * ({@link #billInfo}).
 *
 * Only the stand-in's own rules pay a bill: on credit (CreditUsed grows, never past the available
 * credit of MoneyCreditApi)
 * and from the cash account (CashBalance falls, never below 0). Then a buy order goes on
 * ({@link BuyApi#paid}), a recharge adds its Money to CashBalance, a repayment counts
 * against its credit bill. Alipay, WeChat and 金卡包 only answer what their app needs: nothing is
 * installed to complete them, so the bill stays to pay. A submitted bank receipt makes the bill 2
 * and its buy order 5, for the platform to check.
 */
public final class BuyPayApi {
    public static final int TYPE_BUY = 0;
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_REPAY = 2;

    /** The WeChat app id the app registers (WXPayEntryActivity). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** The key the stand-in signs its WeChat and 金卡包 pay requests with. */
    private static final String MERCHANT_KEY = "stand-in-merchant-key";

    private BuyPayApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Pay/PayBill", call -> payBill(call, st));
        s.register("Pay/CommitBankReceipt", call -> commitReceipt(call, st));
    }

    /** A new bill to pay by any channel, kept in "bills". */
    public static JSONObject newBill(Store st, String ownerPid, int type, double money) throws JSONException {
        JSONObject bill = new JSONObject();
        bill.put("BillCode", st.nextId("BL"));
        bill.put("Type", type);
        bill.put("TypeString", type == TYPE_BUY ? "采购付款" : type == TYPE_RECHARGE ? "现金充值" : "信用还款");
        bill.put("Money", money);
        bill.put("Status", 0);
        bill.put("StatusString", "待支付");
        bill.put("CreateTime", Store.now());
        bill.put("ShowPayType", new JSONArray("[0,1,2,3,4,5,6]"));
        bill.put("OwnerPid", ownerPid);
        return st.add("bills", bill);
    }

    /** The bill as the app reads entity/BillInfo, with the dealer's cash balance now. */
    public static JSONObject billInfo(Store st, JSONObject bill) throws JSONException {
        JSONObject o = new JSONObject(bill.toString());
        JSONObject owner = st.find("users", "Pid", bill.optString("OwnerPid"));
        o.put("CashAvaBalance", owner == null ? 0 : owner.optDouble("CashBalance", 0));
        return o;
    }

    /** Body {"BillCode"}: the dealer's bill, still to pay; else refused. */
    private static JSONObject bill(Call call, Store st) throws ApiError, JSONException {
        JSONObject bill = st.find("bills", "BillCode", call.body().optString("BillCode"));
        if (bill == null || !bill.optString("OwnerPid").equals(UserApi.mainPid(call.user()))) {
            throw new ApiError("账单不存在");
        }
        if (bill.optInt("Status") == 1) {
            throw new ApiError("该账单已支付");
        }
        if (bill.optInt("Status") == 2) {
            throw new ApiError("该账单的汇款回执已提交，正在处理");
        }
        return bill;
    }

    /**
     * Body {"BillCode", "PayMoney", "PaymentType", "PayPassword" (cash)}: the channel must be one
     * the bill offers; cash needs the pay password and is written to the cash bills. Answers
     * entity/PaymentInfo: {} for credit and cash (paid), AlipayOrderString, WXPayInfo, ELinkInfo or
     * BankInfoHtml (the platform's account, for offline transfer). Web pay (4), which the app
     * drops from every bill, has no answer.
     */
    private static Object payBill(Call call, Store st) throws ApiError, JSONException {
        JSONObject body = call.body();
        synchronized (st) {
            JSONObject bill = bill(call, st);
            int type = body.optInt("PaymentType", -1);
            JSONArray offered = bill.optJSONArray("ShowPayType");
            boolean ok = false;
            for (int i = 0; offered != null && i < offered.length(); i++) {
                ok |= offered.optInt(i, -2) == type;
            }
            if (!ok) {
                throw new ApiError("该账单不支持此支付方式");
            }
            JSONObject dealer = BuyApi.dealer(st, call.user());
            BigDecimal money = BuyApi.money(bill.optDouble("Money", 0));
            JSONObject answer = new JSONObject();
            switch (type) {
                case 0: {
                    BigDecimal used = BuyApi.money(dealer.optDouble("CreditUsed", 0));
                    if (money.compareTo(BuyApi.money(MoneyCreditApi.availableCredit(st, dealer.getString("Pid")))) > 0) {
                        throw new ApiError("可用信用额度不足");
                    }
                    dealer.put("CreditUsed", used.add(money).doubleValue());
                    paid(st, bill, type);
                    break;
                }
                case 1: {
                    String password = body.optString("PayPassword", "");
                    if (password.isEmpty() || !password.equals(dealer.optString("PayPassword"))) {
                        throw new ApiError("支付密码错误");
                    }
                    BigDecimal balance = BuyApi.money(dealer.optDouble("CashBalance", 0));
                    if (money.compareTo(balance) > 0) {
                        throw new ApiError("现金账户余额不足");
                    }
                    dealer.put("CashBalance", balance.subtract(money).doubleValue());
                    MoneyApi.addCashBill(st, dealer.getString("Pid"), bill.optString("TypeString"),
                            money.doubleValue(), false, 0);
                    paid(st, bill, type);
                    break;
                }
                case 2:
                    answer.put("AlipayOrderString", alipayOrder(bill, money));
                    break;
                case 3:
                    answer.put("WXPayInfo", wxPayInfo(st, bill));
                    break;
                case 5:
                    answer.put("BankInfoHtml", "<html><body><p>户名：车联平台科技有限公司</p>"
                            + "<p>开户行：中国工商银行深圳华强北支行</p><p>账号：4000 0231 0920 0088 888</p>"
                            + "<p>金额：¥" + money.toPlainString() + "</p></body></html>");
                    break;
                case 6:
                    answer.put("ELinkInfo", eLinkInfo(st, bill.getString("BillCode"), money,
                            "Bill:" + bill.optInt("Type")));
                    break;
                default:
                    throw new ApiError("该账单不支持此支付方式");
            }
            bill.put("PaymentType", type);
            return answer;
        }
    }

    /** The stand-in's own rule pays the bill and does what its type stands for. */
    private static void paid(Store st, JSONObject bill, int paymentType) throws JSONException {
        bill.put("Status", 1);
        bill.put("StatusString", "已支付");
        bill.put("PayTime", Store.now());
        JSONObject owner = st.find("users", "Pid", bill.optString("OwnerPid"));
        BigDecimal money = BuyApi.money(bill.optDouble("Money", 0));
        switch (bill.optInt("Type")) {
            case TYPE_BUY:
                JSONObject order = st.find("buyOrders", "OrderCode", bill.optString("OrderCode"));
                if (order != null) {
                    BuyApi.paid(st, order);
                }
                break;
            case TYPE_RECHARGE:
                owner.put("CashBalance", BuyApi.money(owner.optDouble("CashBalance", 0)).add(money).doubleValue());
                break;
            case TYPE_REPAY:
                // counts against its credit bill (MoneyCreditApi) once paid
                break;
        }
    }

    /**
     * Body {"BillCode", "ReceiptUrl"} (OfflinePayActivity, after uploading the photo): the receipt
     * is kept on the bill, which is then being checked (2), and so is its buy order (5).
     */
    private static Object commitReceipt(Call call, Store st) throws ApiError, JSONException {
        String url = call.body().optString("ReceiptUrl", "").trim();
        if (url.isEmpty()) {
            throw new ApiError("请上传汇款回执单照片");
        }
        synchronized (st) {
            JSONObject bill = bill(call, st);
            bill.put("ReceiptUrl", url);
            bill.put("PaymentType", 5);
            bill.put("Status", 2);
            bill.put("StatusString", "回执已提交，待确认");
            JSONObject order = st.find("buyOrders", "OrderCode", bill.optString("OrderCode"));
            if (order != null) {
                order.put("Status", 5);
            }
        }
        return null;
    }

    /** An Alipay app-pay order string for the bill (unsigned: the stand-in holds no merchant key). */
    private static String alipayOrder(JSONObject bill, BigDecimal money) throws JSONException {
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", bill.getString("BillCode"));
        biz.put("total_amount", money.toPlainString());
        biz.put("subject", bill.optString("TypeString"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                + "&timestamp=" + Store.now().replace(' ', '+') + "&biz_content=" + biz;
    }

    /** A WeChat app-pay request for the bill, signed MD5 with the stand-in's merchant key. */
    private static JSONObject wxPayInfo(Store st, JSONObject bill) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("Appid", WX_APP_ID);
        o.put("Partnerid", "1900000109");
        o.put("Prepayid", "wx" + st.nextId(bill.getString("BillCode")));
        o.put("PackageValue", "Sign=WXPay");
        o.put("Noncestr", Long.toHexString(System.nanoTime()));
        o.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String text = "appid=" + o.getString("Appid") + "&noncestr=" + o.getString("Noncestr")
                + "&package=" + o.getString("PackageValue") + "&partnerid=" + o.getString("Partnerid")
                + "&prepayid=" + o.getString("Prepayid") + "&timestamp=" + o.getString("Timestamp")
                + "&key=" + MERCHANT_KEY;
        o.put("Sign", md5(text));
        return o;
    }

    /**
     * entity/ELinkInfo for the 金卡包 app to pay code: Money in fen (its int field), the merchant's
     * number, name and call-back address (which only the 金卡包 platform would call, so nothing
     * serves it) from the seed's 金卡包 pay channel (Type 4), privateData as given, signed MD5 with
     * the stand-in's merchant key.
     */
    static JSONObject eLinkInfo(Store st, String code, BigDecimal money, String privateData)
            throws ApiError, JSONException {
        JSONObject merchant = st.find("payChannels", "Type", 4);
        if (merchant == null) {
            throw new ApiError("金卡包支付未开通");
        }
        JSONObject o = new JSONObject();
        o.put("OrderCode", code);
        o.put("Money", money.movePointRight(2).intValue());
        o.put("MerchantNO", merchant.optString("MerchantNO"));
        o.put("MerchantName", merchant.optString("MerchantName"));
        o.put("CallBack", merchant.optString("CallBack"));
        o.put("PrivateData", privateData);
        o.put("Sign", md5("prdordNo=" + code + "&merchantNo=" + o.getString("MerchantNO")
                + "&orderAmt=" + o.getInt("Money") + "&privateData=" + privateData
                + "&key=" + MERCHANT_KEY));
        return o;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
