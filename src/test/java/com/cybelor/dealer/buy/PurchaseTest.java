/*
 * Walks the buy flow from the product list and the cart, through a product's detail and its
 * quantity dialog, to ConfirmOrderActivity and then the pay screen. Each screen hands the picked
 * products on as a SerializableMap in intent_key, keyed by product id, so the tests read mCount
 * per product from that map. confirm builds the same map by hand to open the confirm screen
 * directly. A submitted order is checked in the store: a new unpaid order with the bill code and
 * the address, and the stock reduced. An order over the available stock leaves everything as it
 * was.
 */
package com.cybelor.dealer.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.page.address.EditAddrActivity;
import com.cybelor.dealer.page.purchase.ConfirmOrderActivity;
import com.cybelor.dealer.page.purchase.ProductDetailActivity;
import com.cybelor.dealer.page.purchase.ProductListActivity;
import com.cybelor.dealer.util.PageNavigator;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Products, the cart, a product's detail, confirming and submitting an order. */
public class PurchaseTest extends BuyTestBase {

    private RecyclerView products(ProductListActivity list) {
        return (RecyclerView) list.findViewById(R.id.product_list);
    }

    @Test
    public void productsGoIntoTheCartWithTheirQuantities() throws Exception {
        login();
        ProductListActivity list = start(ProductListActivity.class,
                PageNavigator.getPageIntent(app, "purchase.ProductListActivity"));
        TextView logout = (TextView) list.findViewById(R.id.title_rightBtn_content);
        assertEquals("退出登录", logout.getText().toString());
        // An alpha of 0xFF means the title's right-hand text is fully opaque, so the logout label
        // is actually visible.
        assertEquals(0xFF, Color.alpha(logout.getCurrentTextColor()));   // shown, not transparent
        RecyclerView rv = products(list);
        assertEquals("车载智能后视镜 X1", text(row(rv, 3, 0), R.id.product_name));
        tap(row(rv, 3, 0), R.id.product_add);
        tap(row(rv, 3, 1), R.id.product_add);
        // Tapping the count opens a dialog whose edit field uses the same product_num id as the
        // row.
        tap(row(rv, 3, 0), R.id.product_num); // the quantity dialog
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.product_num)).setText("4");
        ok();
        assertEquals("4", text(row(rv, 3, 0), R.id.product_num));
        // The badge is the sibling at index 1 in the cart icon's parent. It is visible while the
        // cart holds anything and hidden once the cart is cleared.
        View badge = ((ViewGroup) list.findViewById(R.id.cart_img).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        click(list, R.id.cart_img);
        RecyclerView cart = (RecyclerView) list.findViewById(R.id.selected_pro_list);
        // The test does not assume the cart's row order. It finds the D2 row by name and takes the
        // other row, at index 1 - d2, as the product set to 4.
        int d2 = text(row(cart, 2, 0), R.id.sel_pro_name).contains("D2") ? 0 : 1;
        assertEquals("4", text(row(cart, 2, 1 - d2), R.id.sel_pro_num));
        tap(row(cart, 2, d2), R.id.sel_pro_add);
        assertEquals("2", text(row(cart, 2, d2), R.id.sel_pro_num));
        // Adding in the cart raises the product list's count as well, from 1 to 2.
        assertEquals("2", text(row(rv, 3, 1), R.id.product_num)); // the list follows the cart

        click(list, R.id.submit_btn);
        Map<String, ProductInfo> picked = ((SerializableMap) next(list, ConfirmOrderActivity.class)
                .getSerializableExtra("intent_key")).getMap();
        // P001 carries the 4 typed into the dialog, and P002 carries the 2 set in the cart.
        assertEquals(4, picked.get("P001").mCount);
        assertEquals(2, picked.get("P002").mCount);

        click(list, R.id.clear_pro_view);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void productDetailOrdersTheQuantityPickedInItsDialog() throws Exception {
        login();
        ProductListActivity list = start(ProductListActivity.class,
                PageNavigator.getPageIntent(app, "purchase.ProductListActivity"));
        row(products(list), 3, 0).performClick();
        ProductDetailActivity detail = start(ProductDetailActivity.class, next(list, ProductDetailActivity.class));
        View screen = detail.getWindow().getDecorView();
        // The detail fills in after it loads, so the name is awaited before the price and stock
        // are read.
        waitUntil(() -> "X1 标准版".equals(text(screen, R.id.detail_name)));
        assertEquals("¥399.00", text(screen, R.id.detail_price));
        assertEquals("库存200件", text(screen, R.id.detail_stock));

        click(detail, R.id.detail_buy_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.product_num_edit);
        number.setText("0");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("购买数量不能为0", lastToast());
        // An emptied field counts as 0, so the add button turns it into 1.
        number.setText("");                                     // a cleared count counts as 0
        dialog.findViewById(R.id.product_add).performClick();
        assertEquals("1", number.getText().toString());
        number.setText("1");
        dialog.findViewById(R.id.product_add).performClick();
        // Two of P001 at 399 each make 798, which is what the dialog total shows.
        assertEquals("¥798.00", text(dialog.getWindow().getDecorView(), R.id.total_price));
        dialog.findViewById(R.id.btn_confirm).performClick();
        SerializableMap picked = (SerializableMap) next(detail, ConfirmOrderActivity.class)
                .getSerializableExtra("intent_key");
        assertEquals(2, picked.getMap().get("P001").mCount);
    }

    /**
     * Opens the confirm screen for a single product at the given count, with the map built the way
     * the list and detail screens hand products over.
     */
    private ConfirmOrderActivity confirm(String pid, int count) {
        ProductInfo p = new ProductInfo();
        p.mPid = pid;
        p.mCount = count;
        Map<String, ProductInfo> map = new HashMap<>();
        map.put(pid, p);
        SerializableMap products = new SerializableMap();
        products.setMap(map);
        return start(ConfirmOrderActivity.class, new Intent(app, ConfirmOrderActivity.class).putExtra("intent_key", products));
    }

    @Test
    public void orderWithANewAddressIsSubmittedAndGoesOnToPayment() throws Exception {
        login();
        ConfirmOrderActivity confirm = confirm("P001", 2);
        View screen = confirm.getWindow().getDecorView();
        // The company address is filled in first. After editing, the address screen's result
        // intent is handed back to the confirm screen by hand.
        waitUntil(() -> "张建国".equals(text(screen, R.id.addr_name))); // the company address
        click(confirm, R.id.addr_layout);
        Intent toEdit = next(confirm, EditAddrActivity.class);
        EditAddrActivity edit = start(EditAddrActivity.class, toEdit);
        setText(edit, R.id.name_edit, "王店长");
        setText(edit, R.id.phone_edit, "13912345678");
        setText(edit, R.id.detail_addr, "深南大道6008号");
        click(edit, R.id.title_rightBtn); // save
        shadowOf(confirm).receiveResult(toEdit, Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        click(confirm, R.id.submit_btn);

        BillInfo bill = (BillInfo) next(confirm, WXPayEntryActivity.class).getSerializableExtra("pay-bill-info");
        // Two of P001 at 399 make 798. The 5000 is the cash balance offered to the pay screen.
        assertEquals(798f, bill.mMoney, 0.001);
        assertEquals(5000f, bill.mCashAvaBalance, 0.001);
        JSONArray orders = server.store().list("buyOrders");
        // The new order is the last one in the store. It is unpaid (status 0) and carries the
        // bill's code and the edited consignee, while P001's stock drops from 200 by 2 to 198.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(bill.mBillCode, order.getString("BillCode"));
        assertEquals(0, order.getInt("Status"));
        assertEquals("王店长", order.getJSONObject("AddInfo").getString("ConsigneeName"));
        assertEquals(198, record("products", "Pid", "P001").getInt("Stock"));

        // A second confirm screen starts with the address just saved instead of the company one.
        ConfirmOrderActivity again = confirm("P002", 1); // the last address comes back
        waitUntil(() -> "王店长".equals(text(again.getWindow().getDecorView(), R.id.addr_name)));
    }

    @Test
    public void moreThanThePlatformStockIsRefused() throws Exception {
        login();
        // P003 has 80 in stock, so 81 is refused with an alert naming the product. The stock stays
        // at 80 and only the three seeded orders remain.
        ConfirmOrderActivity confirm = confirm("P003", 81);
        waitUntil(() -> "张建国".equals(text(confirm.getWindow().getDecorView(), R.id.addr_name)));
        click(confirm, R.id.submit_btn);
        assertEquals("车载定位终端 G3 库存不足", alert());
        ok();
        assertEquals(80, record("products", "Pid", "P003").getInt("Stock"));
        assertEquals(3, server.store().list("buyOrders").length());
    }
}
