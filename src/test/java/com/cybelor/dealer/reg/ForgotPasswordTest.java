/*
 * Tests the forgot-password screen, reached the way a user reaches it: openForgot starts the login
 * screen, calls its forgot-password handler and starts the intent that handler launched. The tests
 * check that a reset with a real SMS code replaces user U0001's stored password so that only the
 * new one logs in, that the server refuses an unissued code and keeps the old password, and that a
 * mismatched confirmation is caught on the phone with a toast.
 */
package com.cybelor.dealer.reg;

import android.content.Intent;

import com.cybelor.dealer.R;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.register.ForgotPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends RegTestBase {

    private ForgotPasswordActivity openForgot() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.clickGetPw(null);
        return start(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private void fill(ForgotPasswordActivity page, String code, String password, String again) {
        setText(page, R.id.phone_number_edit, "13800138001");
        setText(page, R.id.verification_edit, code);
        setText(page, R.id.forgot_password_edit, password);
        setText(page, R.id.check_password_edit, again);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        final ForgotPasswordActivity page = openForgot();
        setText(page, R.id.phone_number_edit, "13800138001");
        click(page, R.id.get_verification_button);
        // The button turns disabled once the code request has gone through, so smsCode does not
        // read the store before the code is saved.
        waitUntil(() -> !page.findViewById(R.id.get_verification_button).isEnabled());
        fill(page, smsCode("13800138001"), "fresh2024", "fresh2024");
        click(page, R.id.commit_btn);
        // The screen closes itself only after the reset succeeds, so the stored password is
        // checked only after that.
        waitUntil(page::isFinishing);
        assertEquals("fresh2024", server.store().find("users", "Pid", "U0001").getString("Password"));

        // The return value is ignored; the old password must now produce the wrong-credentials
        // dialog.
        loginWith("13800138001", "dealer123");
        assertEquals("用户名或密码错误", dialogMessage());
        Intent next = waitForNextActivity(loginWith("13800138001", "fresh2024"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheOldPassword() throws Exception {
        ForgotPasswordActivity page = openForgot();
        // 000000 was never issued for this phone, so the server refuses the reset and the stored
        // password stays unchanged.
        fill(page, "000000", "fresh2024", "fresh2024");
        click(page, R.id.commit_btn);

        assertEquals("验证码错误", dialogMessage());
        assertFalse(page.isFinishing());
        assertEquals("dealer123", server.store().find("users", "Pid", "U0001").getString("Password"));
    }

    @Test
    public void aMismatchedConfirmationIsCaughtBeforeSending() throws Exception {
        ForgotPasswordActivity page = openForgot();
        fill(page, "123456", "fresh2024", "fresh2025");
        click(page, R.id.commit_btn);
        // Flushes the main looper so the mismatch toast is posted before lastToast reads it; the
        // screen stays open.
        settle();

        assertEquals(page.getString(R.string.forgot_modifypwd_err_confirm), lastToast());
        assertFalse(page.isFinishing());
    }
}
