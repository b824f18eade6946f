package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Area "money" of the stand-in backend: the cash account and bank cards (CashAccount/*) and the
 * spare-part imprest account (AdvancedAccount/*); the credit account is {@link MoneyCreditApi}.
 * Accounts belong to the dealer's main account (UserApi.mainPid): its "users" record holds
 * CashBalance and PayPassword.
 *
 * Seed "cashBills": entity/CashBillInfo keys + UserPid, the cash account's bills (Status 0 done,
 * 1 under review, 2 failed with FailedMsg; Date "yyyy-MM-dd HH:mm:ss").
 * Seed "bankCards": entity/BankCardInfo keys + UserPid (CheckStatus 0 under review, 1 approved,
 * 2 rejected with RejectReason).
 * Seed "imprestAccounts" {UserPid, Balance} and "imprestBills" (entity/AdvancedBillInfo keys + UserPid).
 *
 * Collection "bills": bills to pay, keyed as entity/BillInfo, which the app hands to
 * WXPayEntryActivity and pays through Pay/PayBill. The ones made here also carry UserPid and
 * Account: "cash" for a recharge, "credit" for a credit repayment (with its CreditBillCode).
 * Pay/PayBill pays them (Status {@link #STATUS_PAID}) and credits a recharge to CashBalance; a
 * paid recharge is then booked once (Booked) into the cash bills, and a paid repayment counts
 * against its credit bill.
 */
public final class MoneyApi {
    /** BillInfo.Status of a bill made here and not paid yet. */
    public static final int STATUS_UNPAID = 0;
    /** BillInfo.Status of a bill that Pay/PayBill has paid (BuyPayApi). */
    public static final int STATUS_PAID = 1;
    /** BillInfo.Type of a cash account recharge. */
    public static final int TYPE_RECHARGE = 1;
    /** BillInfo.Type of a credit repayment. */
    public static final int TYPE_REPAY = 2;

    private MoneyApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("CashAccount/GetCashBalance", call -> cashBalance(call, st));
        s.register("CashAccount/GetCashBillList", call -> {
            String owner = UserApi.mainPid(call.user());
            bookPaidRecharges(st, owner);
            return Paging.pageIn("Data", newestFirst(st.findAll("cashBills", "UserPid", owner), "Date"), call.body());
        });
        s.register("CashAccount/RechargeCashAccount", call -> recharge(call, st));
        s.register("CashAccount/WithdrawCash", call -> withdraw(call, st));
        s.register("CashAccount/GetBankCardList", call ->
                CommonApi.data(st.findAll("bankCards", "UserPid", UserApi.mainPid(call.user()))));
        s.register("CashAccount/DeleteBankCardInfo", call -> deleteCard(call, st));
        s.register("CashAccount/AddBankCardInfo", call -> addCard(call, st));
        s.register("AdvancedAccount/GetBalance", call -> {
            JSONObject account = st.find("imprestAccounts", "UserPid", UserApi.mainPid(call.user()));
            JSONObject o = new JSONObject();
            o.put("Balance", account == null ? 0.0 : account.optDouble("Balance", 0));
            return o;
        });
        s.register("AdvancedAccount/GetBillList", call -> Paging.pageIn("Data",
                newestFirst(st.findAll("imprestBills", "UserPid", UserApi.mainPid(call.user())), "Date"), call.body()));
        MoneyCreditApi.register(s, st);
    }

    /** {"CashBalance", "AvailableBalance"} (CashActivity, CashWithdrawActivity); nothing is frozen. */
    private static Object cashBalance(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        bookPaidRecharges(st, owner);
        double balance = account(st, owner).optDouble("CashBalance", 0);
        JSONObject o = new JSONObject();
        o.put("CashBalance", balance);
        o.put("AvailableBalance", balance);
        return o;
    }

    /** Body {"Money"} (CashRechargeActivity): a recharge bill to pay, answered as {"Data": BillInfo}. */
    private static Object recharge(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        double money = call.body().optDouble("Money", 0);
        if (!(money > 0)) {
            throw new ApiError("请输入有效的充值金额");
        }
        JSONObject bill = newBill(st, owner, "cash", TYPE_RECHARGE, "现金充值", money, new int[]{2, 3, 6});
        JSONObject o = new JSONObject();
        o.put("Data", billInfo(bill));
        return o;
    }

    /**
     * Body {"Money", "BackCardPid", "Password"} (CashWithdrawActivity): to an approved card of the
     * account, with the pay password, at most the balance. The balance falls at once and the
     * withdrawal shows as a bill under review.
     */
    private static Object withdraw(Call call, Store st) throws ApiError, JSONException {
        String owner = UserApi.mainPid(call.user());
        JSONObject body = call.body();
        double money = body.optDouble("Money", 0);
        synchronized (st) {
            JSONObject account = account(st, owner);
            JSONObject card = ownCard(st, owner, body.optString("BackCardPid", ""));
            if (card == null || card.optInt("CheckStatus") != 1) {
                throw new ApiError("请选择已审核通过的银行卡");
            }
            if (!body.optString("Password", "").equals(account.optString("PayPassword", null))) {
                throw new ApiError("支付密码错误");
            }
            double balance = account.optDouble("CashBalance", 0);
            if (!(money > 0)) {
                throw new ApiError("没有可提现的金额");
            }
            if (money > balance + 0.005) {
                throw new ApiError("提现金额超过可用余额");
            }
            account.put("CashBalance", round(balance - money));
            String num = card.optString("CardNum", "");
            addCashBill(st, owner, "提现-" + card.optString("DepositBank") + "(尾号"
                    + num.substring(Math.max(0, num.length() - 4)) + ")", money, false, 1);
        }
        return null;
    }

    /** Body {"Pid"} (BankCardListActivity): unbinds one of the account's cards. */
    private static Object deleteCard(Call call, Store st) throws ApiError {
        String owner = UserApi.mainPid(call.user());
        String pid = call.body().optString("Pid", "");
        synchronized (st) {
            JSONArray cards = st.list("bankCards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject c = cards.optJSONObject(i);
                if (c != null && owner.equals(c.optString("UserPid")) && pid.equals(c.optString("Pid"))) {
                    cards.remove(i);
                    return null;
                }
            }
        }
        throw new ApiError("银行卡不存在");
    }

    /**
     * Body {"BankInfo": BankCardInfo, "SMSCode", "Pid"} (BankFillSMSCodeFragment): the code sent
     * to the caller's phone for type 2; a new card (no Pid, at most 3 per account) or a rejected
     * one sent again (its Pid) goes under review.
     */
    private static Object addCard(Call call, Store st) throws ApiError, JSONException {
        JSONObject user = call.user();
        String owner = UserApi.mainPid(user);
        JSONObject info = call.body().optJSONObject("BankInfo");
        String pid = call.body().optString("Pid", "");
        JSONObject bank = info == null ? null : st.find("banks", "BankPid", info.optString("BankPid", ""));
        if (bank == null || info.optString("CardNum", "").isEmpty() || info.optString("Holder", "").isEmpty()) {
            throw new ApiError("请填写完整的银行卡信息");
        }
        synchronized (st) {
            JSONObject card;
            if (pid.isEmpty()) {
                if (st.findAll("bankCards", "UserPid", owner).length() >= 3) {
                    throw new ApiError("最多添加3张银行卡");
                }
                card = null;
            } else {
                card = ownCard(st, owner, pid);
                if (card == null) {
                    throw new ApiError("银行卡不存在");
                }
            }
            UserApi.checkSmsCode(st, user.optString("UserName", ""), 2, call.body().optString("SMSCode", ""));
            if (card == null) {
                card = new JSONObject();
                card.put("UserPid", owner);
                card.put("Pid", st.nextId("BC"));
                card.put("BankLogo", "");
                card.put("Limit", 50000.0);
                st.add("bankCards", card);
            }
            card.put("Holder", info.optString("Holder"));
            card.put("CardNum", info.optString("CardNum"));
            card.put("DepositBank", bank.optString("BankName"));
            card.put("SubBank", info.optString("SubBank", ""));
            card.put("Type", info.optInt("Type", 0));
            card.put("CardType", info.optInt("CardType", 1));
            card.put("ComfiLetterImg", info.optString("ComfiLetterImg", ""));
            card.put("BankPid", bank.optString("BankPid"));
            card.put("CheckStatus", 0);
            card.put("RejectReason", "");
        }
        return null;
    }

    /** A new unpaid bill of the account in "bills" (BillInfo keys, plus UserPid and Account). */
    static JSONObject newBill(Store st, String owner, String accountKind, int type, String typeString,
                              double money, int[] payTypes) throws ApiError, JSONException {
        JSONObject bill = new JSONObject();
        bill.put("BillCode", st.nextId(type == TYPE_RECHARGE ? "CZ" : "HK"));
        bill.put("Type", type);
        bill.put("TypeString", typeString);
        bill.put("Money", round(money));
        bill.put("Status", STATUS_UNPAID);
        bill.put("StatusString", "待支付");
        bill.put("CashAvaBalance", account(st, owner).optDouble("CashBalance", 0));
        bill.put("CreateTime", Store.now());
        JSONArray pay = new JSONArray();
        for (int t : payTypes) {
            pay.put(t);
        }
        bill.put("ShowPayType", pay);
        bill.put("UserPid", owner);
        bill.put("OwnerPid", owner);
        bill.put("Account", accountKind);
        return st.add("bills", bill);
    }

    /** The bill as entity/BillInfo reads it (its BillInfo keys only). */
    static JSONObject billInfo(JSONObject bill) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"Type", "Money", "BillCode", "Status", "StatusString",
                "CashAvaBalance", "TypeString", "CreateTime", "ShowPayType"}) {
            o.put(key, bill.opt(key));
        }
        return o;
    }

    /** The account's bills of that kind ("cash", "credit") that have been paid. */
    static List<JSONObject> paidBills(Store st, String owner, String accountKind) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray bills = st.findAll("bills", "UserPid", owner);
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.optJSONObject(i);
            if (accountKind.equals(b.optString("Account")) && b.optInt("Status", STATUS_UNPAID) == STATUS_PAID) {
                out.add(b);
            }
        }
        return out;
    }

    /** Adds each paid recharge not booked yet to the cash bills, once (Pay/PayBill credited the balance). */
    private static void bookPaidRecharges(Store st, String owner) throws ApiError, JSONException {
        synchronized (st) {
            for (JSONObject bill : paidBills(st, owner, "cash")) {
                if (!bill.optBoolean("Booked", false)) {
                    addCashBill(st, owner, "账户充值", bill.optDouble("Money", 0), true, 0);
                    bill.put("Booked", true);
                }
            }
        }
    }

    static void addCashBill(Store st, String owner, String title, double money, boolean income,
                                    int status) throws JSONException {
        JSONObject b = new JSONObject();
        b.put("UserPid", owner);
        b.put("Title", title);
        b.put("IconUrl", "");
        b.put("Status", status);
        b.put("FailedMsg", "");
        b.put("Money", round(money));
        b.put("IsIncome", income);
        b.put("Date", Store.now());
        st.add("cashBills", b);
    }

    private static JSONObject ownCard(Store st, String owner, String pid) {
        JSONObject card = st.find("bankCards", "Pid", pid);
        return card != null && owner.equals(card.optString("UserPid")) ? card : null;
    }

    /** The "users" record of the account. */
    static JSONObject account(Store st, String owner) throws ApiError {
        JSONObject a = st.find("users", "Pid", owner);
        if (a == null) {
            throw new ApiError("账户不存在");
        }
        return a;
    }

    /** The records sorted by a date key ("yyyy-MM-dd ..." strings), newest first. */
    static JSONArray newestFirst(JSONArray records, final String dateKey) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < records.length(); i++) {
            list.add(records.optJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(dateKey, "").compareTo(a.optString(dateKey, ""));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            out.put(o);
        }
        return out;
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
