package com.cybelor.dealer.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.util.PageNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared helpers of the money group's tests; every test runs logged in as the seed's U0001. */
public abstract class MoneyTestBase extends ServerTestBase {

    @Before
    public void logIn() throws Exception {
        loginAs("U0001");
    }

    /** Logs out as the app does, so the saved user (a static SharedPreferences) does not reach later test classes. */
    @After
    public void logOut() {
        DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
    }

    /** The screen a Home module's page param opens. */
    protected <T extends Activity> T openPage(Class<T> type, String pageParam) {
        Intent intent = PageNavigator.getPageIntent(app, pageParam);
        return start(type, intent);
    }

    /** The store record of U0001, which holds the cash balance, pay password and credit. */
    protected JSONObject account() {
        return server.store().find("users", "Pid", "U0001");
    }

    /** The rows a list shows (headers as "#header", other rows as their data). */
    protected static List<Object> rows(Activity activity, int recyclerId) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SectionEntity && ((SectionEntity<?>) item).isHeader) {
                out.add("#" + ((SectionEntity<?>) item).header);
            } else {
                out.add(item instanceof SectionEntity ? ((SectionEntity<?>) item).t : item);
            }
        }
        return out;
    }

    /** Waits until the list shows that many rows and returns them. */
    protected static List<Object> waitForRows(final Activity activity, final int recyclerId, final int count)
            throws Exception {
        waitUntil(() -> rows(activity, recyclerId).size() == count);
        return rows(activity, recyclerId);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the app's alert dialog (errors the server answered), returns its message and closes it. */
    protected static String alertMessage() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.custom_dlg_msg)).getText().toString();
        dialog.findViewById(R.id.custom_dlg_btn_ok).performClick();
        return msg;
    }
}
