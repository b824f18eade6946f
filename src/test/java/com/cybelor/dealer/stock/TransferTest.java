/*
 * Covers moving devices between warehouses. Devices are sent out through the scan screen, the
 * confirm screen and the warehouse picker; devices in transit under transfer order TO0001 are
 * received; and transfer records are listed. Tests run as U0001, whose server data has 001 and 007
 * in stock, 010 shipped but not stocked in, and 015 and 016 in transit under TO0001. Each test
 * checks the screens and the server's device and order records after waiting with settle,
 * waitUntil or the next started activity.
 */
package com.cybelor.dealer.stock;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.entity.TransferOrder;
import com.cybelor.dealer.entity.Warehouse;
import com.cybelor.dealer.page.stock.InStockDetailActivity;
import com.cybelor.dealer.page.transfer.ConfirmOutputActivity;
import com.cybelor.dealer.page.transfer.InOutStockActivity;
import com.cybelor.dealer.page.transfer.SelectWarehouseActivity;
import com.cybelor.dealer.page.transfer.TransferRecordActivity;
import com.cybelor.dealer.page.transfer.TransferRecordDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer out, transfer in, transfer records. */
public class TransferTest extends StockTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The scanned list of the transfer-out screen handed to ConfirmOutputActivity. */
    private ConfirmOutputActivity confirmOutput(String... imeis) throws Exception {
        // The outstock func opens the transfer-out mode, and each typed IMEI is checked by the
        // server before the next one.
        InOutStockActivity scan = open(InOutStockActivity.class, "transfer.InOutStockActivity?func=outstock");
        for (String imei : imeis) {
            type(scan, imei);
        }
        click(scan, R.id.instock_btn);
        // The confirm screen is started from the intent the scan screen fired, so it receives the
        // scanned list.
        return start(ConfirmOutputActivity.class, waitForNextActivity(scan));
    }

    @Test
    public void devicesLeaveForTheChosenWarehouse() throws Exception {
        ConfirmOutputActivity confirm = confirmOutput("861000000000001", "861000000000007");
        setText(confirm, R.id.express_name_edit, "顺丰速运");
        setText(confirm, R.id.express_num_edit, "SF0001");
        click(confirm, R.id.sel_warehouse);
        // The shadow is taken now so that the picker's result can be handed back to confirm below.
        ShadowActivity shadow = shadowOf(confirm);
        Intent selectIntent = waitForNextActivity(confirm);
        SelectWarehouseActivity select = start(SelectWarehouseActivity.class, selectIntent);
        ListView list = (ListView) select.findViewById(R.id.auto_city_listView);
        // Finds W002's position by its pid instead of relying on the list's order.
        int longgang = 0;
        while (!"W002".equals(((Warehouse) list.getItemAtPosition(longgang)).mPid)) {
            longgang++;
        }
        select.onItemClick(list, null, longgang, longgang);
        // Robolectric does not deliver a finished activity's result by itself, so the code and
        // intent set by the picker are passed to confirm by hand.
        shadow.receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("龙岗分仓", text(confirm, R.id.warehouse_name));

        click(confirm, R.id.confirm_btn);
        Intent next = waitForNextActivity(confirm);
        assertEquals(TransferRecordDetailActivity.class.getName(), className(next));
        // The new order's code arrives as intent_key of the detail screen's intent.
        String orderCode = next.getStringExtra("intent_key");
        JSONObject device = device("861000000000001");
        // Sent devices go into transit under the new order's code, with ToPid set to U0001.
        assertEquals("transit", device.optString("Status"));
        assertEquals("U0001", device.optString("ToPid"));
        assertEquals(orderCode, device("861000000000007").optString("TransferCode"));

        TransferRecordDetailActivity detail = start(TransferRecordDetailActivity.class, next);
        settle();
        assertEquals(orderCode, text(detail, R.id.order_code));
        assertEquals("调入仓库", text(detail, R.id.warehouse_name_title));
        assertEquals("龙岗分仓", text(detail, R.id.warehouse_name));
        assertEquals("待收货", text(detail, R.id.order_status));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.product_view)).getChildCount());
    }

    @Test
    public void noWarehouseChosenSendsNothing() throws Exception {
        ConfirmOutputActivity confirm = confirmOutput("861000000000001");
        setText(confirm, R.id.express_name_edit, "顺丰速运");
        setText(confirm, R.id.express_num_edit, "SF0001");
        // Without a warehouse, the confirm press stops at a toast, and 001 staying in stock shows
        // that the server was not changed.
        click(confirm, R.id.confirm_btn);
        settle();

        assertEquals("请选择调入仓库", lastToast());
        assertEquals("stock", device("861000000000001").optString("Status"));
    }

    @Test
    public void deviceNotInStockCannotLeave() throws Exception {
        InOutStockActivity scan = open(InOutStockActivity.class, "transfer.InOutStockActivity?func=outstock");
        type(scan, "861000000000010"); // shipped, not stocked in yet

        // The refusal comes in the error dialog, which errorShown closes, and no row is added.
        assertTrue(errorShown().startsWith("该设备不在库存中"));
        assertEquals(0, rows(adapterOf(scan, R.id.recycler_view)));
    }

    @Test
    public void devicesOnTheirWayArrive() throws Exception {
        // The instock func opens the receiving mode of the same scan screen.
        InOutStockActivity scan = open(InOutStockActivity.class, "transfer.InOutStockActivity?func=instock");
        scan(scan, "861000000000015");
        scan(scan, "861000000000016");
        assertEquals(2, rows(adapterOf(scan, R.id.recycler_view)));
        click(scan, R.id.instock_btn);

        Intent next = waitForNextActivity(scan);
        assertEquals(InStockDetailActivity.class.getName(), className(next));
        InStockDetailActivity detail = start(InStockDetailActivity.class, next);
        StockProItemInfo arrived = (StockProItemInfo) adapterOf(detail, R.id.recycler_view).getItem(0);
        // The received row names its transfer order and a stock-in date; the assert message shows
        // the date if the pattern fails.
        assertEquals("TO0001", arrived.mOrderCode);
        assertTrue(arrived.mInStockDate, arrived.mInStockDate.matches("\\d{4}-\\d{2}-\\d{2} .*"));
        JSONObject device = device("861000000000015");
        assertEquals("stock", device.optString("Status"));
        assertEquals("U0001", device.optString("OwnerPid"));
        assertEquals("W001", device.optString("WarehousePid"));
        // With both of its devices stocked in, TO0001 has status 1; the next test shows it stays 0
        // while one device is still in transit.
        assertEquals(1, server.store().find("transferOrders", "OrderCode", "TO0001").optInt("Status"));
    }

    @Test
    public void anOrderIsDoneOnlyWhenAllItsDevicesArrived() throws Exception {
        InOutStockActivity scan = open(InOutStockActivity.class, "transfer.InOutStockActivity?func=instock");
        scan(scan, "861000000000015");
        click(scan, R.id.instock_btn);
        // The started activity is not checked; waiting for it only makes sure the submission has
        // finished.
        waitForNextActivity(scan);

        assertEquals("stock", device("861000000000015").optString("Status"));
        assertEquals("transit", device("861000000000016").optString("Status"));
        // 016 is still in transit, so TO0001 keeps status 0.
        assertEquals(0, server.store().find("transferOrders", "OrderCode", "TO0001").optInt("Status"));
    }

    @Test
    public void deviceNotOnItsWayHereIsRefused() throws Exception {
        InOutStockActivity scan = open(InOutStockActivity.class, "transfer.InOutStockActivity?func=instock");
        type(scan, "861000000000001");

        // 001 sits in stock rather than in transit, so it is refused with this exact message.
        assertEquals("该设备不在调入单中", errorShown());
        assertEquals(0, rows(adapterOf(scan, R.id.recycler_view)));
    }

    @Test
    public void recordsByTypeAndARecordsDetail() throws Exception {
        TransferRecordActivity records = open(TransferRecordActivity.class, "transfer.TransferRecordActivity");
        BaseQuickAdapter orders = adapterOf(records, R.id.order_list);
        // The default tab shows U0001's one record, TO0001, of type 2 with two devices.
        waitForRows(orders, 1);
        TransferOrder order = (TransferOrder) orders.getItem(0);
        assertEquals("TO0001", order.mOrderCode);
        assertEquals(2, order.mType);
        assertEquals(2, order.mToatalNum);

        // The out tab shows none and the in tab shows TO0001 again, so TO0001 counts as incoming
        // for U0001.
        records.orderStatusClick(records.findViewById(R.id.my_order_out));
        waitForRows(orders, 0);
        records.orderStatusClick(records.findViewById(R.id.my_order_in));
        waitForRows(orders, 1);

        records.onItemClick(orders, null, 0);
        TransferRecordDetailActivity detail = start(TransferRecordDetailActivity.class, waitForNextActivity(records));
        settle();
        assertEquals("调入单号", text(detail, R.id.order_code_title));
        // The warehouse name and express number come from the TO0001 record on the server.
        assertEquals("广州天河仓", text(detail, R.id.warehouse_name));
        assertEquals("SF1234567890", text(detail, R.id.express_num));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.product_view)).getChildCount());
    }

    @Test
    public void recordsComeInPagesOfTen() throws Exception {
        // Adds eleven outgoing orders, TO10 to TO110; with TO0001, U0001 then has twelve records
        // in the default tab.
        for (int i = 0; i < 11; i++) {
            server.store().add("transferOrders", new JSONObject().put("OrderCode", "TO1" + i)
                    .put("FromPid", "U0001").put("ToPid", "U0002").put("Status", 0));
        }
        TransferRecordActivity records = open(TransferRecordActivity.class, "transfer.TransferRecordActivity");
        BaseQuickAdapter orders = adapterOf(records, R.id.order_list);
        waitForRows(orders, 10);
        // TO110 was added last, so newest-first order puts it at the top.
        assertEquals("TO110", ((TransferOrder) orders.getItem(0)).mOrderCode); // newest first

        // The second page adds the remaining two records: 10 + 2 = 12.
        records.onLoadMoreRequested();
        waitForRows(orders, 12);
    }
}
