package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

/**
 * The credit account (CreditAccount/*) of the dealer's main account, registered by MoneyApi.
 *
 * Seed "creditBills": {UserPid, BillCode, DateStart, DateEnd, BillDate (the day the bill is drawn
 * up), PaymentDueDate ("yyyy-MM-dd"), IsOut}: bills already drawn up (IsOut true, the history) and
 * the current period's bill (IsOut false, with BillOutDate), at most one per account.
 * Seed "creditTransactions": {UserPid, BillCode, Origin, Money (negative spent on credit, positive
 * repaid), RelatedOrderCode, Date "yyyy-MM-dd HH:mm:ss"}.
 *
 * Amounts follow the records: a bill's total is what was spent on it, plus for the current bill
 * the user record's CreditUsed (credit spent through Pay/PayBill and not billed yet); what it still
 * owes is the total less the repayments, seeded or made by RepayCredit: a repayment bill in "bills"
 * (Account "credit", CreditBillCode) counts once it is paid (MoneyApi.paidBills). The available
 * credit is CreditLimit less what all bills still owe.
 */
public final class MoneyCreditApi {
    private MoneyCreditApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("CreditAccount/GetCreditAccountInfo", call -> accountInfo(call, st));
        // Body {"CreditBillCode"}: entity/CreditBillInfo (CreditBillDetailActivity, settled tab)
        s.register("CreditAccount/GetBillInfoByBillCode", call -> {
            String owner = UserApi.mainPid(call.user());
            return billInfo(st, owner, ownBill(st, owner, call.body().optString("CreditBillCode", "")));
        });
        s.register("CreditAccount/GetUnsettledBillInfo", call -> unsettledBill(call, st));
        // Body {"BillCode", "Start", "Length"}: a page of that bill's records, a bare array
        s.register("CreditAccount/GetBillDetailListByBillCode", call -> {
            String owner = UserApi.mainPid(call.user());
            String code = ownBill(st, owner, call.body().optString("BillCode", "")).optString("BillCode");
            return Paging.page(transactions(st, owner, code), call.body());
        });
        // Body {"Start", "Length"}: a page of all the account's records (CreditDealRecordActivity)
        s.register("CreditAccount/GetTransactionInfoList", call ->
                Paging.page(transactions(st, UserApi.mainPid(call.user()), null), call.body()));
        // Body {"Start", "Length"}: a page of the bills drawn up, newest first (CreditHistoryBillActivity)
        s.register("CreditAccount/GetHistoryBillList", call -> historyBills(call, st));
        s.register("CreditAccount/GetRepaymentList", call -> repayments(call, st));
        s.register("CreditAccount/RepayCredit", call -> repay(call, st));
    }

    /** entity/CreditAccountInfo (CreditActivity). */
    private static Object accountInfo(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        JSONArray bills = st.findAll("creditBills", "UserPid", owner);
        boolean overdue = false;
        JSONObject current = null;
        JSONObject latestOut = null;
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            overdue |= billInfo(st, owner, b).getInt("OverDays") > 0;
            if (!b.optBoolean("IsOut")) {
                current = b;
            } else if (latestOut == null || b.optString("DateEnd").compareTo(latestOut.optString("DateEnd")) > 0) {
                latestOut = b;
            }
        }
        JSONObject o = new JSONObject();
        o.put("IsOverDue", overdue);
        o.put("CreditLimit", MoneyApi.account(st, owner).optDouble("CreditLimit", 0));
        o.put("AvailableCredit", availableCredit(st, owner));
        o.put("UnsettledBillDate", current == null ? "" : current.optString("BillDate"));
        if (latestOut != null) {
            o.put("NeedPayBill", billInfo(st, owner, latestOut));
        }
        return o;
    }

    /** CreditLimit less what all the account's bills still owe (Pay/PayBill checks payments on credit against it). */
    public static double availableCredit(Store st, String owner) throws ApiError, JSONException {
        JSONObject account = MoneyApi.account(st, owner);
        JSONArray bills = st.findAll("creditBills", "UserPid", owner);
        double owed = 0;
        boolean current = false;
        for (int i = 0; i < bills.length(); i++) {
            owed += billInfo(st, owner, bills.getJSONObject(i)).getDouble("RemainMoney");
            current |= !bills.getJSONObject(i).optBoolean("IsOut");
        }
        if (!current) {
            owed += account.optDouble("CreditUsed", 0);
        }
        return MoneyApi.round(Math.max(0, account.optDouble("CreditLimit", 0) - owed));
    }

    /** entity/CreditUnsettledBillInfo of the current period's bill (CreditBillDetailActivity). */
    private static Object unsettledBill(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        JSONArray bills = st.findAll("creditBills", "UserPid", owner);
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            if (!b.optBoolean("IsOut")) {
                JSONObject info = billInfo(st, owner, b);
                JSONObject o = new JSONObject();
                o.put("BillCode", b.optString("BillCode"));
                o.put("BillOutDate", b.optString("BillOutDate"));
                o.put("TotalMoney", info.get("TotalMoney"));
                o.put("RemainMoney", info.get("RemainMoney"));
                o.put("BillDate", b.optString("BillDate"));
                o.put("PaymentDueDate", b.optString("PaymentDueDate"));
                return o;
            }
        }
        throw new ApiError("暂无未出账单");
    }

    private static Object historyBills(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        JSONArray bills = MoneyApi.newestFirst(st.findAll("creditBills", "UserPid", owner), "DateEnd");
        JSONArray out = new JSONArray();
        for (int i = 0; i < bills.length(); i++) {
            if (bills.getJSONObject(i).optBoolean("IsOut")) {
                out.put(billInfo(st, owner, bills.getJSONObject(i)));
            }
        }
        return Paging.page(out, call.body());
    }

    /** Body {"BillCode"}: the bill's repayments as entity/CreditRepayment, a bare array (CriditRepayRecordActivity). */
    private static Object repayments(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        String code = ownBill(st, owner, call.body().optString("BillCode", "")).optString("BillCode");
        JSONArray records = records(st, owner, code);
        JSONArray out = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (r.optDouble("Money", 0) > 0) {
                JSONObject o = new JSONObject();
                o.put("Title", r.optString("Origin"));
                o.put("Money", r.optDouble("Money"));
                o.put("Date", r.optString("Date"));
                out.put(o);
            }
        }
        return out;
    }

    /**
     * Body {"CreditBillCode", "Money"} (CreditRepayBillActivity): a repayment bill to pay of at
     * most what the bill still owes, answered as BillInfo.
     */
    private static Object repay(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        JSONObject bill = ownBill(st, owner, call.body().optString("CreditBillCode", ""));
        double money = call.body().optDouble("Money", 0);
        if (!(money > 0)) {
            throw new ApiError("请输入有效还款金额");
        }
        if (money > billInfo(st, owner, bill).getDouble("RemainMoney") + 0.005) {
            throw new ApiError("还款金额超过剩余应还");
        }
        JSONObject repayBill = MoneyApi.newBill(st, owner, "credit", MoneyApi.TYPE_REPAY, "授信还款", money,
                new int[]{1, 2, 3, 6});
        repayBill.put("CreditBillCode", bill.optString("BillCode"));
        return MoneyApi.billInfo(repayBill);
    }

    /** entity/CreditBillInfo of a bill, with its amounts from the records. */
    private static JSONObject billInfo(Store st, String owner, JSONObject bill) throws ApiError, JSONException {
        JSONArray records = records(st, owner, bill.optString("BillCode"));
        double spent = bill.optBoolean("IsOut") ? 0 : MoneyApi.account(st, owner).optDouble("CreditUsed", 0);
        double repaid = 0;
        for (int i = 0; i < records.length(); i++) {
            double m = records.getJSONObject(i).optDouble("Money", 0);
            if (m < 0) {
                spent -= m;
            } else {
                repaid += m;
            }
        }
        double remain = MoneyApi.round(Math.max(0, spent - repaid));
        int overDays = 0;
        try {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(bill.optString("PaymentDueDate")), LocalDate.now());
            overDays = bill.optBoolean("IsOut") && remain > 0 && days > 0 ? (int) days : 0;
        } catch (DateTimeParseException e) {
            overDays = 0;
        }
        JSONObject o = new JSONObject();
        o.put("BillCode", bill.optString("BillCode"));
        o.put("TotalMoney", MoneyApi.round(spent));
        o.put("RemainMoney", remain);
        o.put("DateStart", bill.optString("DateStart"));
        o.put("DateEnd", bill.optString("DateEnd"));
        o.put("BillDate", bill.optString("BillDate"));
        o.put("PaymentDueDate", bill.optString("PaymentDueDate"));
        o.put("OverDays", overDays);
        return o;
    }

    /**
     * The account's records, newest first, of one bill (or all when billCode is null): the seeded
     * ones and the paid repayment bills ({Origin, Money, RelatedOrderCode, Date, BillCode}).
     */
    private static JSONArray records(Store st, String owner, String billCode) throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray seeded = st.findAll("creditTransactions", "UserPid", owner);
        for (int i = 0; i < seeded.length(); i++) {
            all.put(seeded.getJSONObject(i));
        }
        List<JSONObject> paid = MoneyApi.paidBills(st, owner, "credit");
        for (JSONObject b : paid) {
            JSONObject r = new JSONObject();
            r.put("BillCode", b.optString("CreditBillCode"));
            r.put("Origin", "授信还款");
            r.put("Money", b.optDouble("Money", 0));
            r.put("RelatedOrderCode", b.optString("BillCode"));
            r.put("Date", b.optString("CreateTime"));
            all.put(r);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (billCode == null || billCode.equals(r.optString("BillCode"))) {
                out.put(r);
            }
        }
        return MoneyApi.newestFirst(out, "Date");
    }

    /** Records as entity/CreditTransactionInfo, the amount signed text ("-2400.00", "+500.00"). */
    private static JSONArray transactions(Store st, String owner, String billCode) throws JSONException {
        JSONArray records = records(st, owner, billCode);
        JSONArray out = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            JSONObject o = new JSONObject();
            o.put("Origin", r.optString("Origin"));
            o.put("Money", String.format(Locale.US, "%+.2f", r.optDouble("Money", 0)));
            o.put("RelatedOrderCode", r.optString("RelatedOrderCode"));
            o.put("Date", r.optString("Date"));
            out.put(o);
        }
        return out;
    }

    private static JSONObject ownBill(Store st, String owner, String code) throws ApiError {
        JSONObject b = st.find("creditBills", "BillCode", code);
        if (b == null || !owner.equals(b.optString("UserPid"))) {
            throw new ApiError("账单不存在");
        }
        return b;
    }
}
