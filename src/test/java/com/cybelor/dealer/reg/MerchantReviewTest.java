/*
 * Tests how applications are listed and reviewed by main account U0001, and that sub-account U0003
 * may not review. rows reads the list screen's private applyInfos field, and openList waits until
 * exactly the expected number of rows has loaded. openForReview opens the newest entry of the
 * review queue, AP0012, and checks it is under review with the action buttons shown. The pass test
 * and the reject tests then act on it through the detail and pass screens and check both the store
 * and the reloaded screens.
 */
package com.cybelor.dealer.reg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ApplyInfo;
import com.cybelor.dealer.page.apply.MerchantDetailActivity;
import com.cybelor.dealer.page.apply.MerchantListActivity;
import com.cybelor.dealer.page.apply.MerchantPassActivity;
import com.cybelor.dealer.util.PageNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantReviewTest extends RegTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<ApplyInfo> rows(MerchantListActivity list) {
        // ReflectionHelpers reads the private field by name, so renaming applyInfos in the list
        // activity breaks every test here.
        return ReflectionHelpers.getField(list, "applyInfos");
    }

    /**
     * Waits for an exact row count, not a minimum; 10 is the size of the first page in these
     * tests.
     */
    private MerchantListActivity openList(String pageParam, final int rows) throws Exception {
        final MerchantListActivity list = start(MerchantListActivity.class, PageNavigator.getPageIntent(app, pageParam));
        waitUntil(() -> rows(list).size() == rows);
        return list;
    }

    /** The reviewer opens the newest application of the review list (AP0012, under review). */
    private MerchantDetailActivity openForReview() throws Exception {
        loginAs("U0001");
        // is_verify=true opens the review queue rather than the plain list.
        MerchantListActivity list = openList("apply.MerchantListActivity?is_verify=true", 10);
        list.onItemClick(null, null, 0);
        final MerchantDetailActivity detail = start(MerchantDetailActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> text(detail, R.id.check_status_view).equals("审核中"));
        // The bottom pass and reject buttons are visible only while the application is under
        // review.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_btn_layout).getVisibility());
        return detail;
    }

    private void reject(String reason) throws Exception {
        // Takes the latest dialog, which is the reject-reason dialog opened by clickRejectBtn just
        // before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.reason_edittext)).setText(reason);
        dialog.findViewById(R.id.submit_btn).performClick();
        settle();
    }

    @Test
    public void applicationsComeInPagesByStateAndOpenTheirDetail() throws Exception {
        loginAs("U0001");
        MerchantListActivity list = openList("apply.MerchantListActivity", 10);
        // The plain list puts AP0011 first.
        assertEquals("AP0011", rows(list).get(0).mPid);
        // Loads the next page; the total then grows from 10 to 11.
        list.onLoadMoreRequested();
        waitUntil(() -> rows(list).size() == 11);
        // The reject tab filters the list to the rejected applications, 2 of them here.
        list.findViewById(R.id.reject_radiobtn).performClick();
        waitUntil(() -> rows(list).size() == 2);
        assertEquals("门店地址与执照登记地址不符", rows(list).get(0).mRejectedReason);

        list.onItemClick(null, null, 0);
        final MerchantDetailActivity detail = start(MerchantDetailActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> text(detail, R.id.check_status_view).equals("驳回"));
        assertEquals("门店地址与执照登记地址不符", text(detail, R.id.reject_reason));
        assertEquals("北京市北京市朝阳区三里屯太古里", text(detail, R.id.crop_addr));
        // The rejected application shows exactly one licence image.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.license_img_layout)).getChildCount());
        detail.findViewById(R.id.store_img_view).performClick();
        // Tapping the store image starts a viewer whose image_urls extra holds the full URL, built
        // from the test server's port.
        String[] urls = shadowOf(detail).getNextStartedActivity().getStringArrayExtra("image_urls");
        assertArrayEquals(new String[]{"http://127.0.0.1:" + server.getPort() + "/web/apply/store.png"}, urls);
    }

    @Test
    public void passWithATypeAndRebateAndTheListShowsItPassed() throws Exception {
        MerchantDetailActivity detail = openForReview();
        detail.clickPassBtn(null);
        final MerchantPassActivity pass = start(MerchantPassActivity.class, shadowOf(detail).getNextStartedActivity());
        // Before a type is chosen the code shows only its number; confirming the type picker adds
        // the prefix A, giving A00004.
        waitUntil(() -> text(pass, R.id.code_view).equals("00004"));
        pass.clickTypeLayout(null);
        confirmPicker();
        assertEquals("A00004", text(pass, R.id.code_view));
        assertEquals(3, ((ViewGroup) pass.findViewById(R.id.type_list_layout)).getChildCount());
        pass.clickRebateLayout(null);
        confirmPicker();
        pass.onClickSubmit(null);
        // dialogMessage taps OK on this confirmation, and that sends the approval.
        assertEquals("确定通过审核吗？", dialogMessage());

        // After a successful approval the pass screen starts the review list again, with is_verify
        // set.
        Intent next = waitForNextActivity(pass);
        assertEquals("提交成功", lastToast());
        JSONObject app12 = server.store().find("applications", "Pid", "AP0012");
        assertEquals(1, app12.getInt("Status"));
        assertEquals("A00004", app12.getString("Code"));
        assertEquals("PR01", app12.getString("RebatePid"));
        assertTrue(next.getBooleanExtra("is_verify", false));
        final MerchantListActivity list = start(MerchantListActivity.class, next);
        // The reloaded review list still puts AP0012 first, now with status 1.
        waitUntil(() -> rows(list).size() == 10);
        assertEquals("AP0012", rows(list).get(0).mPid);
        assertEquals(1, rows(list).get(0).mStatus);
    }

    @Test
    public void rejectWithAReasonShowsIt() throws Exception {
        MerchantDetailActivity detail = openForReview();
        detail.clickRejectBtn(null);
        reject("营业执照已过期");

        // The detail screen reloads after the rejection, so the status text switches to the
        // rejected state.
        waitUntil(() -> text(detail, R.id.check_status_view).equals("驳回"));
        assertEquals("营业执照已过期", text(detail, R.id.reject_reason));
        assertEquals("中国工商银行", text(detail, R.id.card_bank));   // once, after the reload
        // The action buttons hide once the application is no longer under review.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_btn_layout).getVisibility());
        // Status 2 is the rejected state in the store.
        assertEquals(2, server.store().find("applications", "Pid", "AP0012").getInt("Status"));
    }

    @Test
    public void aRejectWithoutReasonIsNotSent() throws Exception {
        MerchantDetailActivity detail = openForReview();
        detail.clickRejectBtn(null);
        reject("");

        // An empty reason is refused with a toast and the stored status stays 0.
        assertEquals("请填写驳回原因", lastToast());
        assertEquals(0, server.store().find("applications", "Pid", "AP0012").getInt("Status"));
    }

    @Test
    public void aSubAccountCannotReview() throws Exception {
        loginAs("U0003");
        // Only the dialog is checked: opening the review queue as the sub-account shows the
        // no-permission message.
        start(MerchantListActivity.class, PageNavigator.getPageIntent(app, "apply.MerchantListActivity?is_verify=true"));

        assertEquals("子账号无审核权限", dialogMessage());
    }
}
