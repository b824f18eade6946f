/*
 * Tests the credit account screens against the test server's store as U0001: the account summary,
 * a bill's detail and its repayment, the deal records and the history bills with their repayments.
 * openCredit opens CreditActivity and waits for the given available credit, so the expected figure
 * is both the wait condition and a check. The repayment test follows the whole path: detail, repay
 * screen, pay screen with the pay password, then waiting for the bill's Status to reach 1 in the
 * store, reopening the detail and checking the lower amounts.
 */
package com.cybelor.dealer.money;

import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.CreditBillInfo;
import com.cybelor.dealer.entity.CreditRepayment;
import com.cybelor.dealer.entity.CreditTransactionInfo;
import com.cybelor.dealer.page.credit.CreditActivity;
import com.cybelor.dealer.page.credit.CreditBillDetailActivity;
import com.cybelor.dealer.page.credit.CreditDealRecordActivity;
import com.cybelor.dealer.page.credit.CreditHistoryBillActivity;
import com.cybelor.dealer.page.credit.CreditRepayBillActivity;
import com.cybelor.dealer.page.credit.CriditRepayRecordActivity;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The credit account, a bill's detail and its repayment, the records. */
public class CreditAccountTest extends MoneyTestBase {

    /** The credit screen once its account info is shown. */
    private CreditActivity openCredit(String available) throws Exception {
        CreditActivity credit = openPage(CreditActivity.class, "credit.CreditActivity");
        // The summary loads asynchronously; once the available amount matches, the other fields
        // have loaded with it.
        waitUntil(() -> text(credit, R.id.credit_available_overdraft).equals(available));
        return credit;
    }

    @Test
    public void creditAccountShowsLimitAvailableAndTheBillToPay() throws Exception {
        CreditActivity credit = openCredit("14900.00"); // 20000 less the 3600 + 1500 still owed
        assertEquals("总额度20000.00元", text(credit, R.id.credit_total_overdraft));
        assertEquals("3600.00", text(credit, R.id.credit_bill_need_pay));
        assertEquals("最迟还款日2024-06-20", text(credit, R.id.credit_payment_due_date));
        assertEquals("账单日2024-07-01", text(credit, R.id.credit_billing_date));
        assertEquals(View.VISIBLE, credit.findViewById(R.id.credit_overdue_flag).getVisibility());
    }

    @Test
    public void repaidBillOwesLessOnceTheRepaymentIsPaid() throws Exception {
        CreditActivity credit = openCredit("14900.00");
        credit.clickSettledBillItem(null);
        // The detail intent is kept so the same bill's detail can be reopened after the payment.
        Intent detailIntent = waitForNextActivity(credit);
        CreditBillDetailActivity detail = start(CreditBillDetailActivity.class, detailIntent);
        waitForRows(detail, R.id.recycler_view, 4); // 2 purchases on 2 days
        assertEquals("3600.00", text(detail, R.id.remain_money_view));

        detail.clickBottomPayBtn(null);
        CreditRepayBillActivity repay = start(CreditRepayBillActivity.class, waitForNextActivity(detail));
        // The repay screen shows the amount still owed that it got from the detail, 3600.
        assertEquals("剩余应还3600.00元", text(repay, R.id.cash_remaining_sum));
        setText(repay, R.id.money_view, "1000");
        repay.clickPayBtn(null);
        Intent pay = waitForNextActivity(repay);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // Request type 1 marks a credit repayment, where a recharge sends 0.
        assertEquals(1, pay.getIntExtra("key_req_type", -1));
        BillInfo bill = (BillInfo) pay.getSerializableExtra("pay-bill-info");
        assertEquals(1000f, bill.mMoney, 0.001);

        // paid from the cash account (the bill's first channel) with the pay password
        WXPayEntryActivity payScreen = start(WXPayEntryActivity.class, pay);
        click(payScreen, R.id.pay_submit_btn);
        // Submitting opens the pay password dialog; the test waits until its edit field exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit)).setText("123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        // The payment is done once the store marks the repayment bill with Status 1.
        waitUntil(() -> server.store().find("bills", "BillCode", bill.mBillCode).optInt("Status") == 1);
        CreditBillDetailActivity again = start(CreditBillDetailActivity.class, detailIntent);
        // The reopened detail shows two rows more than the four before the payment.
        waitForRows(again, R.id.recycler_view, 6);
        // 3600 owed less the 1000 repaid leaves 2600.
        assertEquals("2600.00", text(again, R.id.remain_money_view));
        // Available credit rises by the same amount: 14900 + 1000 = 15900.
        openCredit("15900.00");
    }

    @Test
    public void repayingMoreThanTheBillOwesIsRefused() throws Exception {
        Intent intent = new Intent(app, CreditRepayBillActivity.class);
        // The repay screen is opened directly with the bill's code and the 3600 it still owes, as
        // the detail would pass them.
        intent.putExtra("bill_code", "CB202406");
        intent.putExtra("total_money", 3600f);
        CreditRepayBillActivity repay = start(CreditRepayBillActivity.class, intent);
        // The store's bill count is taken so the test can check that no repayment bill was
        // created.
        int bills = server.store().list("bills").length();
        // A lone "." is not a usable amount and is refused with a toast before anything is sent.
        setText(repay, R.id.money_view, ".");
        repay.clickPayBtn(null);
        assertEquals("请输入有效还款金额", lastToast());
        setText(repay, R.id.money_view, "5000");
        repay.clickPayBtn(null);

        // 5000 is more than the 3600 still owed, so an alert refuses the repayment.
        assertEquals("还款金额超过剩余应还", alertMessage());
        assertEquals(bills, server.store().list("bills").length());
    }

    @Test
    public void unsettledBillCarriesCreditSpentSinceTheLastBill() throws Exception {
        account().put("CreditUsed", 500.0); // a purchase paid on credit
        // 14900 less the new 500 gives 14400 available.
        CreditActivity credit = openCredit("14400.00");
        credit.clickNotPayBill(null);
        CreditBillDetailActivity detail = start(CreditBillDetailActivity.class, waitForNextActivity(credit));
        waitForRows(detail, R.id.recycler_view, 2);
        // The unsettled bill holds the 1500 owed beyond the settled bill plus the 500 just used:
        // 2000, all of it still to pay.
        assertEquals("2000.00", text(detail, R.id.remain_money_view));
        assertEquals("2000.00", text(detail, R.id.total_money_view));
    }

    @Test
    public void dealRecordsComeByMonth() throws Exception {
        CreditActivity credit = openCredit("14900.00");
        // The title item at index 1 opens the deal records.
        credit.onTitleItemClick(1);
        CreditDealRecordActivity records = start(CreditDealRecordActivity.class, waitForNextActivity(credit));
        List<Object> rows = waitForRows(records, R.id.recycler_view, 13); // 9 records in 4 months
        assertEquals("#2024年06月", rows.get(0));
        // Outgoing records keep their minus sign in the money string.
        assertEquals("-1500.00", ((CreditTransactionInfo) rows.get(1)).mMoney);
    }

    @Test
    public void historyBillOpensItsDetailAndRepayments() throws Exception {
        CreditActivity credit = openCredit("14900.00");
        credit.clickHistoryBill(null);
        CreditHistoryBillActivity history = start(CreditHistoryBillActivity.class, waitForNextActivity(credit));
        List<Object> rows = waitForRows(history, R.id.credit_history_recyclerview, 4);
        assertEquals("#2024年", rows.get(0));
        // Row 2 is bill CB202405, right after the header and the first bill of that year.
        assertEquals("CB202405", ((CreditBillInfo) rows.get(2)).mBillCode);

        // The list has not been measured and laid out, so it has no view holders; laying it out at
        // 720x1280 creates them and makes position 2 clickable.
        RecyclerView list = history.findViewById(R.id.credit_history_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detailIntent = waitForNextActivity(history);
        assertEquals("CB202405", detailIntent.getStringExtra("bill_code"));
        CreditBillDetailActivity detail = start(CreditBillDetailActivity.class, detailIntent);
        // The history bill is fully repaid, so the remaining amount reads 0.00.
        waitUntil(() -> text(detail, R.id.remain_money_view).equals("0.00"));

        detail.clickRepayRecord(null);
        CriditRepayRecordActivity repayments = start(CriditRepayRecordActivity.class, waitForNextActivity(detail));
        rows = waitForRows(repayments, R.id.recycler_view, 2);
        assertEquals(3600f, ((CreditRepayment) rows.get(0)).mMoney, 0.001);
        // The two repayments come in the order shown: 3600 first, then 5000.
        assertEquals(5000f, ((CreditRepayment) rows.get(1)).mMoney, 0.001);
    }
}
