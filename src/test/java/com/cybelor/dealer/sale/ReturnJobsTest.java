/*
 * Covers customer returns and exchanges of sold devices, and dealer returns of stock to the
 * platform, each run against the server's store. Return screens open through page with a scanned
 * IMEI in the query. returnScreen waits until the sale order shows, and firstReason picks the
 * first reason tag once the tags load. Tests then submit, follow the next activity with next, and
 * check both the screens and the stored records and device states. Screens that start another one
 * for a result are driven by hand: forResult takes the intent, the child screen is started and
 * used, and its result goes back through receiveResult.
 */
package com.cybelor.dealer.sale;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.page.returns.CustomerReturnsActivity;
import com.cybelor.dealer.page.returns.CustomerReturnsDetailActivity;
import com.cybelor.dealer.page.returns.CustomerReturnsRecordActivity;
import com.cybelor.dealer.page.returns.DealerReturnProdListActivity;
import com.cybelor.dealer.page.returns.DealerReturnsDetailActivity;
import com.cybelor.dealer.page.returns.DealerReturnsRecordActivity;
import com.cybelor.dealer.page.returns.WriteExpressActivity;
import com.cybelor.dealer.page.sale.SalePayChannelActivity;
import com.cybelor.dealer.page.stock.InStockActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Customer returns and exchanges, dealer returns to the platform. */
public class ReturnJobsTest extends SaleTestBase {

    /** The return screen for a sold device, as a scan hands it on. */
    private CustomerReturnsActivity returnScreen(String imei) throws Exception {
        CustomerReturnsActivity screen = page(CustomerReturnsActivity.class,
                "returns.CustomerReturnsActivity?result_type=1&result_string=" + imei);
        // Returns only after order SO0003 shows, so the device's sale record has been found before
        // a caller touches the form.
        waitUntil(() -> "SO0003".equals(text(screen, R.id.returns_order_id)));
        return screen;
    }

    private static void firstReason(Activity screen, ViewGroup tags) throws Exception {
        // Reason tags load after the screen opens; clicking before any exist would pick nothing.
        waitUntil(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
    }

    @Test
    public void customerReturnPutsTheDeviceBackInStock() throws Exception {
        loginAs("U0001");
        CustomerReturnsActivity screen = returnScreen("861000000000103");
        // Return, the first reason tag and the resell box are all chosen before confirming; the
        // record then stores that tag's text as Reason and the device is back in stock.
        screen.findViewById(R.id.return_radiobtn).performClick();
        firstReason(screen, (ViewGroup) screen.findViewById(R.id.returns_reason_grid));
        screen.findViewById(R.id.sale_checkbox).performClick();  // it can be sold again
        click(screen, R.id.returns_confirm_btn);

        CustomerReturnsDetailActivity detail = next(screen, CustomerReturnsDetailActivity.class);
        JSONObject ret = record("customerReturns", "ProCode", "861000000000103");
        assertEquals("质量问题", ret.getString("Reason"));
        assertEquals("stock", deviceStatus("861000000000103"));
        // The detail shows the new record's order code, read from the store rather than fixed,
        // next to the original sale SO0003.
        waitUntil(() -> ret.getString("OrderCode").equals(text(detail, R.id.returns_order_id)));
        assertEquals("SO0003", text(detail, R.id.returns_sale_id));
        assertEquals("退货单详情", ((com.cybelor.dealer.widget.CommonTitle) detail.findViewById(R.id.common_title))
                .getTitleText());
    }

    @Test
    public void exchangeScansTheNewDeviceAndPaysTheDifference() throws Exception {
        loginAs("U0001");
        CustomerReturnsActivity screen = returnScreen("861000000000103");
        click(screen, R.id.rechange_radiobtn);
        alertOk();                                              // "请准备好新设备，即将扫描条形码。"
        // The exchange screen starts the scanner for a result; the capture screen is started from
        // that intent and its result is handed back to the exchange screen, as the system would
        // deliver it.
        Intent scanIntent = forResult(screen);
        MyCaptureActivity capture = start(MyCaptureActivity.class, scanIntent);
        scan(capture, "861000000000002");
        shadowOf(screen).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitUntil(() -> "IMEI:861000000000002".equals(text(screen, R.id.new_prod_imei)));
        setText(screen, R.id.new_prod_sale_price, ".");         // not a price yet
        // The second setText replaces the dot, so only 699 counts toward the difference shown.
        setText(screen, R.id.new_prod_sale_price, "699");
        assertEquals("¥ 100.00", text(screen, R.id.diff_price));
        firstReason(screen, (ViewGroup) screen.findViewById(R.id.returns_reason_grid));
        click(screen, R.id.submit_pay_btn);

        SalePayChannelActivity pay = next(screen, SalePayChannelActivity.class);
        // Submitting the exchange already marks the new device sold and the old one damaged while
        // the return record stays at status 1; paying cash then moves it to 0.
        JSONObject ret = record("customerReturns", "ProCode", "861000000000103");
        assertEquals(1, ret.getInt("Status"));
        assertEquals("sold", deviceStatus("861000000000002"));
        assertEquals("damaged", deviceStatus("861000000000103"));   // not to be sold again
        waitUntil(() -> ((ViewGroup) pay.findViewById(R.id.pay_channel_layout)).getChildCount() == 5);
        click(pay, R.id.submit_btn);                            // cash
        next(pay, CustomerReturnsDetailActivity.class);
        assertEquals(0, ret.getInt("Status"));
    }

    @Test
    public void deviceNotSoldIsNotFoundAndNoTypeIsCaught() throws Exception {
        loginAs("U0001");
        // This IMEI has no sale record, so the screen opens an alert instead of showing an order.
        CustomerReturnsActivity screen = page(CustomerReturnsActivity.class,
                "returns.CustomerReturnsActivity?result_type=1&result_string=861000000000001");
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.custom_dlg_msg) != null);
        assertEquals("未找到该设备的销售记录", alertOk());

        screen = returnScreen("861000000000103");
        // Confirming with neither service type nor reason gives a toast at once; settle lets
        // pending work run, so the null record shows nothing was sent.
        click(screen, R.id.returns_confirm_btn);
        assertEquals("请选择服务类型和退换货原因", lastToast());
        settle();
        assertNull(record("customerReturns", "ProCode", "861000000000103"));
    }

    @Test
    public void customerReturnRecordsPageAndOpenTheDetail() throws Exception {
        loginAs("U0001");
        // Seeds 11 records, TH0 to TH10, all of Type 0 and tied to sale SO0001; i % 9 + 1 keeps
        // the day a single digit, so i = 10 gives 2.
        for (int i = 0; i < 11; i++) {
            server.store().add("customerReturns", new JSONObject().put("OrderCode", "TH" + i).put("DealerPid", "U0001")
                    .put("Type", 0).put("Status", 0).put("Date", "2024-06-0" + (i % 9 + 1) + " 10:00:00")
                    .put("ProCode", "861000000000101").put("ProPrice", 599).put("DiffPrice", 599)
                    .put("DiffPriceStr", "退款金额").put("Reason", "质量问题").put("SaleOrderCode", "SO0001"));
        }
        CustomerReturnsRecordActivity list = page(CustomerReturnsRecordActivity.class,
                "returns.CustomerReturnsRecordActivity");
        // The first page shows 11 rows and load-more adds one; since every seeded record has Type
        // 0, the exchange filter leaves only the adapter's empty view as its one row.
        waitUntil(() -> count(list, R.id.returns_listview) == 11);
        list.onLoadMoreRequested();
        waitUntil(() -> count(list, R.id.returns_listview) == 12);
        list.findViewById(R.id.exchange_radiobtn).performClick();
        waitUntil(() -> count(list, R.id.returns_listview) == 1
                && ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.returns_listview))
                .getAdapter().getItemViewType(0) == com.chad.library.adapter.base.BaseQuickAdapter.EMPTY_VIEW);
        // Back on all, the list shows its first page again, and the top row opens TH10 with its
        // customer and IMEI.
        list.findViewById(R.id.all_radiobtn).performClick();
        waitUntil(() -> count(list, R.id.returns_listview) == 11);
        row(list, R.id.returns_listview, 0).performClick();
        CustomerReturnsDetailActivity detail = next(list, CustomerReturnsDetailActivity.class);
        waitUntil(() -> "TH10".equals(text(detail, R.id.returns_order_id)));
        assertEquals("王磊", text(detail, R.id.returns_cus_name));
        assertEquals("IMEI:861000000000101", text(detail, R.id.returns_prod_imei));
    }

    @Test
    public void dealerReturnSendsStockBackToThePlatform() throws Exception {
        loginAs("U0001");
        // func=return opens the stock-in screen for a dealer return; each typed code counts as
        // accepted once the input box clears.
        InStockActivity screen = page(InStockActivity.class, "stock.InStockActivity?func=return");
        click(screen, R.id.btn_input_qrcode);
        for (String imei : new String[]{"861000000000005", "861000000000007"}) {
            setText(screen, R.id.input_qr_edit, imei);
            click(screen, R.id.confirm_btn);
            waitUntil(() -> text(screen, R.id.input_qr_edit).isEmpty());
        }
        assertEquals("共 2 台", text(screen, R.id.total_num_txt));
        click(screen, R.id.instock_btn);
        // The dialog joins the first tag's text and the typed text with a semicolon, giving the
        // Reason the record is looked up by.
        waitUntil(() -> dialog().findViewById(R.id.reason_edit) != null && dialog().isShowing());
        ((ViewGroup) dialog().findViewById(R.id.returns_reason_grid)).getChildAt(0).performClick();
        ((android.widget.EditText) dialog().findViewById(R.id.reason_edit)).setText("屏幕不亮");
        dialog().findViewById(R.id.btn_confirm).performClick();

        DealerReturnsRecordActivity records = next(screen, DealerReturnsRecordActivity.class);
        assertEquals("returned", deviceStatus("861000000000005"));
        assertEquals("returned", deviceStatus("861000000000007"));
        JSONObject ret = record("dealerReturns", "Reason", "设备故障;屏幕不亮");
        assertEquals(0, ret.getInt("Status"));
        // TotalPrice covers both devices; the record list grows to 3, the two listed in the
        // approved-return test plus this one.
        assertEquals(598.0, ret.getDouble("TotalPrice"), 0.001);
        waitUntil(() -> count(records, R.id.order_list) == 3);
    }

    @Test
    public void dealerReturnOfDeviceNotInStockIsRefused() throws Exception {
        loginAs("U0001");
        InStockActivity screen = page(InStockActivity.class, "stock.InStockActivity?func=return");
        click(screen, R.id.btn_input_qrcode);
        setText(screen, R.id.input_qr_edit, "861000000000013");    // the platform's own stock
        click(screen, R.id.confirm_btn);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.custom_dlg_msg) != null);
        assertEquals("该设备不在库存中：861000000000013", alertOk());
        // Pressing submit afterwards gives the nothing-scanned toast, so the refused code was not
        // added.
        click(screen, R.id.instock_btn);
        assertEquals("请扫描退货商品", lastToast());
    }

    @Test
    public void approvedDealerReturnGetsItsExpressAndListsItsImeis() throws Exception {
        loginAs("U0001");
        DealerReturnsRecordActivity list = page(DealerReturnsRecordActivity.class, "returns.DealerReturnsRecordActivity");
        // Two returns are listed; the approved filter leaves one, which the later record check
        // shows is DR0002.
        waitUntil(() -> count(list, R.id.order_list) == 2);
        click(list, R.id.my_order_pass);
        waitUntil(() -> count(list, R.id.order_list) == 1);
        row(list, R.id.order_list, 0).performClick();
        DealerReturnsDetailActivity detail = next(list, DealerReturnsDetailActivity.class);
        waitUntil(() -> "审核通过".equals(text(detail, R.id.status_text)));
        assertEquals("2", text(detail, R.id.total_num));

        // The express screen is started for a result and driven by hand; title item 1 submits the
        // form, and its result code and intent are passed back so the detail reloads.
        click(detail, R.id.btn_write);
        Intent writeIntent = forResult(detail);
        WriteExpressActivity write = start(WriteExpressActivity.class, writeIntent);
        setText(write, R.id.exp_name, "顺丰速运");
        setText(write, R.id.exp_num, "SF1234567890");
        write.onTitleItemClick(1);
        shadowOf(detail).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitUntil(() -> "待收货".equals(text(detail, R.id.status_text)));
        assertEquals("SF1234567890", text(detail, R.id.express_num));
        // Saving the express number moves DR0002 to status 2.
        assertEquals(2, record("dealerReturns", "OrderCode", "DR0002").getInt("Status"));

        ((ViewGroup) detail.findViewById(R.id.product_view)).getChildAt(0).performClick();
        // The first product row opens the list of IMEIs in this return, two of them.
        DealerReturnProdListActivity imeis = next(detail, DealerReturnProdListActivity.class);
        waitUntil(() -> count(imeis, R.id.recycler_view) == 2);
        assertEquals("2024-06-02 11:20:05  退货数量：2台", text(imeis, R.id.product_name_count));
    }
}
