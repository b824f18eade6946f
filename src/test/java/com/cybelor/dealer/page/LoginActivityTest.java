/*
 * Drives LoginActivity against the test server: a reviewed main account reaches HomeActivity and
 * is saved as U0001, while an empty password stops with a toast, starts no activity and leaves no
 * one logged in.
 */
package com.cybelor.dealer.page;

import android.content.Intent;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.page.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void reviewedMainAccountReachesHome() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        setText(login, R.id.user_edit, "13800138001");
        setText(login, R.id.pw_edit, "dealer123");
        // Passing null for the view is enough; the click handler is run directly.
        login.clickLogin(null);

        Intent next = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U0001", DealerApplicationLike.getUserManager().getUserInfo().mPid);
    }

    @Test
    public void emptyPasswordShowsItsMessageAndSendsNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        setText(login, R.id.user_edit, "13800138001");
        login.clickLogin(null);
        // Lets queued work run, so a request sent by mistake would already have had its effect.
        settle();

        assertEquals("请输入密码", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(DealerApplicationLike.getUserManager().isLoggedIn());
    }
}
