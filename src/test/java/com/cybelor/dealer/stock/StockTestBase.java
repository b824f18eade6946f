package com.cybelor.dealer.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.util.PageNavigator;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Logged in as U0001; helpers for the scan screens, lists and the error dialog. */
public abstract class StockTestBase extends ServerTestBase {

    @Before
    public void login() throws Exception {
        loginAs("U0001");
    }

    /** The screen a Home module's page param opens. */
    protected <T extends Activity> T open(Class<T> type, String pageParam) {
        return start(type, PageNavigator.getPageIntent(app, pageParam));
    }

    /** A scan through the camera stand-in; waits for the server's answer. */
    protected static void scan(FragmentActivity activity, String code) throws Exception {
        ((CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .handleDecode(code);
        settle();
    }

    /** An IMEI typed in the manual entry box; waits for the server's answer. */
    protected static void type(Activity activity, String code) throws Exception {
        click(activity, R.id.btn_input_qrcode);
        setText(activity, R.id.input_qr_edit, code);
        click(activity, R.id.confirm_btn);
        settle();
    }

    protected static BaseQuickAdapter adapterOf(Activity activity, int recyclerId) {
        return (BaseQuickAdapter) ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
    }

    /** How many data rows the list holds. */
    protected static int rows(BaseQuickAdapter adapter) {
        int n = 0;
        while (adapter.getItem(n) != null) {
            n++;
        }
        return n;
    }

    /** Waits until the list holds n rows. */
    protected static void waitForRows(final BaseQuickAdapter adapter, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(adapter) == n;
            }
        });
    }

    /** The message of the error dialog the screen shows (closed with its OK button). */
    protected static String errorShown() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.custom_dlg_msg)).getText().toString();
        dialog.findViewById(R.id.custom_dlg_btn_ok).performClick();
        return msg;
    }

    protected JSONObject device(String code) {
        return server.store().find("devices", "ProCode", code);
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
