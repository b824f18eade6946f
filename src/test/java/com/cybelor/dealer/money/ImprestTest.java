/*
 * Opens the spare-part imprest screen through its Home page param and checks its balance and its
 * month-grouped bills. Rows 1 and 2 are June's bills and the May header sits at index 3, so the
 * remaining 3 bills are May's.
 */
package com.cybelor.dealer.money;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.AdvancedBillInfo;
import com.cybelor.dealer.page.sparepart.SparepartImprestActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The spare-part imprest account. */
public class ImprestTest extends MoneyTestBase {

    @Test
    public void imprestShowsItsBalanceAndBillsByMonth() throws Exception {
        SparepartImprestActivity imprest = openPage(SparepartImprestActivity.class, "sparepart.SparepartImprestActivity");
        List<Object> rows = waitForRows(imprest, R.id.recycler_view, 7); // 5 bills in 2 months
        // The balance loads on its own, so it is waited for separately from the rows.
        waitUntil(() -> text(imprest, R.id.oil_impr_total_money).equals("2680.00"));
        assertEquals("#2024-06", rows.get(0));
        assertEquals("备件预付款退回", ((AdvancedBillInfo) rows.get(1)).mTitle);
        assertEquals("#2024-05", rows.get(3));
    }
}
