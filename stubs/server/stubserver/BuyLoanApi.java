package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Loans of devices from the platform (page/loan, InStockActivity's loan modes): Loan/*.
 *
 * Collection "loans": {OrderCode, OwnerPid (the dealer's main account), Date, Status
 * (entity/LoanInfo: 0 waiting for review, 1 refused, 2 to ship, 3 signed for and to be given back,
 * 4 done, 5 cancelled, 6 shipped and to be signed for, 7 given back, for the platform to receive),
 * RegReason, AddInfo, ExpInfo, ReturnExpInfo, Products: [{Pid, Name, ProImg, Desc, DetailName,
 * Price, RetailPrice, Count}], Devices: [IMEIs]}.
 * Seed collection "loanReturnAddrs": the platform's address loaned goods go back to
 * (entity/AddressInfo keys; the first is used).
 *
 * The stand-in's own rule, as for buy orders: a loan the platform's own devices cover is approved
 * and shipped at once (its devices go to the dealer as "loan", the loan is 6); any other loan waits
 * for a review (0) that only the platform could give, and may be cancelled. Signing for a loan's
 * devices makes them "loaned" (all signed: the loan is 3); giving them back makes them "returned",
 * back at the platform (all back: the loan is 7).
 */
public final class BuyLoanApi {
    private BuyLoanApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("Loan/SubmitLoanOrder", call -> submit(call, st));
        s.register("Loan/GetLoanOrderList", call -> list(call, st));
        s.register("Loan/GetLoanOrderDetail", call -> detail(call, st));
        s.register("Loan/CancelLoanOrder", call -> cancel(call, st));
        s.register("Loan/GetLoanProductInfo", call -> productInfo(call, st));
        s.register("Loan/ReceiptProducts", call -> {
            move(call, st, "loan", "loaned", 3);
            return null;
        });
        s.register("Loan/ReturnProducts", call -> returnProducts(call, st));
        s.register("Loan/GetReturnAddrInfo", call -> {
            call.user();
            JSONObject addr = st.list("loanReturnAddrs").optJSONObject(0);
            if (addr == null) {
                throw new ApiError("暂无归还地址");
            }
            return addr;
        });
    }

    /** Body {"Products": [{ProPid, Count}], "AddInfo"} (LoanConfirmOrderActivity): {"LoanPid"}. */
    private static Object submit(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        if (user.optBoolean("IsMainUser", false) && user.optInt("CheckStatus", 0) != 2) {
            throw new ApiError("账号审核通过后才能借用");
        }
        synchronized (st) {
            JSONObject loan = new JSONObject();
            loan.put("OrderCode", st.nextId("LN"));
            loan.put("OwnerPid", UserApi.mainPid(user));
            loan.put("Date", Store.now());
            loan.put("RegReason", "");
            loan.put("AddInfo", call.body().optJSONObject("AddInfo"));
            loan.put("Products", BuyApi.orderLines(st, user, call.body()));
            JSONArray codes = BuyApi.ship(st, loan, UserApi.mainPid(user), "loan");
            loan.put("Devices", codes == null ? new JSONArray() : codes);
            loan.put("Status", codes == null ? 0 : 6);
            st.add("loans", loan);
            JSONObject o = new JSONObject();
            o.put("LoanPid", loan.getString("OrderCode"));
            return o;
        }
    }

    /** Body {"LoanPid"}: the dealer's loan, else refused. */
    private static JSONObject loan(Call call, Store st) throws ApiError {
        JSONObject loan = st.find("loans", "OrderCode", call.body().optString("LoanPid"));
        if (loan == null || !loan.optString("OwnerPid").equals(UserApi.mainPid(call.user()))) {
            throw new ApiError("借用单不存在");
        }
        return loan;
    }

    /**
     * Body {"Type": -1 all or a Status, "Start", "Length"} (LoanOrderListActivity): a bare array
     * of LoanInfo, newest first, paged.
     */
    private static Object list(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        int type = call.body().optInt("Type", -1);
        JSONArray all = st.list("loans");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject l = all.getJSONObject(i);
            if (dealer.equals(l.optString("OwnerPid")) && (type == -1 || type == l.optInt("Status"))) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"OrderCode", "Date", "RegReason", "Products", "Status"}) {
                    item.put(key, l.opt(key));
                }
                out.put(item);
            }
        }
        return Paging.page(out, call.body());
    }

    /**
     * Body {"LoanPid"}: LoanDetailInfo, each line with its IMEIs (Status true once given back).
     */
    private static Object detail(Call call, Store st) throws ApiError, JSONException {
        JSONObject loan = loan(call, st);
        JSONObject o = new JSONObject();
        for (String key : new String[]{"OrderCode", "Date", "AddInfo", "ExpInfo", "RegReason", "Status"}) {
            o.put(key, loan.opt(key));
        }
        JSONArray lines = loan.getJSONArray("Products");
        JSONArray codes = loan.getJSONArray("Devices");
        JSONArray products = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject p = new JSONObject(lines.getJSONObject(i).toString());
            JSONArray imeis = new JSONArray();
            for (int j = 0; j < codes.length(); j++) {
                JSONObject d = st.find("devices", "ProCode", codes.getString(j));
                if (d != null && p.getString("Pid").equals(d.optString("ProPid"))) {
                    JSONObject imei = new JSONObject();
                    imei.put("Imei", d.getString("ProCode"));
                    imei.put("Status", "returned".equals(d.optString("Status")));
                    imeis.put(imei);
                }
            }
            p.put("Imeis", imeis);
            products.put(p);
        }
        o.put("Products", products);
        return o;
    }

    /** Body {"LoanPid"}: a loan waiting for review is cancelled; answers {"Status": 5}. */
    private static Object cancel(Call call, Store st) throws ApiError, JSONException {
        synchronized (st) {
            JSONObject loan = loan(call, st);
            if (loan.optInt("Status") != 0) {
                throw new ApiError("只有等待审核的借用单可以取消");
            }
            loan.put("Status", 5);
            JSONObject o = new JSONObject();
            o.put("Status", 5);
            return o;
        }
    }

    /**
     * Body {"Type", "ProCode"} (InStockActivity): Type 0 a device to sign for ("loan"), 1 one to
     * give back ("loaned"), of this dealer. Answers StockProItemInfo (not wrapped).
     */
    private static Object productInfo(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        String code = call.body().optString("ProCode", "").trim();
        boolean giveBack = call.body().optInt("Type", 0) == 1;
        JSONObject device = st.find("devices", "ProCode", code);
        if (device == null || !dealer.equals(device.optString("OwnerPid"))
                || !(giveBack ? "loaned" : "loan").equals(device.optString("Status"))) {
            throw new ApiError(giveBack ? "该设备不在待归还的借用单中" : "该设备不在待收货的借用单中");
        }
        JSONObject o = DeviceApi.productOf(st, device);
        JSONObject loan = loanOf(st, code);
        o.put("OrderCode", loan == null ? "" : loan.getString("OrderCode"));
        o.put("StatusMsg", giveBack ? "待归还" : "待收货");
        o.put("InStockDate", "");
        return o;
    }

    /**
     * Body {"ProCodes", ...}: every device must be this dealer's and in status from, else nothing
     * moves; they go to status to, and each loan none of whose devices is left in from gets
     * loanStatus.
     */
    private static Set<JSONObject> move(Call call, Store st, String from, String to, int loanStatus)
            throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONArray codes = call.body().optJSONArray("ProCodes");
        if (codes == null || codes.length() == 0) {
            throw new ApiError("请扫描商品添加");
        }
        synchronized (st) {
            for (int i = 0; i < codes.length(); i++) {
                JSONObject d = st.find("devices", "ProCode", codes.optString(i));
                if (d == null || !dealer.equals(d.optString("OwnerPid")) || !from.equals(d.optString("Status"))) {
                    throw new ApiError("设备 " + codes.optString(i) + " 不在借用单中");
                }
            }
            Set<JSONObject> loans = new HashSet<JSONObject>();
            for (int i = 0; i < codes.length(); i++) {
                JSONObject d = st.find("devices", "ProCode", codes.optString(i));
                d.put("Status", to);
                if ("returned".equals(to)) {
                    d.put("OwnerPid", "");
                    d.put("WarehousePid", "");
                }
                JSONObject loan = loanOf(st, codes.optString(i));
                if (loan != null) {
                    loans.add(loan);
                }
            }
            for (JSONObject loan : loans) {
                boolean left = false;
                JSONArray all = loan.getJSONArray("Devices");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject d = st.find("devices", "ProCode", all.getString(i));
                    left |= d != null && from.equals(d.optString("Status"));
                }
                if (!left) {
                    loan.put("Status", loanStatus);
                }
            }
            return loans;
        }
    }

    /**
     * Body {"ProCodes", "ExpressName", "ExpressNO"} (LoanReturnActivity): the devices go back to
     * the platform by that courier.
     */
    private static Object returnProducts(Call call, Store st) throws ApiError, JSONException {
        String name = call.body().optString("ExpressName", "").trim();
        String number = call.body().optString("ExpressNO", "").trim();
        if (name.isEmpty() || number.isEmpty()) {
            throw new ApiError("请填写物流公司和单号");
        }
        for (JSONObject loan : move(call, st, "loaned", "returned", 7)) {
            JSONObject exp = new JSONObject();
            exp.put("Company", name);
            exp.put("OddNumber", number);
            exp.put("SendDate", Store.now());
            loan.put("ReturnExpInfo", exp);
        }
        return null;
    }

    /** The loan a device was lent under, or null. */
    private static JSONObject loanOf(Store st, String code) {
        JSONArray all = st.list("loans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject l = all.optJSONObject(i);
            JSONArray codes = l == null ? null : l.optJSONArray("Devices");
            for (int j = 0; codes != null && j < codes.length(); j++) {
                if (code.equals(codes.optString(j))) {
                    return l;
                }
            }
        }
        return null;
    }
}
