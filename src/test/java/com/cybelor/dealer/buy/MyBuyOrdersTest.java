/*
 * Drives the buy-order list and its detail screens against the stub server's store. Each test logs
 * in, opens a screen, and checks what the rows show and which screen each control starts, with
 * which extra. The seeded orders are read newest first, so BO0003 (unpaid) is row 0 and BO0002
 * (shipped) is row 1. Device records are set to the stock status directly in the store to stand
 * for goods already taken in, and the screens are expected to count them when they load.
 */
package com.cybelor.dealer.buy;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.page.purchase.MyBuyOrderActivity;
import com.cybelor.dealer.page.purchase.MyBuyOrderDetailActivity;
import com.cybelor.dealer.page.purchase.ReceivedDetailListActivity;
import com.cybelor.dealer.page.stock.InStockActivity;
import com.cybelor.dealer.util.PageNavigator;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My buy orders, paying one, its detail and received goods, stocking a shipped one in. */
public class MyBuyOrdersTest extends BuyTestBase {

    /**
     * Builds the intent through PageNavigator with the same page key the app uses, rather than by
     * hand, and logs in first.
     */
    private MyBuyOrderActivity orders() throws Exception {
        login();
        return start(MyBuyOrderActivity.class, PageNavigator.getPageIntent(app, "purchase.MyBuyOrderActivity"));
    }

    @Test
    public void ordersOfferPayingAndStockingIn() throws Exception {
        MyBuyOrderActivity orders = orders();
        RecyclerView rv = (RecyclerView) orders.findViewById(R.id.order_list);
        View unpaid = row(rv, 3, 0); // newest first
        assertEquals("等待支付", text(unpaid, R.id.order_status));
        tap(unpaid, R.id.pay_order);
        // The pay button hands the order's bill to the pay screen as a serialized extra; its code
        // and its amount of 398 must match the unpaid order's bill.
        BillInfo bill = (BillInfo) next(orders, WXPayEntryActivity.class).getSerializableExtra("pay-bill-info");
        assertEquals("BL0003", bill.mBillCode);
        assertEquals(398f, bill.mMoney, 0.001);

        View shipped = row(rv, 3, 1);
        assertEquals("等待收货", text(shipped, R.id.order_status));
        // The camera permission is granted before the scan button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(shipped, R.id.scan_in_stock);
        assertEquals("instock", next(orders, InStockActivity.class).getStringExtra("func"));

        // A click on the row body, rather than on one of its buttons, opens the detail with the
        // order code in intent_key.
        shipped.performClick();
        assertEquals("BO0002", next(orders, MyBuyOrderDetailActivity.class).getStringExtra("intent_key"));
    }

    @Test
    public void detailCountsTheGoodsStockedIn() throws Exception {
        login();
        // One of BO0002's three devices is marked as stocked, so the detail's received count
        // should read 1.
        record("devices", "ProCode", "861000000000010").put("Status", "stock"); // Stock/InStock took one in
        MyBuyOrderDetailActivity detail = start(MyBuyOrderDetailActivity.class,
                new Intent(app, MyBuyOrderDetailActivity.class).putExtra("intent_key", "BO0002"));
        View screen = detail.getWindow().getDecorView();
        // The detail fills in after it loads, so the status text is awaited before the express
        // number and the count are read.
        waitUntil(() -> "等待收货".equals(text(screen, R.id.oder_status)));
        assertEquals("SF1302887465021", text(screen, R.id.express_num));
        assertEquals("1", text(screen, R.id.received_num_txt));

        ((ViewGroup) screen.findViewById(R.id.product_view)).getChildAt(0).performClick();
        // Tapping the first product row opens the received list for that product, P001.
        Intent toReceived = next(detail, ReceivedDetailListActivity.class);
        assertEquals("P001", toReceived.getStringExtra("propid"));
        ReceivedDetailListActivity received = start(ReceivedDetailListActivity.class, toReceived);
        RecyclerView rv = (RecyclerView) received.findViewById(R.id.recycler_view);
        // Three devices are due ("应收3台"); only the one marked stock shows as received ("已收"), and
        // the next shows as not received ("未收").
        assertEquals("已收", text(row(rv, 3, 0), R.id.product_status));
        assertEquals("未收", text(row(rv, 3, 1), R.id.product_status));
        assertEquals("应收3台", text(received.getWindow().getDecorView(), R.id.total_num));
    }

    @Test
    public void tabsFilterAndPagesFollowTheStock() throws Exception {
        // Eleven copies of BO0003 under new codes plus the three seeded orders make 14, more than
        // one page of 10, so the list has to fetch a second page.
        for (int i = 0; i < 11; i++) { // 14 orders in all
            JSONObject copy = new JSONObject(server.store().find("buyOrders", "OrderCode", "BO0003").toString());
            server.store().add("buyOrders", copy.put("OrderCode", "BX" + i));
        }
        // With all three of BO0002's devices in stock, the order counts as complete.
        for (String imei : new String[]{"861000000000010", "861000000000011", "861000000000012"}) {
            record("devices", "ProCode", imei).put("Status", "stock"); // BO0002's goods all stocked in
        }
        MyBuyOrderActivity orders = orders();
        RecyclerView rv = (RecyclerView) orders.findViewById(R.id.order_list);
        // The second argument to row is the number of rows the list is expected to reach; here it
        // is all 14.
        row(rv, 14, 0); // the first page of 10, then the next one as the list end shows
        // The completed tab shows two orders, and by then BO0002 is at status 3 in the store.
        orders.orderStatusClick(orders.findViewById(R.id.my_order_complete));
        assertEquals("已完成", text(row(rv, 2, 0), R.id.order_status));
        assertEquals(3, record("buyOrders", "OrderCode", "BO0002").getInt("Status"));
        // The paid tab is expected to be empty at this point, hence the count of 0.
        orders.orderStatusClick(orders.findViewById(R.id.my_order_paied));
        row(rv, 0, 0);
    }
}
