/*
 * Checks the home screen built from the server's module catalogue. Its rows are section headers
 * and module names, and an ad banner above them holds one picture per ad. Clicking a picture or a
 * module starts the screen that its page param names. An edit to the stored catalogue followed by
 * a refresh shows up as a new row. The second test resolves every catalogue page param to a
 * declared activity, and checks that a scan-first param hands the decoded code to the screen it
 * names.
 */
package com.cybelor.dealer.users;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.purchase.ProductListActivity;
import com.cybelor.dealer.page.sale.SaleScanActivity;
import com.cybelor.dealer.page.writeoff.WriteOffActivity;
import com.cybelor.dealer.util.PageNavigator;
import com.cybelor.dealer.widget.imgscroll.MyImgScroll;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends UsersTestSupport {

    @Test
    public void homeShowsModulesAndAdsAndOpensThem() throws Exception {
        loginAs("U0001");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView grid = home.findViewById(R.id.home_grid);
        // Modules load asynchronously; the first non-empty read is taken as the full list.
        waitUntil(() -> sectionRows(grid).size() > 0);
        List<String> rows = sectionRows(grid);
        assertEquals(Arrays.asList("[采购]", "采购商品", "采购订单", "[销售]", "扫码销售", "线上销售"), rows.subList(0, 6));
        // sectionRows writes headers in brackets, so counting the bracket prefix counts sections,
        // 12 here.
        assertEquals(12, rows.stream().filter(r -> r.startsWith("[")).count());
        assertTrue(rows.contains("用户管理"));

        // the ad banner above them: one picture per ad, each opening its page param
        waitUntil(() -> {
            grid.scrollToPosition(0); // the banner comes in above the grid's first row
            // The banner exists only after its ads arrive, so the wait covers both the view and
            // its two pictures.
            return home.findViewById(R.id.myvp) != null
                && ((MyImgScroll) home.findViewById(R.id.myvp)).getImgCount() == 2;
        });
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator_view)).getChildCount());
        ViewGroup pager = home.findViewById(R.id.myvp);
        List<String> opened = new ArrayList<>();
        // Opened screens are collected and checked with contains, so the test does not depend on
        // which picture comes first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(opened.contains(ProductListActivity.class.getName()));
        assertTrue(opened.contains(AutoWebViewActivity.class.getName()));

        // a module: its screen with the extras of its page param
        int headers = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayoutCount();
        grid.findViewHolderForAdapterPosition(headers + rows.indexOf("线上销售")).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleScanActivity.class.getName(), next.getComponent().getClassName());
        // The extra comes from the module's page param, not from anything typed on this screen.
        assertEquals("online", next.getStringExtra("func"));

        // pull to refresh reloads the modules
        server.store().list("modules").getJSONObject(0).getJSONArray("ModInfos").put(new JSONObject()
                .put("Pid", "M0199").put("ModName", "新品预订").put("PageParam", "purchase.ProductListActivity"));
        // The catalogue was edited in the server store directly, so only the fresh request that
        // onRefresh makes can show the new module.
        home.onRefresh();
        waitUntil(() -> sectionRows(grid).contains("新品预订"));
    }

    @Test
    public void everyCatalogueModuleOpensADeclaredScreen() throws Exception {
        JSONArray sections = server.store().list("modules");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray mods = sections.getJSONObject(i).getJSONArray("ModInfos");
            for (int j = 0; j < mods.length(); j++) {
                String param = mods.getJSONObject(j).getString("PageParam");
                Intent intent = PageNavigator.getPageIntent(app, param);
                // The page param is the assertion message, so a failure names the module.
                // resolveActivity returns null when no declared activity matches the intent.
                assertNotNull(param, intent);
                assertNotNull(param, app.getPackageManager().resolveActivity(intent, 0));
            }
        }

        // a module that scans first hands the code on to its screen
        MyCaptureActivity scan = start(MyCaptureActivity.class,
                PageNavigator.getPageIntent(app, "MyCaptureActivity?page=writeoff.WriteOffActivity"));
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).handleDecode("WO-1234");
        // The decode was triggered by calling handleDecode on the capture fragment. The page= part
        // of the param names the screen that starts with the code.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(WriteOffActivity.class.getName(), next.getComponent().getClassName());
        // These are the same result_type and result_string extras that the write-off screen reads
        // elsewhere.
        assertEquals(1, next.getIntExtra("result_type", 0));
        assertEquals("WO-1234", next.getStringExtra("result_string"));
        assertTrue(scan.isFinishing());
    }
}
