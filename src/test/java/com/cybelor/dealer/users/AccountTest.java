/*
 * Tests Home's avatar picking through the album and the camera, logging out, and changing or
 * resetting passwords. Each test logs in on its own with loginAs. The avatar tests feed results
 * back to Home by hand: first the pick or camera result, then the crop result, with files the test
 * writes where the app reads them. Checks cover the app's user manager and the server's users,
 * sessions and smsCodes records, using waitUntil where the server is updated after the screen
 * returns.
 */
package com.cybelor.dealer.users;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;

import com.cybelor.dealer.AppStorage;
import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.register.ForgotPayPasswordActivity;
import com.cybelor.dealer.page.register.ModifyPasswordActivity;
import com.cybelor.dealer.util.ImageCaptureUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's side menu and avatar: avatar upload, log out, passwords. */
public class AccountTest extends UsersTestSupport {

    /**
     * The server's users record with this Pid.
     */
    private JSONObject record(String pid) {
        return server.store().find("users", "Pid", pid);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Home decodes the cropped picture into its avatar view
    public void avatarPickedCroppedAndUploaded() throws Exception {
        loginAs("U0001");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        click(home, R.id.profile_user_image);
        // Child 1 of the sheet is the album entry; child 0, used in the camera test, takes a
        // photo.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        items.getChildAt(1).performClick(); // the album
        // Taking the next activity-for-result removes it, so the next call yields the crop
        // request.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content uri returned as the picked image makes Home start the crop step.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // No crop activity runs, so the test writes a 20 by 20 JPEG named crop.jpg in
        // AppStorage.tempDir, where the app takes the cropped picture from.
        File cropped = new File(AppStorage.tempDir, "crop.jpg");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cropped));
        // The result intent is empty because the upload uses the file, not the intent's data.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload finishes after the result, so the test waits until the user info holds an
        // avatar url.
        waitUntil(() -> !DealerApplicationLike.getUserManager().getUserInfo().mAvatar.isEmpty());

        // the picture is in the object store, its url in the account
        String url = DealerApplicationLike.getUserManager().getUserInfo().mAvatar;
        assertEquals(url, record("U0001").getString("Avatar"));
        // Downloads the picture and counts its bytes; a count equal to the file's length means it
        // was stored whole.
        long size = 0;
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() != -1) {
                size++;
            }
        }
        assertEquals(cropped.length(), size);
    }

    @Test
    public void avatarPhotoTakenWithTheCamera() throws Exception {
        loginAs("U0001");
        // The camera permission is granted up front so that the camera is launched without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        click(home, R.id.profile_user_image);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output uri is served through the app's FileProvider authority.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cybelor.dealer.fileprovider", output.getAuthority());

        new FileOutputStream(ImageCaptureUtil.tempImagePath).close(); // the camera wrote the photo there
        // The result data is null because the photo is in the EXTRA_OUTPUT file; Home then crops
        // that file.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(ImageCaptureUtil.tempImagePath)), crop.getData());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The token is kept to check afterwards that the server dropped the session.
        UserInfo user = loginAs("U0001");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The menu handler is called directly with the logout item.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(DealerApplicationLike.getUserManager().isLoggedIn());
        // The server session ends after the screen returns, so the test waits for it.
        waitUntil(() -> server.store().sessionPid(user.mUserToken) == null);
    }

    /**
     * The mode, login or pay, goes in intent_key; the new password is typed twice and submitted,
     * and the screen is returned for later checks.
     */
    private ModifyPasswordActivity modify(String mode, String old, String pwd) {
        ModifyPasswordActivity screen = start(ModifyPasswordActivity.class,
                new Intent(app, ModifyPasswordActivity.class).putExtra("intent_key", mode));
        setText(screen, R.id.setting_password_current_edit, old);
        setText(screen, R.id.setting_password_new_edit, pwd);
        setText(screen, R.id.setting_password_confirm_edit, pwd);
        click(screen, R.id.setting_password_ok_btn);
        return screen;
    }

    @Test
    public void loginPasswordChangedThenLoggedOut() throws Exception {
        loginAs("U0001");
        // dealer123 is U0001's login password on the server; on success the screen returns to
        // login and the session is cleared.
        ModifyPasswordActivity screen = modify("login", "dealer123", "newpass1");
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
        assertEquals("newpass1", record("U0001").getString("Password"));
        assertFalse(DealerApplicationLike.getUserManager().isLoggedIn());
    }

    @Test
    public void wrongOrEmptyOldPasswordIsRefused() throws Exception {
        loginAs("U0001");
        modify("login", "", "newpass1");
        // An empty old password is refused with a string resource message; the dialog is dismissed
        // so that the next message read is the next one.
        assertEquals(app.getString(R.string.input_old_password_empty), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        modify("pay", "000000", "654321");
        // A wrong old pay password is refused and the stored 123456 stays.
        assertEquals("原密码错误", dialogMessage());
        assertEquals("123456", record("U0001").getString("PayPassword"));
    }

    @Test
    public void payPasswordChanged() throws Exception {
        loginAs("U0001");
        modify("pay", "123456", "654321");
        waitUntil(() -> "654321".equals(record("U0001").getString("PayPassword")));
        // Settle once the server has changed, so the toast is posted before it is read.
        settle();
        assertEquals("成功修改支付密码", lastToast());
    }

    @Test
    public void forgottenPayPasswordResetWithTheMainPhonesCode() throws Exception {
        loginAs("U0003"); // a sub-user resets its main account's pay password
        ForgotPayPasswordActivity screen = start(ForgotPayPasswordActivity.class, new Intent(app, ForgotPayPasswordActivity.class));
        // Waits until the screen has loaded and masked the main account's phone.
        waitUntil(() -> ((android.widget.TextView) screen.findViewById(R.id.phone_lable)).getText().toString().contains("138******001"));
        screen.clickGetSMSCodeBtn(null);
        // Getting the code adds an smsCodes record for that phone, and its Code is typed as if it
        // had been read from the SMS.
        waitUntil(() -> server.store().find("smsCodes", "Phone", "13800138001") != null);
        setText(screen, R.id.verification_edit, server.store().find("smsCodes", "Phone", "13800138001").getString("Code"));
        setText(screen, R.id.forgot_password_edit, "246810");
        setText(screen, R.id.check_password_edit, "246810");
        screen.clickCommitBtn(null);
        // The reset lands on U0001, the main account, not on U0003.
        waitUntil(() -> "246810".equals(record("U0001").getString("PayPassword")));
    }
}
