/*
 * Drives the install pages against the server's store: recording an install from a scanned IMEI
 * with photos and check items, refusing an installed device and a missing plate, paging and
 * opening install records, and the day-grouped dispatch list. Each test logs in as the same dealer
 * and opens a screen through page, with any scan result in its query. It acts on views, waits with
 * waitUntil for asynchronous loads, and finally reads back store records or device states.
 */
package com.cybelor.dealer.sale;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.install.InstallDetailActivity;
import com.cybelor.dealer.page.install.InstallDispatchDetailActivity;
import com.cybelor.dealer.page.install.InstallDispatchListActivity;
import com.cybelor.dealer.page.install.InstallListActivity;
import com.cybelor.dealer.page.install.InstallProductActivity;
import com.cybelor.dealer.page.install.InstalledCheckActivity;
import com.cybelor.dealer.viewimage.ImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording an install, install records and dispatches. */
public class InstallJobsTest extends SaleTestBase {

    /**
     * Opens the install screen as a scan hands it on: result_type=1 with the code in
     * result_string.
     */
    private InstallProductActivity installScreen(String imei) {
        return page(InstallProductActivity.class, "install.InstallProductActivity?result_type=1&result_string=" + imei);
    }

    @Test
    public void installWithPhotosAndCheckItems() throws Exception {
        loginAs("U0001");
        InstallProductActivity screen = installScreen("861000000000102");
        // Waiting for the IMEI label means the device lookup has finished before any field is
        // filled.
        waitUntil(() -> "IMEI:861000000000102".equals(text(screen, R.id.install_prod_imei)));
        setText(screen, R.id.install_cus_plate, "粤B66688");
        setText(screen, R.id.install_cus_name, "陈晓");
        setText(screen, R.id.install_cus_phone, "13922223333");
        File photo = photo("car.png");
        ViewGroup slots = (ViewGroup) screen.findViewById(R.id.upload_img_layout);
        // Fills the first four photo slots with the same file, waiting for each slot's delete icon
        // to show before the next slot is used.
        for (int i = 0; i < 4; i++) {
            View slot = slots.getChildAt(i);
            slot.performClick();
            pickPhoto(screen, photo);
            waitUntil(() -> slot.findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);
        }
        // Adds 56 items, CI5 to CI60, before Next is pressed so the check page loads them; the
        // wait below expects 60 rows in all.
        for (int i = 5; i <= 60; i++) {
            server.store().list("installCheckItems").put(new JSONObject().put("Pid", "CI" + i).put("Name", "检查项" + i));
        }
        click(screen, R.id.install_next_btn);
        waitUntil(() -> screen.findViewById(R.id.check_recyclerview) != null
                && count(screen, R.id.check_recyclerview) == 60);
        // Ticks items 0 and 2 only; the stored record later shows item 2 checked and item 1 not.
        row(screen, R.id.check_recyclerview, 0).performClick();
        row(screen, R.id.check_recyclerview, 2).performClick();
        // Scrolled on a screen-sized list, the rows are reused by items further down: none is checked.
        RecyclerView checks = (RecyclerView) screen.findViewById(R.id.check_recyclerview);
        // Gives the list a real size of 1080 by 480 so only a screen of rows is laid out;
        // scrolling 1440, three screen heights, moves well past rows 0 and 2, and the reused views
        // must not carry their ticks along.
        checks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        checks.layout(0, 0, 1080, 480);
        checks.scrollBy(0, 1440);
        for (int i = 0; i < checks.getChildCount(); i++) {
            assertFalse(((CheckBox) checks.getChildAt(i)).isChecked());
        }
        click(screen, R.id.install_finish_btn);
        waitUntil(screen::isFinishing);

        // The install record holds the four uploaded images under the server's /s3/dealer/ path,
        // and sale order SO0002 is then found at status 2.
        JSONObject install = record("installs", "ProCode", "861000000000102");
        JSONArray imgs = install.getJSONArray("Imgs");
        assertEquals(4, imgs.length());
        assertTrue(imgs.getJSONObject(0).getString("ImgURL").contains("/s3/dealer/"));
        assertEquals("true", install.getJSONArray("CheckItems").getJSONObject(2).getString("Checked"));
        assertEquals("false", install.getJSONArray("CheckItems").getJSONObject(1).getString("Checked"));
        assertEquals(2, record("saleOrders", "OrderCode", "SO0002").getInt("Status"));
    }

    @Test
    public void installedDeviceIsRefusedAndMissingPlateIsCaught() throws Exception {
        loginAs("U0001");
        installScreen("861000000000101");
        // The already-installed check answers after the screen opens, so the test waits until the
        // dialog and its message view exist before alertOk reads it.
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.custom_dlg_msg) != null);
        assertEquals("该设备已安装", alertOk());

        InstallProductActivity screen = installScreen("861000000000103");
        waitUntil(() -> "IMEI:861000000000103".equals(text(screen, R.id.install_prod_imei)));
        // The toast is read right after the click with no wait, so the missing-plate check runs on
        // the click itself.
        click(screen, R.id.install_next_btn);
        assertEquals("请填写客户车牌号", lastToast());
    }

    @Test
    public void installRecordsPageAndShowPhotosAndChecks() throws Exception {
        loginAs("U0001");
        // Copies the seeded IN0001 ten times with new Pids and two images each; the first load
        // shows 11 rows, and one more appears only after load-more is requested.
        JSONObject seeded = record("installs", "Pid", "IN0001");
        for (int i = 0; i < 10; i++) {
            server.store().add("installs", new JSONObject(seeded.toString()).put("Pid", "INX" + i)
                    .put("Imgs", new JSONArray().put(new JSONObject().put("Index", 1).put("ImgURL", "http://s3/a.jpg"))
                            .put(new JSONObject().put("Index", 2).put("ImgURL", "http://s3/b.jpg"))));
        }
        InstallListActivity list = page(InstallListActivity.class, "install.InstallListActivity");
        waitUntil(() -> count(list, R.id.recycler_view) == 11);
        list.onLoadMoreRequested();
        waitUntil(() -> count(list, R.id.recycler_view) == 12);
        row(list, R.id.recycler_view, 0).performClick();

        InstallDetailActivity detail = next(list, InstallDetailActivity.class);
        waitUntil(() -> "861000000000101".equals(text(detail, R.id.pro_imei)));
        assertEquals("已结算", text(detail, R.id.install_settlement_status));
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.upload_img_layout);
        assertEquals("车牌照片", text(photos.getChildAt(1).findViewById(R.id.name_view)));
        // Tapping the second photo slot opens the pager at that slot's index, 1.
        photos.getChildAt(1).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", -1));
        click(detail, R.id.check_detail_btn);
        InstalledCheckActivity checks = next(detail, InstalledCheckActivity.class);
        assertEquals(4, count(checks, R.id.check_recyclerview));
    }

    @Test
    public void dispatchesByDayAndTheirDetail() throws Exception {
        loginAs("U0001");
        InstallDispatchListActivity list = page(InstallDispatchListActivity.class, "install.InstallDispatchListActivity");
        waitUntil(() -> count(list, R.id.recycler_view) == 4);      // 2 day headers, 2 dispatches
        // Row 1 is the dispatch under the first day header, and row 3 the one under the second.
        View first = row(list, R.id.recycler_view, 1);
        assertEquals("派单号：PG0002", text(first.findViewById(R.id.dispat_order_code)));
        assertEquals("未安装", text(first.findViewById(R.id.dispat_status)));
        assertEquals("已安装", text(row(list, R.id.recycler_view, 3).findViewById(R.id.dispat_status)));
        first.performClick();

        InstallDispatchDetailActivity detail = next(list, InstallDispatchDetailActivity.class);
        waitUntil(() -> "粤B66688".equals(text(detail, R.id.dispat_detail_plate_numr)));
        assertEquals("行车记录仪 D2", text(detail, R.id.dispat_detail_prod_name));
        assertEquals("SO0002", text(detail, R.id.dispat_detail_sale_code));
        // The first dispatch is not installed yet, and its detail hides the install time row.
        assertEquals(View.GONE, detail.findViewById(R.id.dispat_detail_install_time_layout).getVisibility());
    }
}
