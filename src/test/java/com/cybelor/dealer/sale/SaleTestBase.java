package com.cybelor.dealer.sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.dialog.ErrorDialogs;
import com.cybelor.dealer.util.PageNavigator;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the sale group's tests: screens, dialogs, scans, photos and the server's records. */
public abstract class SaleTestBase extends ServerTestBase {

    /**
     * ErrorDialogs shows one error at a time through a static flag that only its dialog's OK
     * clears: an error an earlier test left open would hide this test's errors.
     */
    @Before
    public void forgetErrorDialogsLeftOpen() throws Exception {
        Field showing = ErrorDialogs.class.getDeclaredField("showing");
        showing.setAccessible(true);
        showing.setBoolean(null, false);
    }

    /** The screen a page param opens, as Home opens a module. */
    protected <T extends Activity> T page(Class<T> type, String pageParam) {
        return start(type, PageNavigator.getPageIntent(app, pageParam));
    }

    /** Waits for the screen that from starts, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = waitForNextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** A scan through the CaptureFragment stand-in of a scanning screen. */
    protected static void scan(FragmentActivity activity, String code) {
        ((CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .handleDecode(code);
    }

    protected JSONObject record(String collection, String key, Object value) {
        return server.store().find(collection, key, value);
    }

    protected String deviceStatus(String imei) {
        return record("devices", "ProCode", imei).optString("Status");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest alert (CustomDialogs.showAlertDialog), then presses its OK button. */
    protected static String alertOk() {
        Dialog d = dialog();
        String msg = ((TextView) d.findViewById(R.id.custom_dlg_msg)).getText().toString();
        d.findViewById(R.id.custom_dlg_btn_ok).performClick();
        return msg;
    }

    /** The row at position of a RecyclerView, laid out. */
    protected static View row(Activity a, int listId, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** A photo of about 1.5 MB (so the app compresses it) in external storage. */
    protected static File photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(720, 720, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 720; x++) {
            for (int y = 0; y < 720; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks file as the album photo through ImageCaptureUtil's sheet, returning it to the asking screen. */
    protected static void pickPhoto(Activity activity, File file) {
        View album = findText(dialog().getWindow().getDecorView(), "从相册选择");
        album.performClick();
        Intent pick = forResult(activity);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The screen activity started for a result (taken off its started screens). */
    protected static Intent forResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
