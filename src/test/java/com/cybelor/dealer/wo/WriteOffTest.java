/*
 * Tests writing off scanned codes against the test server store. A code reaches the write-off
 * screen either from a capture result or from a page param carrying the same extras. The screen's
 * lookup then shows a wash or a coupon layout, and OK sends the write-off, which the store
 * records. Duplicates are refused at submit and at lookup through an error dialog. The last test
 * checks that the history pages by date and that opening an item lists its records.
 */
package com.cybelor.dealer.wo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.WriteOffItemSection;
import com.cybelor.dealer.entity.WriteOffRecord;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.page.writeoff.WriteOffActivity;
import com.cybelor.dealer.page.writeoff.WriteOffDetailActivity;
import com.cybelor.dealer.page.writeoff.WriteOffRecordActivity;
import com.cybelor.dealer.util.PageNavigator;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteOffTest extends ServerTestBase {

    @Test
    public void scannedWashTicketIsWrittenOffWithItsPlate() throws Exception {
        loginAs("U0001");
        // Without a page param, the capture screen sets the code as its own result rather than
        // starting the next screen. Those result extras are copied into the write-off intent.
        MyCaptureActivity capture = start(MyCaptureActivity.class, new Intent(app, MyCaptureActivity.class));
        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .handleDecode("KX1001");
        Intent scan = new Intent(app, WriteOffActivity.class).putExtras(shadowOf(capture).getResultIntent());
        final WriteOffActivity wo = start(WriteOffActivity.class, scan);
        // The layout becomes visible only after the lookup returns; a wash ticket shows the wash
        // layout.
        waitShown(wo, R.id.wash_layout);
        assertEquals("快洗洗车", text(wo, R.id.wash_name));

        setText(wo, R.id.car_plate, "粤B88888");
        click(wo, R.id.ok_btn);
        waitShown(wo, R.id.succ_layout);
        // The stored write-off carries the typed plate as CarNo and the logged-in account as
        // DealerPid.
        JSONObject w = server.store().find("writeOffs", "Code", "KX1001");
        assertEquals("粤B88888", w.getString("CarNo"));
        assertEquals("U0001", w.getString("DealerPid"));
    }

    @Test
    public void washTicketWithoutPlateIsNotSent() throws Exception {
        loginAs("U0001");
        WriteOffActivity wo = open("BX2001");
        waitShown(wo, R.id.wash_layout);
        click(wo, R.id.ok_btn);
        // Letting pending work run first means a missing record shows nothing was sent, not merely
        // that it was not sent yet.
        settle();

        assertEquals("请输入车牌号", lastToast());
        assertNull(server.store().find("writeOffs", "Code", "BX2001"));
    }

    @Test
    public void aCodeIsWrittenOffOnlyOnce() throws Exception {
        loginAs("U0001");
        // Both screens load the code before either one submits, so both lookups pass. The refusal
        // then has to come at submit.
        WriteOffActivity first = open("YH3002");
        WriteOffActivity second = open("YH3002");
        waitShown(first, R.id.coupon_layout);
        waitShown(second, R.id.coupon_layout);
        assertEquals("50元保养代金券", text(first, R.id.coupon_name));

        click(first, R.id.ok_btn);
        waitShown(first, R.id.succ_layout);
        click(second, R.id.ok_btn);
        assertEquals("该券已核销", closeErrorDialog());
        // Exactly one record exists, from the first screen.
        assertEquals(1, server.store().findAll("writeOffs", "Code", "YH3002").length());

        // scanned again later: the lookup refuses it and closing the message closes the screen
        WriteOffActivity again = open("YH3002");
        // Closing the message is what finishes this screen.
        assertEquals("该券已核销", closeErrorDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void historyPagesByDateAndOpensTheRecordsOfAnItem() throws Exception {
        loginAs("U0001");
        WriteOffActivity wo = open("YH3001");
        waitShown(wo, R.id.coupon_layout);
        click(wo, R.id.ok_btn);
        waitShown(wo, R.id.succ_layout);
        // Formatted in the same yyyy-MM-dd form as the history's date headers, using the default
        // time zone.
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        final WriteOffRecordActivity history = start(WriteOffRecordActivity.class,
                PageNavigator.getPageIntent(app, "writeoff.WriteOffRecordActivity"));
        // The history is opened through its page param, as the help bridge's jump does.
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitUntil(() -> headers(adapter).size() > 0);
        // The first page holds today's new write-off and two stored dates.
        assertEquals(Arrays.asList(today, "2024-06-03", "2024-06-02"), headers(adapter));

        // scrolling to the end asks for the dates after the last one shown
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The second page adds two dates, giving five headers in all.
        waitUntil(() -> headers(adapter).size() == 5);
        assertEquals(Arrays.asList("2024-06-01", "2024-05-30"), headers(adapter).subList(3, 5));
        // Position 8 counts headers and items together from the top; it is a data row, since its t
        // fields are read.
        WriteOffItemSection twoWashes = (WriteOffItemSection) adapter.getItem(8);
        assertEquals("2024-06-01", twoWashes.t.date);
        assertEquals(2, twoWashes.t.mCount);

        // Position 1 is the row under today's header, which holds the write-off made above, so its
        // detail shows one record.
        history.onItemClick(adapter, null, 1);
        WriteOffDetailActivity detail = start(WriteOffDetailActivity.class, waitForNextActivity(history));
        final BaseQuickAdapter records = (BaseQuickAdapter)
                ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        waitUntil(() -> records.getItem(0) != null);
        WriteOffRecord record = (WriteOffRecord) records.getItem(0);
        assertEquals("PS240610000301", record.mSerialNum);
        assertTrue(record.mDate.startsWith(today));
        assertNull(records.getItem(1));
    }

    private WriteOffActivity open(String qrData) {
        // Builds the same result_type and result_string extras that a scan produces, so the screen
        // starts just as it would after a capture.
        return start(WriteOffActivity.class, PageNavigator.getPageIntent(app,
                "writeoff.WriteOffActivity?result_type=1&result_string=" + qrData));
    }

    private static void waitShown(final Activity activity, final int id) throws Exception {
        // The view must exist in the layout; only its visibility is waited on.
        waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the error dialog, closes it with its button and returns its message. */
    private static String closeErrorDialog() throws Exception {
        // The lambda cannot assign a local, so a one-slot array carries the dialog out. Every
        // shown dialog is searched, not only the latest, and the last showing one with a message
        // view is kept.
        final Dialog[] shown = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.custom_dlg_msg) != null) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        String msg = ((TextView) dialog.findViewById(R.id.custom_dlg_msg)).getText().toString();
        // Its OK button closes it; on a screen whose lookup failed, this also finishes the screen.
        dialog.findViewById(R.id.custom_dlg_btn_ok).performClick();
        return msg;
    }

    private static List<String> headers(BaseQuickAdapter adapter) {
        List<String> out = new ArrayList<>();
        // Walks rows until getItem gives null and keeps the header texts in list order.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            WriteOffItemSection s = (WriteOffItemSection) adapter.getItem(i);
            if (s.isHeader) {
                out.add(s.header);
            }
        }
        return out;
    }
}
