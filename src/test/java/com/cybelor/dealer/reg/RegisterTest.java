/*
 * Tests registration, opened from the login screen's register handler. A request with the code the
 * server issued creates the user, leaves that user logged in and moves on to the
 * company-information screen with the new Pid. A wrong code or an already registered number is
 * refused by the server with a dialog, and an empty code is caught on the phone before anything is
 * sent.
 */
package com.cybelor.dealer.reg;

import android.content.Intent;
import android.widget.TextView;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.register.RegCompanyInfoActivity;
import com.cybelor.dealer.page.register.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends RegTestBase {

    private RegisterActivity openRegister() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.clickRegister(null);
        // Robolectric only records the intent the login screen started, so the test starts the
        // register screen from it.
        return start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private void fill(RegisterActivity reg, String phone, String code) {
        setText(reg, R.id.phone_edit, phone);
        setText(reg, R.id.verify_edit, code);
        setText(reg, R.id.first_pw_edit, "newpass123");
        setText(reg, R.id.second_pw_edit, "newpass123");
    }

    @Test
    public void registerWithTheSmsCodeGoesOnToCompanyInformation() throws Exception {
        final RegisterActivity reg = openRegister();
        setText(reg, R.id.phone_edit, "13912345678");
        click(reg, R.id.get_verification_button);
        // Waits until the button is disabled, the sign that the code request went through, so
        // smsCode finds the issued code in the store.
        waitUntil(() -> !reg.findViewById(R.id.get_verification_button).isEnabled());
        // fill types the phone number again and sets the same password in both password fields.
        fill(reg, "13912345678", smsCode("13912345678"));
        click(reg, R.id.step_btn);

        Intent next = waitForNextActivity(reg);
        assertEquals(RegCompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        // The new user is found by the phone number used as UserName; its Pid must match the extra
        // handed to the company screen.
        JSONObject user = server.store().find("users", "UserName", "13912345678");
        assertEquals(user.getString("Pid"), next.getStringExtra("Pid"));
        assertEquals(0, user.getInt("CheckStatus"));
        assertEquals("newpass123", user.getString("Password"));
        // Registration also logs the new user in; RegTestBase.logOut clears this after each test.
        assertEquals(user.getString("Pid"), DealerApplicationLike.getUserManager().getUserInfo().mPid);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterActivity reg = openRegister();
        // 123456 was not issued for this number, so the server refuses it and no user or next
        // screen appears.
        fill(reg, "13912345678", "123456");
        click(reg, R.id.step_btn);

        assertEquals("验证码错误", dialogMessage());
        assertNull(server.store().find("users", "UserName", "13912345678"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void aTakenNameIsRefused() throws Exception {
        RegisterActivity reg = openRegister();
        // This number already belongs to a seeded user, so registration is refused and that user's
        // stored password is unchanged.
        fill(reg, "13800138001", "123456");
        click(reg, R.id.step_btn);

        assertEquals("该手机号已注册", dialogMessage());
        assertEquals("dealer123", server.store().find("users", "UserName", "13800138001").getString("Password"));
    }

    @Test
    public void anEmptyCodeIsAskedForAndNothingIsSent() throws Exception {
        RegisterActivity reg = openRegister();
        fill(reg, "13912345678", "");
        click(reg, R.id.step_btn);
        // Flushes the looper so the local warning is shown; no user is created and no activity
        // starts.
        settle();

        assertEquals("请输入验证码", ((TextView) reg.findViewById(R.id.warning_view)).getText().toString());
        assertNull(server.store().find("users", "UserName", "13912345678"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
