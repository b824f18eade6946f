package com.cybelor.dealer.users;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.dialog.ErrorDialogs;
import com.cybelor.dealer.entity.ModSection;
import com.cybelor.dealer.update.AppUtils;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the users group's tests. */
public abstract class UsersTestSupport extends ServerTestBase {

    /** The app's one-at-a-time dialog flags are static: a dialog an earlier test left open must not hide ours. */
    @Before
    public void resetDialogFlags() throws Exception {
        AppUtils.reset();
        Field showing = ErrorDialogs.class.getDeclaredField("showing");
        showing.setAccessible(true);
        showing.set(null, false);
    }

    /** Waits for a dialog of CustomDialogs / ErrorDialogs and returns its message. */
    static String dialogMessage() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.custom_dlg_msg)).getText().toString();
    }

    /** The rows of a section list (Home's modules, the permission grid): "[header]" or the module name. */
    static List<String> sectionRows(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            ModSection s = (ModSection) adapter.getItem(i);
            rows.add(s.isHeader ? "[" + s.header + "]" : s.t.mModName);
        }
        return rows;
    }
}
