/*
 * Checks that the login screen's try button leads, with no account, to the product list of type 1.
 * It then checks that the list shows as many products as the server serves to an anonymous
 * request. productsServed posts that request straight to the server, so the expected count does
 * not depend on the app's own network code.
 */
package com.cybelor.dealer.reg;

import android.content.Intent;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.purchase.ProductListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TryFirstTest extends RegTestBase {

    /** What the server answers the product list request with no account: the count, or -1 when refused. */
    private int productsServed() throws Exception {
        // Posts with an empty Head, so no login token goes along; a non-200 status and an
        // ErrorCode other than 10000 both yield -1.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "Product/GetProductList").openConnection();
        http.setDoOutput(true);
        OutputStream out = http.getOutputStream();
        out.write("{\"Head\":{},\"Body\":{\"Type\":1}}".getBytes("UTF-8"));
        out.close();
        if (http.getResponseCode() != 200) {
            return -1;
        }
        // The \A delimiter makes next() return the whole response body as one token.
        JSONObject answer = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        if (answer.getJSONObject("Head").getInt("ErrorCode") != 10000) {
            return -1;
        }
        return answer.getJSONObject("Body").getJSONArray("Data").length();
    }

    @Test
    public void tryFirstOpensTheProductListWithoutAnAccount() throws Exception {
        logOut();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.clickTry(null);
        Intent next = waitForNextActivity(login);
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_type", 0));

        ProductListActivity list = start(ProductListActivity.class, next);
        settle();
        assertFalse(list.isFinishing());
        assertFalse(DealerApplicationLike.getUserManager().isLoggedIn());
        List<ProductInfo> shown = ReflectionHelpers.getField(list, "productList");
        // Math.max turns a refused request (-1) into 0, so a server that refuses anonymous callers
        // is expected to leave the list empty.
        assertEquals(Math.max(0, productsServed()), shown.size());
    }
}
