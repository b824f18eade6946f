/*
 * Drives the loan screens against the server's store and checks both what they show and the
 * records they leave behind. Each test logs in the main account U0001. It then either goes through
 * the screens from the loan product list, or submits a loan directly with loan() and follows the
 * order list, the IMEI scanner and the return form. scan() opens the scanner from the newest
 * loan's row and types IMEIs into it. Store records are read back through record() and status(),
 * keyed by loan code or by device IMEI.
 */
package com.cybelor.dealer.buy;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.loan.LoanConfirmOrderActivity;
import com.cybelor.dealer.page.loan.LoanOrderDetailActivity;
import com.cybelor.dealer.page.loan.LoanOrderListActivity;
import com.cybelor.dealer.page.loan.LoanProductListActivity;
import com.cybelor.dealer.page.loan.LoanReturnActivity;
import com.cybelor.dealer.page.loan.LoanShowImeiActivity;
import com.cybelor.dealer.page.stock.InStockActivity;
import com.cybelor.dealer.util.PageNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loans of devices, from the loan products to giving the goods back. */
public class LoanTest extends BuyTestBase {
    /**
     * The two devices that these tests' loans ship out; their Status and OwnerPid in the devices
     * collection show how far each loan has got.
     */
    private static final String G3_1 = "861000000000013";
    private static final String G3_2 = "861000000000014";

    /** Submits a loan as LoanConfirmOrderActivity does; gives its code. */
    private String loan(String pid, int count) throws Exception {
        // api parses this body leniently, so unquoted values such as P003 and single-quoted
        // strings are accepted: loan("P003", 2) sends Products [{ProPid:P003, Count:2}]. The
        // LoanPid in the answer is the code the loans collection holds as OrderCode.
        return api("Loan/SubmitLoanOrder", "{Products:[{ProPid:" + pid + ",Count:" + count + "}],"
                + "AddInfo:{ConsigneeName:'张建国',Phone:'13800138001',DetailAddress:'华强北路1019号'}}").getString("LoanPid");
    }

    private String status(String imei) {
        // optString gives an empty string for a device that has no Status.
        return record("devices", "ProCode", imei).optString("Status");
    }

    @Test
    public void loanProductsAreConfirmedShippedAndShowTheirImeis() throws Exception {
        login();
        LoanProductListActivity list = start(LoanProductListActivity.class,
                PageNavigator.getPageIntent(app, "loan.LoanProductListActivity?key_type=2"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.product_list);
        // Each tap looks the row up again through row, which waits for the three product rows; two
        // taps on row 2's add button make the total read 2台.
        tap(row(rv, 3, 2), R.id.product_add);
        tap(row(rv, 3, 2), R.id.product_add);
        assertEquals("2台", text(list.getWindow().getDecorView(), R.id.total_price));
        click(list, R.id.submit_btn);
        // Robolectric only records the intent an activity starts, so the next screen is built from
        // that intent here.
        LoanConfirmOrderActivity confirm = start(LoanConfirmOrderActivity.class, next(list, LoanConfirmOrderActivity.class));
        // Waits until the address sent by the server is on screen before submitting.
        waitUntil(() -> "张建国".equals(text(confirm.getWindow().getDecorView(), R.id.addr_name)));
        click(confirm, R.id.submit_btn);

        Intent toDetail = next(confirm, LoanOrderDetailActivity.class);
        JSONObject loan = record("loans", "OrderCode", toDetail.getStringExtra("intent_key"));
        assertEquals(6, loan.getInt("Status")); // the platform's own G3s went out at once
        assertEquals("loan", status(G3_1));
        assertEquals("U0001", record("devices", "ProCode", G3_2).getString("OwnerPid"));

        LoanOrderDetailActivity detail = start(LoanOrderDetailActivity.class, toDetail);
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> "等待收货".equals(text(screen, R.id.oder_status)));
        assertEquals("2台", text(screen, R.id.total_num));
        click(detail, R.id.btn_view_imei);
        LoanShowImeiActivity imeis = start(LoanShowImeiActivity.class, next(detail, LoanShowImeiActivity.class));
        String shown = text(imeis.getWindow().getDecorView(), R.id.imei_txt);
        assertTrue(shown, shown.contains(G3_1) && shown.contains(G3_2));
    }

    @Test
    public void loanWaitingForReviewIsFilteredAndCancelled() throws Exception {
        login();
        String code = loan("P001", 1); // the platform holds no X1 of its own: it waits for review
        assertEquals(0, record("loans", "OrderCode", code).getInt("Status"));
        LoanOrderListActivity list = start(LoanOrderListActivity.class,
                PageNavigator.getPageIntent(app, "loan.LoanOrderListActivity"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.order_list);
        // Unfiltered, the list shows three loans, and the one in the third row was rejected in
        // review.
        assertEquals("审核驳回", text(row(rv, 3, 2), R.id.order_status));

        click(list, R.id.title_rightBtn); // the filter
        Dialog filter = ShadowDialog.getLatestDialog();
        // The waiting-for-review filter cuts the list to two rows, with the new loan first.
        filter.findViewById(R.id.loan_wait_check).performClick();
        View first = row(rv, 2, 0);
        assertTrue(text(first, R.id.order_code).contains(code));
        tap(first, R.id.cancel_order);
        // Cancelling asks for confirmation in an alert, and ok taps its OK button.
        alert();
        ok();
        // row waits for two rows again on each check, so the status is read from the row as it
        // stands after the cancel is answered.
        waitUntil(() -> "已取消".equals(text(row(rv, 2, 0), R.id.order_status)));
        // In the store, the cancelled loan has status 5.
        assertEquals(5, record("loans", "OrderCode", code).getInt("Status"));
    }

    /** The loan list's button on the newest loan opens the scanner, which takes these IMEIs. */
    private InStockActivity scan(String status, int button, String... imeis) throws Exception {
        LoanOrderListActivity list = start(LoanOrderListActivity.class, new Intent(app, LoanOrderListActivity.class));
        View newest = row((RecyclerView) list.findViewById(R.id.order_list), 3, 0);
        assertEquals(status, text(newest, R.id.order_status));
        // The camera permission is granted before the tap, so the row's button can open the
        // scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(newest, button);
        InStockActivity scan = start(InStockActivity.class, next(list, InStockActivity.class));
        // Switches the scanner to typed input, which the loop below fills one IMEI at a time.
        click(scan, R.id.btn_input_qrcode);
        RecyclerView rv = (RecyclerView) scan.findViewById(R.id.recycler_view);
        for (int i = 0; i < imeis.length; i++) {
            setText(scan, R.id.input_qr_edit, imeis[i]);
            click(scan, R.id.confirm_btn);
            // Waiting for i + 1 rows makes sure each IMEI was accepted before the next one is
            // typed: for two IMEIs it waits for one row, then for two.
            row(rv, i + 1, 0);
        }
        return scan;
    }

    @Test
    public void loanedGoodsAreSignedFor() throws Exception {
        login();
        String code = loan("P003", 2);
        InStockActivity scan = scan("等待收货", R.id.scan_in_stock, G3_1);
        setText(scan, R.id.input_qr_edit, "861000000000001"); // in the dealer's stock, not on loan
        click(scan, R.id.confirm_btn);
        // An IMEI outside this loan is refused with an alert and adds no row; ok closes the alert
        // so the second G3 can be entered.
        assertEquals("该设备不在待收货的借用单中", alert());
        ok();
        setText(scan, R.id.input_qr_edit, G3_2);
        click(scan, R.id.confirm_btn);
        row((RecyclerView) scan.findViewById(R.id.recycler_view), 2, 0);
        click(scan, R.id.instock_btn);
        next(scan, LoanOrderListActivity.class);
        assertEquals("loaned", status(G3_1));
        assertEquals("loaned", status(G3_2));
        assertEquals(3, record("loans", "OrderCode", code).getInt("Status"));
    }

    @Test
    public void loanedGoodsAreGivenBack() throws Exception {
        login();
        String code = loan("P003", 2);
        // Marks both devices as received through the API, so the newest loan waits for return and
        // its row offers the return button.
        api("Loan/ReceiptProducts", "{ProCodes:['" + G3_1 + "','" + G3_2 + "']}");
        InStockActivity scan = scan("等待归还", R.id.scan_return, G3_1, G3_2);
        click(scan, R.id.instock_btn);
        LoanReturnActivity back = start(LoanReturnActivity.class, next(scan, LoanReturnActivity.class));
        View screen = back.getWindow().getDecorView();
        // Waits for the return address from the server before the form is used.
        waitUntil(() -> "平台售后仓".equals(text(screen, R.id.addr_name)));
        click(back, R.id.submit_btn);
        // Without a carrier and a tracking number, the submit is refused with a toast.
        assertEquals("请填写物流公司和单号", lastToast());
        setText(back, R.id.express_name_edit, "顺丰速运");
        setText(back, R.id.express_no_edit, "SF7700112233");
        click(back, R.id.submit_btn);
        next(back, LoanOrderListActivity.class);

        assertEquals("returned", status(G3_1));
        // After the return, G3_2 no longer has an owner.
        assertEquals("", record("devices", "ProCode", G3_2).getString("OwnerPid"));
        JSONObject loan = record("loans", "OrderCode", code);
        assertEquals(7, loan.getInt("Status"));
        assertEquals("SF7700112233", loan.getJSONObject("ReturnExpInfo").getString("OddNumber"));
        // The detail answer reports the first IMEI of the first product with Status true once the
        // goods are back.
        JSONObject imei = api("Loan/GetLoanOrderDetail", "{LoanPid:" + code + "}")
                .getJSONArray("Products").getJSONObject(0).getJSONArray("Imeis").getJSONObject(0);
        assertTrue(imei.getBoolean("Status"));
    }
}
