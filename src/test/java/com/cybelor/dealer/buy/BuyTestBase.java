package com.cybelor.dealer.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.UserInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Helpers of the buy group's tests: the dealer U0001 logged in, list rows, dialogs, setup calls. */
public abstract class BuyTestBase extends ServerTestBase {
    protected UserInfo user;

    /** Logs the reviewed main account U0001 in. */
    protected void login() throws Exception {
        user = loginAs("U0001");
    }

    /** A record of the stand-in's store. */
    protected JSONObject record(String collection, String key, String value) {
        return server.store().find(collection, key, value);
    }

    /** Posts a request as the app does, for setting a test up; gives the answer's Body. */
    protected JSONObject api(String path, String body) throws Exception {
        JSONObject head = new JSONObject().put("UserPid", user.mPid).put("UserToken", user.mUserToken);
        byte[] out = new JSONObject().put("Head", head).put("Body", new JSONObject(body)).toString().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream os = c.getOutputStream();
        os.write(out);
        os.close();
        JSONObject answer = new JSONObject(read(c.getInputStream()));
        assertEquals(answer.toString(), 10000, answer.getJSONObject("Head").getInt("ErrorCode"));
        return answer.optJSONObject("Body");
    }

    protected static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    /** Waits until the list shows count rows of data and gives the view of row position. */
    protected static View row(final RecyclerView list, final int count, int position) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 20000);
                RecyclerView.Adapter<?> adapter = list.getAdapter();
                int rows = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    rows += adapter.getItemViewType(i) == 0 ? 1 : 0;
                }
                return rows == count && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null);
            }
        });
        return count == 0 ? null : list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Taps a view of the screen (also one with no click listener of its own, like a radio). */
    protected static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    /** Waits for a CustomDialogs alert and gives its message (the dialog is left open). */
    protected static String alert() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.custom_dlg_msg) != null;
            }
        });
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dlg_msg);
    }

    /** Taps OK on the dialog showing now (an alert, the pay password or a number dialog). */
    protected static void ok() {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dlg_btn_ok);
    }

    /** Waits for the next screen the activity opens and checks it is of type. */
    protected static Intent next(Activity from, Class<?> type) throws Exception {
        Intent intent = waitForNextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
