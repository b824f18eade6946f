/*
 * Tests the cash account's bill list, recharge and withdraw screens against the test server's
 * store as U0001. Recharge is checked up to the WXPayEntryActivity intent and the unpaid bill it
 * leaves in the store. Withdraw goes through pickCardToWithdraw, which waits for the shown
 * balance, opens BankSelectActivity and hands its result back. The tests then check the balance in
 * the user's store record, account(), together with the screens' rows, toasts and alerts.
 */
package com.cybelor.dealer.money;

import android.app.Activity;
import android.content.Intent;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.CashBillInfo;
import com.cybelor.dealer.page.cash.BankSelectActivity;
import com.cybelor.dealer.page.cash.CashActivity;
import com.cybelor.dealer.page.cash.CashRechargeActivity;
import com.cybelor.dealer.page.cash.CashWithdrawActivity;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cash account, recharge and withdraw. */
public class CashAccountTest extends MoneyTestBase {

    @Test
    public void cashAccountShowsItsBillsByMonthAPageAtATime() throws Exception {
        // The screen is opened through its Home page param, as the app opens it.
        CashActivity cash = openPage(CashActivity.class, "cash.CashActivity");
        List<Object> rows = waitForRows(cash, R.id.recycler_view, 13); // 10 bills under 3 months
        assertEquals("#2024-06", rows.get(0));
        assertEquals("账户充值", ((CashBillInfo) rows.get(1)).mTitle);

        cash.onLoadMoreRequested(); // the second page: the last 2 of the 12 seeded bills
        // The second page adds 2 bills and no header, so both fall under a month already shown: 13
        // + 2 = 15 rows.
        rows = waitForRows(cash, R.id.recycler_view, 15);
        assertEquals("销售返利", ((CashBillInfo) rows.get(14)).mTitle);
    }

    @Test
    public void rechargeMakesABillAndGoesOnToPayIt() throws Exception {
        CashRechargeActivity recharge = start(CashRechargeActivity.class, new Intent(app, CashRechargeActivity.class));
        setText(recharge, R.id.money_view, "200");
        recharge.clickRechargeBtn(null);

        // The recharge is only tested up to the pay screen's intent; no payment is made.
        Intent pay = waitForNextActivity(recharge);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // Request type 0 marks a recharge; the credit repayment in CreditAccountTest sends 1.
        assertEquals(0, pay.getIntExtra("key_req_type", -1));
        BillInfo bill = (BillInfo) pay.getSerializableExtra("pay-bill-info");
        assertEquals(200f, bill.mMoney, 0.001);
        JSONObject kept = server.store().find("bills", "BillCode", bill.mBillCode);
        // The bill is kept with Status 0 until it is paid; CreditAccountTest waits for 1 after
        // paying.
        assertEquals(0, kept.getInt("Status"));
        Activity payScreen = start(WXPayEntryActivity.class, pay);
        // The pay screen shows the bill's money with a yuan sign and two decimals.
        assertEquals("¥200.00", text(payScreen, R.id.pay_order_money_text));
    }

    @Test
    public void emptyRechargeAmountIsNotSent() throws Exception {
        CashRechargeActivity recharge = start(CashRechargeActivity.class, new Intent(app, CashRechargeActivity.class));
        recharge.clickRechargeBtn(null);
        // settle lets queued work run, so a request or activity start would have happened by now
        // if the empty amount had gone through.
        settle();
        assertEquals("请输入有效的充值金额", lastToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void withdrawToAnApprovedCardLowersTheBalance() throws Exception {
        CashWithdrawActivity withdraw = pickCardToWithdraw();
        // 123456 is U0001's pay password, the one that wrongPayPasswordIsRefused shows is needed.
        setText(withdraw, R.id.cash_pw, "123456");
        withdraw.clickWithdrawBtn(null);

        Intent next = waitForNextActivity(withdraw);
        assertEquals(CashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("提现申请已提交", lastToast());
        // No amount is typed, yet the stored balance falls from 5000 to 0.0.
        assertEquals(0.0, account().getDouble("CashBalance"), 0.001);
        CashActivity cash = start(CashActivity.class, next);
        // The list grows from 13 to 14 rows, one new bill under a month already shown, and that
        // bill sits right after the first header.
        waitUntil(() -> rows(cash, R.id.recycler_view).size() == 14);
        CashBillInfo newest = (CashBillInfo) rows(cash, R.id.recycler_view).get(1);
        assertEquals("提现-中国工商银行(尾号6789)", newest.mTitle);
        assertEquals(1, newest.mStatus); // under review
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        CashWithdrawActivity withdraw = pickCardToWithdraw();
        setText(withdraw, R.id.cash_pw, "000000");
        withdraw.clickWithdrawBtn(null);

        assertEquals("支付密码错误", alertMessage());
        // The refusal leaves the stored balance at 5000.
        assertEquals(5000.0, account().getDouble("CashBalance"), 0.001);
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        CashWithdrawActivity withdraw = pickCardToWithdraw();
        account().put("CashBalance", 3000.0); // spent meanwhile, after the screen showed 5000
        setText(withdraw, R.id.cash_pw, "123456");
        withdraw.clickWithdrawBtn(null);

        // The screen still shows 5000, but the server checks the stored 3000, so the balance check
        // is made on the server.
        assertEquals("提现金额超过可用余额", alertMessage());
        // Nothing is taken off the balance.
        assertEquals(3000.0, account().getDouble("CashBalance"), 0.001);
    }

    /** The withdraw screen with its balance shown and the approved card picked in BankSelectActivity. */
    private CashWithdrawActivity pickCardToWithdraw() throws Exception {
        CashWithdrawActivity withdraw = start(CashWithdrawActivity.class, new Intent(app, CashWithdrawActivity.class));
        // Waiting for the balance text ensures the account info has loaded before a card is
        // picked.
        waitUntil(() -> text(withdraw, R.id.cash_remaining_sum).equals("可提现金额5000.00元"));
        withdraw.clickBankLayout(null);
        Intent pick = waitForNextActivity(withdraw);
        BankSelectActivity select = start(BankSelectActivity.class, pick);
        // Of U0001's two cards only BC0001 is offered, so the picker shows a single row.
        assertEquals("BC0001", ((BankCardInfo) waitForRows(select, R.id.bank_recycler_view, 1).get(0)).mPid);
        select.onItemClick(null, null, 0);
        // Robolectric does not return the picker's result by itself, so its result intent is
        // delivered to the withdraw screen here.
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("中国工商银行", text(withdraw, R.id.cash_bank_name));
        return withdraw;
    }
}
