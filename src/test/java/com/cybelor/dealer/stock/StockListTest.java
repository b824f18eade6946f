/*
 * Checks the stock list per model, and a model's items grouped by day, against U0001's server
 * data. That data holds two models with 6 and 3 devices in stock, and P001's six devices fall on
 * two days. The lists fill after server calls, so each check first waits for its row count.
 */
package com.cybelor.dealer.stock;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProInfo;
import com.cybelor.dealer.entity.StockProItemSection;
import com.cybelor.dealer.page.stock.StockDetailListActivity;
import com.cybelor.dealer.page.stock.StockManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stock lists (StockManagerActivity) and a model's items (StockDetailListActivity). */
public class StockListTest extends StockTestBase {

    @Test
    public void modelsWithTheirStockThenAModelsItemsByDay() throws Exception {
        StockManagerActivity screen = open(StockManagerActivity.class, "stock.StockManagerActivity");
        BaseQuickAdapter models = adapterOf(screen, R.id.recycler_view);
        waitForRows(models, 2);
        StockProInfo first = (StockProInfo) models.getItem(0);
        assertEquals("P001", first.mPid);
        assertEquals(6, first.mStock);
        assertEquals(3, ((StockProInfo) models.getItem(1)).mStock);

        // The click handler is called directly with position 0, which opens P001's items.
        screen.onItemClick(models, null, 0);
        Intent next = waitForNextActivity(screen);
        StockDetailListActivity items = start(StockDetailListActivity.class, next);
        BaseQuickAdapter sections = adapterOf(items, R.id.recycler_view);
        // Headers and devices share one adapter. Header 06-05 is at 0 and its three devices at 1
        // to 3; header 06-01 is at 4 and its three devices at 5 to 7.
        waitForRows(sections, 8); // 2 days, 6 devices
        StockProItemSection head = (StockProItemSection) sections.getItem(0);
        assertTrue(head.isHeader);
        assertEquals("2024-06-05", head.header);
        assertEquals("861000000000006", ((StockProItemSection) sections.getItem(1)).t.mProCode);
        assertEquals("2024-06-01", ((StockProItemSection) sections.getItem(4)).header);

        // Every U0001 device is marked sold, so a refresh finds no model with stock and the list
        // empties.
        JSONArray devices = server.store().findAll("devices", "OwnerPid", "U0001");
        for (int i = 0; i < devices.length(); i++) {
            devices.getJSONObject(i).put("Status", "sold");             // all sold out
        }
        screen.onRefresh();
        waitUntil(() -> models.getItem(0) == null);                     // no model is left
    }

    @Test
    public void itemsComeInPagesOfTen() throws Exception {
        // Adds codes ending 020 to 027, dated by i % 3 + 6. 06-08 gets 020, 023 and 026; 06-07
        // gets 022 and 025; 06-06 gets 021, 024 and 027.
        for (int i = 20; i < 28; i++) { // 6 + 8 = 14 devices of P001 in stock
            server.store().add("devices", new JSONObject().put("ProCode", "8610000000000" + i)
                    .put("ProPid", "P001").put("OwnerPid", "U0001").put("WarehousePid", "W001")
                    .put("Status", "stock").put("ToPid", ""));
            server.store().add("stockIns", new JSONObject().put("ProCode", "8610000000000" + i)
                    .put("InStockDate", "2024-06-0" + (i % 3 + 6) + " 08:00:00"));
        }
        // The screen is started directly with the model pid in intent_key, skipping the model
        // list.
        Intent intent = new Intent(app, StockDetailListActivity.class).putExtra("intent_key", "P001");
        StockDetailListActivity items = start(StockDetailListActivity.class, intent);
        BaseQuickAdapter sections = adapterOf(items, R.id.recycler_view);
        // Newest day first: the first 10 items sit under 4 day headers (06-08, 06-07, 06-06 and
        // 06-05), making 14 rows.
        waitForRows(sections, 10 + 4); // the first 10: the 8 newest on 3 days, 2 of 06-05
        assertEquals("2024-06-08", ((StockProItemSection) sections.getItem(0)).header);

        items.onLoadMoreRequested();
        // The second page adds the last 06-05 device and the three devices of 06-01 with their new
        // header, giving 14 items and 5 headers.
        waitForRows(sections, 14 + 5);
    }
}
