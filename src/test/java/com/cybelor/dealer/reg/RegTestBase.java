package com.cybelor.dealer.reg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.page.LoginActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the register group's tests: dialogs, wheel pickers, picked photos, SMS codes. */
public abstract class RegTestBase extends ServerTestBase {

    /**
     * Leaves no one logged in: UserInfoPreferences keeps its SharedPreferences in a static field,
     * so the user saved here would otherwise still be logged in in the next test.
     */
    @After
    public void logOut() {
        DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
    }

    /** The code the stand-in issued to the phone (as the user reads it in the SMS). */
    protected String smsCode(String phone) throws Exception {
        return server.store().find("smsCodes", "Phone", phone).getString("Code");
    }

    /** Logs in on the login screen, as the user types it. */
    protected LoginActivity loginWith(String name, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        setText(login, R.id.user_edit, name);
        setText(login, R.id.pw_edit, password);
        login.clickLogin(null);
        return login;
    }

    /** Waits for the app's message dialog (CustomDialogs.showAlertDialog), returns its text and taps OK. */
    protected static String dialogMessage() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.custom_dlg_msg) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.custom_dlg_msg)).getText().toString();
        d.findViewById(R.id.custom_dlg_btn_ok).performClick();
        settle();
        return text;
    }

    /** Waits for a wheel picker sheet (WheelActionSheet) and confirms what it shows. */
    protected static void confirmPicker() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.bottom_2wheel_dalog_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        settle();
    }

    /**
     * Picks this file from the album in the open photo sheet (ImageCaptureUtil.showImagePickDialog)
     * and hands it back to the activity (or its fragment) that asked.
     */
    protected static void pickPhoto(Activity activity, File photo) throws Exception {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        items.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    /** A photo as a camera leaves it: a PNG over 1 MB, which the screens compress with Luban first. */
    protected static File bigPhoto(String name) throws Exception {
        BufferedImage image = new BufferedImage(720, 720, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 720; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        ImageIO.write(image, "png", file);
        assertTrue(file.length() > 1024 * 1024);
        return file;
    }

    /** A small photo (under 1 MB), used as it is. */
    protected static File smallPhoto(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The texts of the visible TextViews under a view, in order. */
    protected static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
