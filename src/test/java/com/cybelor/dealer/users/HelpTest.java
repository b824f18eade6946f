/*
 * Drives the help-document screen against the test server. The first page shows 10 documents, a
 * load-more call brings the count to 11, and a search narrows the list to one. Opening that
 * document starts the web-view screen with its title, and the page fetched from its URL is checked
 * to call the scan bridge. The test then calls the bridge that the web screen registers, hands a
 * scan result back, and checks that the code is pushed into the page and that a page jump starts
 * the named screen.
 */
package com.cybelor.dealer.users;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.HelpDoc;
import com.cybelor.dealer.page.AutoWebViewActivity;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.page.help.HelpDocActivity;
import com.cybelor.dealer.page.writeoff.WriteOffRecordActivity;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends UsersTestSupport {

    /**
     * Counts rows by asking the adapter for positions 0, 1, 2 and so on until getItem gives null.
     * With 10 rows loaded, the loop stops at 10.
     */
    private static int docCount(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int n = 0;
        while (adapter.getItem(n) != null) {
            n++;
        }
        return n;
    }

    @Test
    public void docsPagedSearchedAndOpenedWithTheirBridge() throws Exception {
        loginAs("U0001");
        HelpDocActivity help = start(HelpDocActivity.class, new Intent(app, HelpDocActivity.class));
        RecyclerView list = help.findViewById(R.id.order_list);
        // Documents load asynchronously, so each count is polled rather than read once.
        waitUntil(() -> docCount(list) == 10);
        help.onLoadMoreRequested();
        waitUntil(() -> docCount(list) == 11);

        setText(help, R.id.search_edit, "核销");
        waitUntil(() -> docCount(list) == 1);
        // The item is read before the click so that its URL can be compared with the page loaded
        // later.
        HelpDoc doc = (HelpDoc) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        help.onItemClick(null, null, 0);
        Intent open = shadowOf(help).getNextStartedActivity();
        assertEquals(AutoWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("扫码核销说明", open.getStringExtra("title"));
        // Reads the whole served page. The \A delimiter matches only at the start of input, so
        // next() returns everything as one token.
        try (InputStream in = new URL(doc.mDocUrl).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("JSBridgeFunction.JsScanQRCode()"));
        }

        // the page's bridge: scan through MyCaptureActivity, the code goes back to the page; jump to a screen
        AutoWebViewActivity web = start(AutoWebViewActivity.class, open);
        // The X5 view wraps a platform WebView, and getView() returns it. Robolectric's WebView
        // shadow on it can then report loaded URLs and registered interfaces.
        WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.tbs_webview)).getView();
        assertEquals(doc.mDocUrl, shadowOf(view).getLastLoadedUrl());
        // The bridge's class is not known to the test, so its methods are found and called by
        // reflection. setAccessible lets the call go through even if that class is not public.
        Object bridge = shadowOf(view).getJavascriptInterface("JSBridgeFunction");
        Method scan = bridge.getClass().getMethod("JsScanQRCode");
        scan.setAccessible(true);
        scan.invoke(bridge);
        // The scan is started for a result, so the screen to check is taken from the for-result
        // queue.
        Intent capture = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MyCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Robolectric does not route results between screens, so the capture result is delivered
        // by hand. Its result_string is what the page should get.
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "WO-7781"));
        // The code goes back to the page as a javascript: URL that calls the page's callback with
        // the code quoted.
        assertEquals("javascript:JsScanQRCodeCallBack(\"WO-7781\")", shadowOf(view).getLastLoadedUrl());

        Method jump = bridge.getClass().getMethod("JsJumpToPage", String.class);
        jump.setAccessible(true);
        // The jump takes a page param in the package.Class form that PageNavigator params use
        // elsewhere.
        jump.invoke(bridge, "writeoff.WriteOffRecordActivity");
        assertEquals(WriteOffRecordActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
