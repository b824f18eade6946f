/*
 * Sends login requests through the app's HttpUtils to the test server and saves the parsed user in
 * UserManager, as LoginActivity does. login posts the credentials and waits until either callback
 * has filled the one-slot answer array. The first test then checks the saved user, its token in
 * preferences and in the package head, the server's session for that token, and a follow-up logout
 * request accepted with that token. The second test checks that a wrong password reaches
 * onException with the server's message and leaves the user logged out.
 */
package com.cybelor.dealer.net;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.ServerTestBase;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.manager.UserManager;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.util.JsonParser;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A login request sent through the app's own HttpUtils and UserManager, as LoginActivity sends it. */
public class LoginRequestTest extends ServerTestBase {

    /**
     * Single slot written by whichever callback fires and polled by waitUntil; it must be reset to
     * null before each request, or the wait ends at once on the old answer.
     */
    private final Object[] answer = new Object[1];

    private void login(String userName, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("UserName", userName);
        body.put("Password", password);
        new HttpUtils().postJson(ApiUrls.loginUrl, body, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Parses the user and saves it, which is what makes the later token checks and
                // isLoggedIn pass.
                UserInfo userInfo = JsonParser.parseObject(UserInfo.class, (JSONObject) data);
                DealerApplicationLike.getUserManager().setUserInfo(userInfo);
                answer[0] = userInfo;
            }

            @Override
            public void onException(SAException e) {
                answer[0] = e;
            }
        });
        // Polls until either callback has run.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void rightPasswordSavesTheUserAndTheNextHeadCarriesItsToken() throws Exception {
        login("13800138001", "dealer123");

        UserManager userManager = DealerApplicationLike.getUserManager();
        assertTrue(userManager.isLoggedIn());
        UserInfo user = userManager.getUserInfo();
        assertEquals("U0001", user.mPid);
        assertEquals(2, user.mCheckStatus);
        assertTrue(user.mIsMainUser);
        // Rereads the saved preferences, so the token shown to be there is the one written to
        // storage.
        UserInfoPreferences.init(app);
        assertEquals(user.mUserToken, UserInfoPreferences.getUserInfo().mUserToken);
        assertEquals(user.mUserToken, userManager.getPackageHead().mUserToken);
        // The server maps this token to U0001, so the token saved on the client is one the server
        // issued.
        assertEquals("U0001", server.store().sessionPid(userManager.getPackageHead().mUserToken));

        // The next request is accepted only with the token in its Head.
        answer[0] = null;
        new HttpUtils().postJson(ApiUrls.logoutUrl, new JSONObject(), new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onException(SAException e) {
                answer[0] = e;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // "ok" comes only from onSuccess, so the logout carrying the token was accepted.
        assertEquals("ok", answer[0]);
    }

    @Test
    public void wrongPasswordEndsInOnExceptionWithTheServersMessage() throws Exception {
        login("13800138001", "wrong");

        assertTrue(answer[0] instanceof SAException);
        SAException e = (SAException) answer[0];
        assertEquals("用户名或密码错误", e.getUserMsg());
        // Service code 1 is the one this refusal carries.
        assertEquals(1, e.getError().getServiceCode());
        // A failed login saves no user.
        assertFalse(DealerApplicationLike.getUserManager().isLoggedIn());
    }
}
