/*
 * Drives InStockActivity in its stock-in mode as user U0001 and checks both the screen's list and
 * the test server's device records. Each test opens the screen by the same page param Home uses
 * and adds IMEIs by scan or typed entry. Each of those helpers settles, so the server's check is
 * in before the next step. The test then presses the stock-in button and reads where the app went
 * and what the server stored.
 */
package com.cybelor.dealer.stock;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.page.stock.InStockActivity;
import com.cybelor.dealer.page.stock.InStockDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock in received goods (InStockActivity in its stock-in mode). */
public class StockInTest extends StockTestBase {

    @Test
    public void scannedAndTypedImeisGoIntoStock() throws Exception {
        InStockActivity screen = open(InStockActivity.class, "stock.InStockActivity?func=instock");
        scan(screen, "861000000000010");
        type(screen, "861000000000011");
        type(screen, "861000000000012");
        // The draggable adapter is needed because the swipe below is driven through its
        // onItemSwiped callback, not through a gesture.
        BaseItemDraggableAdapter adapter = (BaseItemDraggableAdapter) adapterOf(screen, R.id.recycler_view);
        assertEquals(3, rows(adapter));

        // the newest row (012) is swiped away
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Measure and layout come first: view holders exist only for a laid-out list, and
        // findViewHolderForAdapterPosition would otherwise return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;   // 012, shipped for BO0002
        assertEquals("订单号：BO0002", ((TextView) row.findViewById(R.id.order_code)).getText().toString());
        // Removing 012 leaves 010 and 011, so two rows remain.
        adapter.onItemSwiped(list.findViewHolderForAdapterPosition(0));
        assertEquals(2, rows(adapter));

        click(screen, R.id.instock_btn);
        Intent next = waitForNextActivity(screen);
        assertEquals(InStockDetailActivity.class.getName(), className(next));
        // 012 staying shipped shows that a swiped row is not sent with the others.
        assertEquals("stock", device("861000000000010").optString("Status"));
        assertEquals("stock", device("861000000000011").optString("Status"));
        assertEquals("shipped", device("861000000000012").optString("Status"));

        InStockDetailActivity detail = start(InStockDetailActivity.class, next);
        assertEquals(2, rows(adapterOf(detail, R.id.recycler_view)));
        assertTrue(((TextView) detail.findViewById(R.id.instock_num)).getText().toString().contains("2"));
    }

    @Test
    public void imeiNotShippedToThisDealerIsRefused() throws Exception {
        InStockActivity screen = open(InStockActivity.class, "stock.InStockActivity?func=instock");
        type(screen, "861000000000001"); // already in stock

        // errorShown also presses the dialog's OK, so no dialog is left open, and the refused IMEI
        // adds no row.
        assertTrue(errorShown().startsWith("该设备不是发给您的待入库商品"));
        assertEquals(0, rows(adapterOf(screen, R.id.recycler_view)));
    }

    @Test
    public void nothingScannedSendsNothing() throws Exception {
        InStockActivity screen = open(InStockActivity.class, "stock.InStockActivity?func=instock");
        click(screen, R.id.instock_btn);
        // Settle lets the toast appear, and no next screen has been started.
        settle();

        assertEquals("请扫描商品添加", lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
