/*
 * Covers selling devices in store and online, paying through the pay-channel screen, the sale
 * order list and detail, and the finished product list, against the server's store. scanAndSubmit
 * scans one fixed extra device before the given ones, swipes the last row away and opens the
 * submit screen. price fills a row's sale price, payBy completes a 300 sale and picks a channel,
 * and onlineSale prepares an online sale with its shop channel. Tests then check the screens they
 * reach and the stored order and device states, including that refused or unpaid sales leave
 * devices in stock or orders unpaid.
 */
package com.cybelor.dealer.sale;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.page.sale.SaleOrderDetailActivity;
import com.cybelor.dealer.page.sale.SaleOrderListActivity;
import com.cybelor.dealer.page.sale.SaleOrderProdListActivity;
import com.cybelor.dealer.page.sale.SalePayChannelActivity;
import com.cybelor.dealer.page.sale.SaleProFinishListActivity;
import com.cybelor.dealer.page.sale.SaleScanActivity;
import com.cybelor.dealer.page.sale.SaleSubmitActivity;
import com.cybelor.dealer.viewimage.ImagePagerActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling scanned devices, paying, sale orders and finished products. */
public class SaleJobsTest extends SaleTestBase {

    /** Scans (camera and typed), swipes one away, returns the submit screen with the rest. */
    private SaleSubmitActivity scanAndSubmit(String pageParam, String... imeis) throws Exception {
        // Codes start with 861000000000009 and then the given IMEIs; for one IMEI the array is two
        // long and the total must read 共 1 台, then 共 2 台.
        final SaleScanActivity scan = page(SaleScanActivity.class, pageParam);
        String[] codes = new String[imeis.length + 1];
        codes[0] = "861000000000009";
        System.arraycopy(imeis, 0, codes, 1, imeis.length);
        // Each scan is waited on by its running total, so it is counted before the next one
        // starts.
        for (int i = 0; i < codes.length; i++) {
            scan(scan, codes[i]);
            final String total = "共 " + (i + 1) + " 台";
            waitUntil(() -> total.equals(text(scan, R.id.total_num_txt)));
        }
        // With imeis.length + 1 rows, index imeis.length is the last; onItemSwiped is called on
        // the adapter directly, and the in-store sale later finds 861000000000009 still in stock,
        // so that row held the extra device.
        View swiped = row(scan, R.id.recycler_view, imeis.length);
        ((BaseItemDraggableAdapter) ((RecyclerView) scan.findViewById(R.id.recycler_view)).getAdapter())
                .onItemSwiped(((RecyclerView) scan.findViewById(R.id.recycler_view)).getChildViewHolder(swiped));
        assertEquals("共 " + imeis.length + " 台", text(scan, R.id.total_num_txt));
        click(scan, R.id.bottom_btn);
        return next(scan, SaleSubmitActivity.class);
    }

    /**
     * Sets the sale price field inside child row of the product item layout, row 0 being the first
     * device.
     */
    private static void price(SaleSubmitActivity submit, int row, String price) {
        ((TextView) ((ViewGroup) submit.findViewById(R.id.product_item_layout)).getChildAt(row)
                .findViewById(R.id.edit_sale_price)).setText(price);
    }

    @Test
    public void sellInStoreAtAnActivityPriceThenPayCash() throws Exception {
        loginAs("U0001");
        SaleSubmitActivity submit = scanAndSubmit("sale.SaleScanActivity", "861000000000001");
        setText(submit, R.id.edit_customer_name, "赵敏");
        setText(submit, R.id.edit_customer_phone, "13655556666");
        click(submit, R.id.product_activity_select);
        // The picker lists the product's activities plus none; child 1 picks an activity whose
        // name and price, 459.0, replace the description and the sale price.
        RadioGroup activities = (RadioGroup) dialog().findViewById(R.id.activity_radio_group);
        assertEquals(3, activities.getChildCount());               // the product's two and none
        activities.getChildAt(1).performClick();
        dialog().findViewById(R.id.activity_ok_btn).performClick();
        assertEquals("老客户回购价", text(submit, R.id.product_activity_desc));
        assertEquals("459.0", text(submit, R.id.edit_sale_price));
        click(submit, R.id.submit_btn);

        SalePayChannelActivity pay = next(submit, SalePayChannelActivity.class);
        // Submitting stores the order at status 5 with the chosen activity and marks only the kept
        // device sold; paying cash then moves it to 1 and hides the detail's bottom buttons.
        JSONObject order = record("saleOrders", "CustomerName", "赵敏");
        assertEquals(5, order.getInt("Status"));
        assertEquals("老客户回购价", order.getJSONArray("Products").getJSONObject(0).getString("ActivityName"));
        assertEquals("sold", deviceStatus("861000000000001"));
        assertEquals("stock", deviceStatus("861000000000009"));
        assertEquals("¥459.00", text(pay, R.id.pay_chann_total_money));

        waitUntil(() -> ((ViewGroup) pay.findViewById(R.id.pay_channel_layout)).getChildCount() == 5);
        click(pay, R.id.submit_btn);                      // the first channel: cash
        SaleOrderDetailActivity detail = next(pay, SaleOrderDetailActivity.class);
        waitUntil(() -> "现金".equals(text(detail, R.id.pay_channel_txt)));
        assertEquals(1, order.getInt("Status"));
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_btn_view).getVisibility());
    }

    @Test
    public void sellOnlineWithCompressedExpressPhoto() throws Exception {
        loginAs("U0001");
        SaleSubmitActivity submit = onlineSale("861000000000002");
        assertEquals("京东商城", text(submit, R.id.pay_channel_text_view));
        setText(submit, R.id.mall_order_code, "JD2024070100001");
        click(submit, R.id.upload_photo_layout);
        pickPhoto(submit, photo("express.png"));
        waitUntil(() -> submit.findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
        click(submit, R.id.submit_btn);

        SaleOrderDetailActivity detail = next(submit, SaleOrderDetailActivity.class);
        JSONObject order = record("saleOrders", "MallOrderCode", "JD2024070100001");
        assertEquals(1, order.getInt("Status"));
        // The photo was picked as a PNG, yet the stored URL ends in .jpg and lies under the local
        // server's /s3/dealer/ path on its own port.
        String url = order.getString("ExpressImgUrl");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/s3/dealer/") && url.endsWith(".jpg"));
        waitUntil(() -> detail.findViewById(R.id.express_layout).getVisibility() == View.VISIBLE);
        // Tapping the express picture opens the pager with the stored URL as its first image.
        click(detail, R.id.express_img_view);
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(url, photos.getStringArrayExtra("image_urls")[0]);
    }

    @Test
    public void usedShopOrderCodeWarnsBeforeSubmitting() throws Exception {
        loginAs("U0001");
        SaleSubmitActivity submit = onlineSale("861000000000003");
        setText(submit, R.id.mall_order_code, "JD2024060100318");   // seed order SO0002's
        click(submit, R.id.upload_photo_layout);
        pickPhoto(submit, photo("express2.png"));
        waitUntil(() -> submit.findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
        click(submit, R.id.submit_btn);
        // A shop order code already in use makes the app warn, naming that order; cancelling keeps
        // the device in stock, with settle letting pending work finish first.
        waitUntil(() -> dialog().isShowing() && dialog().findViewById(R.id.custom_dlg_msg) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.custom_dlg_msg)).getText().toString().contains("SO0002"));
        dialog().findViewById(R.id.custom_dlg_btn_cancel).performClick();
        settle();
        assertEquals("stock", deviceStatus("861000000000003"));
    }

    @Test
    public void deviceNotInStockIsRefusedAndBadPhoneIsCaught() throws Exception {
        loginAs("U0001");
        SaleScanActivity scan = page(SaleScanActivity.class, "sale.SaleScanActivity");
        click(scan, R.id.btn_input_qrcode);
        setText(scan, R.id.input_qr_edit, "861000000000010");      // shipped, not stocked in
        click(scan, R.id.confirm_btn);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.custom_dlg_msg) != null);
        assertEquals("该设备不在库存中", alertOk());

        // After the refusal the same box takes an in-stock device, counted as 共 1 台.
        setText(scan, R.id.input_qr_edit, "861000000000004");
        click(scan, R.id.confirm_btn);
        waitUntil(() -> "共 1 台".equals(text(scan, R.id.total_num_txt)));
        click(scan, R.id.bottom_btn);
        SaleSubmitActivity submit = next(scan, SaleSubmitActivity.class);
        setText(submit, R.id.edit_customer_name, "赵敏");
        // A seven-digit phone is rejected with a toast, no next screen opens and the device stays
        // in stock.
        setText(submit, R.id.edit_customer_phone, "1365555");
        price(submit, 0, "100");
        click(submit, R.id.submit_btn);
        assertEquals("请输入正确的客户手机号", lastToast());
        settle();
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals("stock", deviceStatus("861000000000004"));
    }

    /** Sells 861000000000005 for 300 and returns the pay screen with that channel picked. */
    private SalePayChannelActivity payBy(int channel) throws Exception {
        loginAs("U0001");
        SaleSubmitActivity submit = scanAndSubmit("sale.SaleScanActivity", "861000000000005");
        setText(submit, R.id.edit_customer_name, "赵敏");
        setText(submit, R.id.edit_customer_phone, "13655556666");
        price(submit, 0, "300");
        click(submit, R.id.submit_btn);
        SalePayChannelActivity pay = next(submit, SalePayChannelActivity.class);
        // channel indexes the five loaded channel rows; that row's checkbox is ticked before
        // submitting.
        ViewGroup channels = (ViewGroup) pay.findViewById(R.id.pay_channel_layout);
        waitUntil(() -> channels.getChildCount() == 5);
        channels.getChildAt(channel).findViewById(R.id.pay_chan_checkbox).performClick();
        click(pay, R.id.submit_btn);
        return pay;
    }

    @Test
    public void qrPaymentShowsTheCodeAndStaysUnpaid() throws Exception {
        SalePayChannelActivity pay = payBy(1);                   // 微信支付
        // The QR dialog shows once the pay request answers, and a scanPays record for the order
        // exists at status 0.
        waitUntil(() -> dialog().findViewById(R.id.desc_txt) != null);
        assertEquals("微信扫一扫，向我付款", text(dialog().findViewById(R.id.desc_txt)));
        String code = pay.getIntent().getStringExtra("key_order_code");
        assertEquals(0, record("scanPays", "OrderCode", code).getInt("Status"));

        long until = System.currentTimeMillis() + 3500;        // the app polls after 3 s
        // Waits on real time rather than a condition; after 3.5 s no result screen has opened and
        // the order is still at status 5.
        waitUntil(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(5, record("saleOrders", "OrderCode", code).getInt("Status"));
        dialog().findViewById(R.id.close_btn).performClick();   // stops polling
    }

    @Test
    public void cardWalletPaymentStartsItsAppAndStaysUnpaid() throws Exception {
        SalePayChannelActivity pay = payBy(4);                   // 金卡包
        Intent[] started = new Intent[1];                        // past the screens opened before
        // Each call takes the next started intent; ones without an action are passed over until
        // the wallet's intent appears.
        waitUntil(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null
                && started[0].getAction() != null);
        Intent wallet = started[0];
        String code = pay.getIntent().getStringExtra("key_order_code");
        assertEquals("com.elink.pay.cashin", wallet.getAction());
        assertEquals(code, wallet.getStringExtra("prdordNo"));
        // payBy sells for 300, so the amount is 300 × 100 = 30000.
        assertEquals("30000", wallet.getStringExtra("orderAmt"));   // in fen
        // Feeds back result code 10 with result -1, which the screen reports as a cancelled trade;
        // the order stays at status 5.
        shadowOf(pay).receiveResult(wallet, 10, new Intent().putExtra("result", -1));
        assertEquals("交易取消", lastToast());
        assertEquals(5, record("saleOrders", "OrderCode", code).getInt("Status"));
    }

    @Test
    public void orderListPagesDetailProductsAndCancel() throws Exception {
        loginAs("U0001");
        // Adds ten copies of SO0001 with new codes before the list opens, enough that a second
        // page is loaded.
        for (int i = 0; i < 10; i++) {
            server.store().add("saleOrders", new JSONObject(record("saleOrders", "OrderCode", "SO0001").toString())
                    .put("OrderCode", "SOX" + i));
        }
        final SaleOrderListActivity list = page(SaleOrderListActivity.class, "sale.SaleOrderListActivity");
        waitUntil(() -> count(list, R.id.order_list) == 11);     // 10 orders and the load-more row
        list.onLoadMoreRequested();
        waitUntil(() -> count(list, R.id.order_list) == 14);     // 13 orders and the end row

        SaleSubmitActivity submit = scanAndSubmit("sale.SaleScanActivity", "861000000000006");
        setText(submit, R.id.edit_customer_name, "周杰");
        setText(submit, R.id.edit_customer_phone, "13611112222");
        price(submit, 0, "450");
        click(submit, R.id.submit_btn);
        // Waiting for the pay screen to start makes sure the new order is stored before the list
        // is filtered.
        waitForNextActivity(submit);
        // orderStatusClick is called directly with the unpaid button; one row is left, and the
        // detail's customer name shows it is the new order.
        list.orderStatusClick(list.findViewById(R.id.btn_no_pay));
        waitUntil(() -> count(list, R.id.order_list) == 1);
        row(list, R.id.order_list, 0).performClick();
        SaleOrderDetailActivity detail = next(list, SaleOrderDetailActivity.class);
        waitUntil(() -> "周杰".equals(text(detail, R.id.customer_name)));

        ((ViewGroup) detail.findViewById(R.id.product_item_layout)).getChildAt(0).performClick();
        SaleOrderProdListActivity products = next(detail, SaleOrderProdListActivity.class);
        // The product list's count text ends with 1台 for this single-device order.
        waitUntil(() -> text(products, R.id.product_name_count).endsWith("1台"));

        // Cancelling after confirmation sets the order to status 4, hides the bottom buttons and
        // puts the device back in stock.
        click(detail, R.id.cancel_btn);
        dialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        waitUntil(() -> detail.findViewById(R.id.bottom_btn_view).getVisibility() == View.GONE);
        assertEquals(4, record("saleOrders", "CustomerName", "周杰").getInt("Status"));
        assertEquals("stock", deviceStatus("861000000000006"));
    }

    @Test
    public void finishedProductsListTheInstalledDevices() throws Exception {
        loginAs("U0001");
        SaleProFinishListActivity list = page(SaleProFinishListActivity.class, "sale.SaleProFinishListActivity");
        // Only one device is listed, 861000000000101 with its plate; searching for an unknown
        // customer leaves the adapter's empty view as the one row.
        waitUntil(() -> count(list, R.id.order_list) == 1);
        View first = row(list, R.id.order_list, 0);
        assertEquals("IMEI: 861000000000101", text(first.findViewById(R.id.pro_imei)));
        assertEquals("粤B12345", text(first.findViewById(R.id.plate_number_txt)));

        setText(list, R.id.search_edit, "不存在的客户");
        waitUntil(() -> count(list, R.id.order_list) == 1 && list.findViewById(R.id.order_list) != null
                && ((RecyclerView) list.findViewById(R.id.order_list)).getAdapter().getItemViewType(0)
                == com.chad.library.adapter.base.BaseQuickAdapter.EMPTY_VIEW);
    }

    /** An online sale of the device to a customer at 599, its shop channel chosen. */
    private SaleSubmitActivity onlineSale(String imei) throws Exception {
        // Uses the online scan mode and sets 599 on the first row; settle lets pending work finish
        // before the channel picker opens, and its OK takes the wheel's current choice.
        SaleSubmitActivity submit = scanAndSubmit("sale.SaleScanActivity?func=online", imei);
        setText(submit, R.id.edit_customer_name, "孙丽");
        setText(submit, R.id.edit_customer_phone, "13755557777");
        price(submit, 0, "599");
        settle();
        click(submit, R.id.pay_channel_layout);
        dialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        return submit;
    }
}
