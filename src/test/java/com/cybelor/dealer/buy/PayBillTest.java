/*
 * Pays bills through WXPayEntryActivity, one test per channel: the seeded bill BL0003 for 398, and
 * a freshly made credit-repayment bill for 300. Each test opens the screen with payScreen, picks a
 * channel checkbox, submits, and then checks the store: balances, bill and order status, and the
 * cash ledger. Channels that hand off to another app or an SDK are followed only until they leave
 * the screen, and the bill must still be unpaid (status 0) afterwards.
 */
package com.cybelor.dealer.buy;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.page.credit.CreditBillDetailActivity;
import com.cybelor.dealer.page.purchase.MyBuyOrderActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BuyPayApi;
import stubserver.MoneyCreditApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Paying a bill in WXPayEntryActivity by each channel the bill offers. */
public class PayBillTest extends BuyTestBase {

    /** The pay screen for a bill of the store, as the screens that hand it over open it. */
    private WXPayEntryActivity payScreen(String billCode, int reqType) throws Exception {
        // The BillInfo is parsed from BuyPayApi's rendering of the store record, so the screen
        // gets the same fields it would get from the server.
        login();
        BillInfo bill = JsonParser.parseObject(BillInfo.class,
                BuyPayApi.billInfo(server.store(), record("bills", "BillCode", billCode)));
        Intent intent = new Intent(app, WXPayEntryActivity.class);
        intent.putExtra("pay-bill-info", bill);
        // A negative reqType leaves key_req_type out entirely. The buy-order tests pass -1, and
        // only the repayment test sends 1.
        if (reqType >= 0) {
            intent.putExtra("key_req_type", reqType);
        }
        return start(WXPayEntryActivity.class, intent);
    }

    @Test
    public void buyOrderBillPaidOnCredit() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        // the app drops web pay (4) from every bill
        assertEquals(View.GONE, pay.findViewById(R.id.tianfu_layout).getVisibility());
        // credit is the bill's first channel, so it is the one checked
        click(pay, R.id.pay_submit_btn);
        next(pay, MyBuyOrderActivity.class);
        // Credit pays the full 398, which ends as CreditUsed, and both the bill and the order
        // reach status 1.
        assertEquals(398.0, record("users", "Pid", "U0001").getDouble("CreditUsed"), 0.001);
        assertEquals(1, record("bills", "BillCode", "BL0003").getInt("Status"));
        assertEquals(1, record("buyOrders", "OrderCode", "BO0003").getInt("Status"));
    }

    @Test
    public void moreThanTheAvailableCreditIsRefused() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        // With CreditUsed raised to 19800, the available credit no longer covers 398. The refusal
        // must leave both the used amount and the bill unchanged.
        record("users", "Pid", "U0001").put("CreditUsed", 19800.0);
        click(pay, R.id.pay_submit_btn);
        assertEquals("可用信用额度不足", alert());
        ok();
        assertEquals(19800.0, record("users", "Pid", "U0001").getDouble("CreditUsed"), 0.001);
        assertEquals(0, record("bills", "BillCode", "BL0003").getInt("Status"));
    }

    @Test
    public void billPaidFromCashWithThePayPassword() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        assertEquals("¥398.00", text(pay.getWindow().getDecorView(), R.id.pay_order_money_text));
        tap(pay, R.id.pay_cash_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        typePassword("123456");
        next(pay, MyBuyOrderActivity.class);
        // Cash pays 398 out of the 5000 balance, leaving 4602. It also adds a non-income ledger
        // entry for the same amount, which is taken to be the last entry for the user.
        assertEquals(4602.0, record("users", "Pid", "U0001").getDouble("CashBalance"), 0.001);
        assertEquals(1, record("bills", "BillCode", "BL0003").getInt("Status"));
        JSONArray cashBills = server.store().findAll("cashBills", "UserPid", "U0001");
        JSONObject paid = cashBills.getJSONObject(cashBills.length() - 1);
        assertEquals("采购付款", paid.getString("Title"));
        assertEquals(398.0, paid.getDouble("Money"), 0.001);
        assertFalse(paid.getBoolean("IsIncome"));
    }

    @Test
    public void cashNeedsThePasswordAndTheBalance() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        tap(pay, R.id.pay_cash_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        // Three refusals in turn: an empty password, a wrong one, and then the right one with only
        // 100 in cash. After all three, the balance and the bill are unchanged.
        typePassword("");
        assertEquals(pay.getString(R.string.pay_input_pay_pwd_title), alert());
        ok();
        click(pay, R.id.pay_submit_btn);
        typePassword("654321");
        assertEquals("支付密码错误", alert());
        ok();
        record("users", "Pid", "U0001").put("CashBalance", 100.0);
        click(pay, R.id.pay_submit_btn);
        typePassword("123456");
        assertEquals("现金账户余额不足", alert());
        ok();
        assertEquals(100.0, record("users", "Pid", "U0001").getDouble("CashBalance"), 0.001);
        assertEquals(0, record("bills", "BillCode", "BL0003").getInt("Status"));
    }

    @Test
    public void creditRepaymentBillPaidFromCash() throws Exception {
        JSONObject owner = record("users", "Pid", "U0001");
        // Available credit is read before the repayment so the gain can be measured. Paying 300
        // from cash should raise it by exactly 300 and take cash from 5000 to 4700.
        double available = MoneyCreditApi.availableCredit(server.store(), "U0001");
        JSONObject bill = BuyPayApi.newBill(server.store(), "U0001", BuyPayApi.TYPE_REPAY, 300.0);
        // ShowPayType offers the bill a single channel, so submit leads straight to the password
        // dialog without a checkbox tap.
        bill.put("ShowPayType", new JSONArray("[1]")).put("UserPid", "U0001").put("Account", "credit")
                .put("CreditBillCode", "CB202406");
        // Request type 1 is sent, and a successful payment leads to CreditBillDetailActivity
        // instead of the order list.
        WXPayEntryActivity pay = payScreen(bill.getString("BillCode"), 1);
        click(pay, R.id.pay_submit_btn);
        typePassword("123456");
        next(pay, CreditBillDetailActivity.class);
        assertEquals(available + 300, MoneyCreditApi.availableCredit(server.store(), "U0001"), 0.001);
        assertEquals(4700.0, owner.getDouble("CashBalance"), 0.001);
    }

    @Test
    public void weChatEndsUnpaid() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        tap(pay, R.id.pay_weixin_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        settle();
        // no WeChat is installed: the SDK sends nothing and the screen stays as it is
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, record("bills", "BillCode", "BL0003").getInt("Status"));
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        tap(pay, R.id.pay_ali_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        // The failure toast is awaited because it arrives after the submit has returned.
        waitUntil(() -> "支付失败".equals(lastToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, record("bills", "BillCode", "BL0003").getInt("Status"));
    }

    @Test
    public void cardWalletStartsItsAppAndEndsUnpaid() throws Exception {
        WXPayEntryActivity pay = payScreen("BL0003", -1);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.jkb_layout).getVisibility());
        tap(pay, R.id.pay_jkb_select_checkbox);
        click(pay, R.id.pay_submit_btn);
        // The wallet app is started for a result only once the request is ready, so the test polls
        // for it.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent wallet = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("com.elink.pay.cashin", wallet.getAction());
        assertEquals("BL0003", wallet.getStringExtra("prdordNo"));
        // orderAmt is the amount in cents, 398.00 × 100 = 39800, sent as a string with the bill
        // code as prdordNo.
        assertEquals("39800", wallet.getStringExtra("orderAmt"));
        assertEquals(0, record("bills", "BillCode", "BL0003").getInt("Status"));
    }

    /**
     * Waits until the password dialog and its edit field exist, types the password and confirms.
     * Passing an empty string exercises the missing-password check.
     */
    private static void typePassword(String password) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit)).setText(password);
        ok();
    }
}
