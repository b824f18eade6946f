/*
 * Shows the products a buyer chose, with quantity and price totals and a delivery address, then
 * submits the order and moves on to payment. onCreate reads the product map from the intent. If
 * the map is non-empty, showProducts draws the rows and fills cacheProducts, and loadAddress
 * fetches the last used address. The address can be replaced through EditAddrActivity, whose reply
 * arrives in onActivityResult. Submitting checks the address, posts cacheProducts with the
 * address, and opens WXPayEntryActivity with the returned bill.
 */
package com.cybelor.dealer.page.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.entity.CacheProductInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.address.EditAddrActivity;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.total_num)
    TextView mTotalNum;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.product_view)
    LinearLayout mProductView;

    @BindView(R.id.addr_layout)
    LinearLayout mAddrLayout;
    @BindView(R.id.addr_name)
    TextView mConsigneeName;
    @BindView(R.id.addr_phone)
    TextView mConsigneePhone;
    @BindView(R.id.detail_addr)
    TextView mDetailAddr;

    /**
     * products comes from the caller, keyed by string. cacheProducts holds one pid and count per
     * product for submission and is filled in showProducts.
     */
    private Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();
    private List<CacheProductInfo> cacheProducts = new ArrayList<CacheProductInfo>();

    /**
     * Stays null until loadAddress gets a parsed address or the edit screen returns one; submit
     * refuses to go ahead while it is null or lacks a name, phone or detail address.
     */
    private AddressInfo address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        mAddrLayout.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (null != intent) {
            // The extras must hold a SerializableMap under "intent_key", and the map it wraps
            // replaces the default empty map.
            products = ((SerializableMap) intent.getExtras().get("intent_key")).getMap();
        }
        // With no products the method stops here, so neither the product rows nor the address
        // request happen.
        if (null == products || 0 == products.size()) {
            Toast.makeText(this, "获取产品数据为空，请检查", Toast.LENGTH_SHORT).show();
            return;
        }
        showProducts();
        loadAddress();
    }

    @Override
    public void onTitleItemClick(int position) {
        if (0 == position) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addr_layout:
                // The current address, possibly null, goes along under the same key so the edit
                // screen can start from it; request code 2000 ties the reply to onActivityResult.
                Intent addrIntent = new Intent(this, EditAddrActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_key", address);
                addrIntent.putExtras(bundle);
                startActivityForResult(addrIntent, 2000);
                break;
            case R.id.submit_btn:
                if (null == address || TextUtils.isEmpty(address.mConsigneeName) ||
                        TextUtils.isEmpty(address.mPhone) || TextUtils.isEmpty(address.mDetailAddress)) {
                    Toast.makeText(this, "收货人，电话及地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply for code 2000 that carries data replaces the address and
        // refreshes the three address views.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (null == data) {
                return;
            }
            address = (AddressInfo) data.getExtras().get("intent_key");
            mConsigneeName.setText(address.mConsigneeName);
            mConsigneePhone.setText(address.mPhone);
            mDetailAddr.setText(address.mDetailAddress);
        }
    }

    private void showProducts() {
        mProductView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int count = 0;
        // These are totals over all products: count sums the quantities, and total sums each price
        // times its quantity.
        float total = 0.0F;

        Set<Map.Entry<String, ProductInfo>> sqSet = products.entrySet();
        // Rows follow the map's iteration order, which need not match the order in which the
        // products were chosen.
        for (Map.Entry<String, ProductInfo> entry : sqSet) {
            ProductInfo item = entry.getValue();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_product_item_view, mProductView, false);
            ImageView proImg = (ImageView) layout.findViewById(R.id.product_img);
            TextView pName = (TextView) layout.findViewById(R.id.product_name);
            TextView pDesc = (TextView) layout.findViewById(R.id.product_desc);
            TextView pPrice = (TextView) layout.findViewById(R.id.product_price);
            TextView proCount = (TextView) layout.findViewById(R.id.product_number);
            TextView pTotalPrice = (TextView) layout.findViewById(R.id.product_total_price);

            ImageLoader.loadImageWithPlaceholder(this, item.mProImg, R.drawable.def_img_large, proImg, Priority.NORMAL);
            pName.setText(item.mName);
            pDesc.setText(item.mDesc);
            // Example: price 12.5 and count 3 show ¥12.50, x3 and ¥37.50 for the line, and they
            // add 3 to count and 37.5 to total.
            pPrice.setText("¥" + String.format("%.2f", item.mPrice));
            proCount.setText("x" + item.mCount);
            pTotalPrice.setText("¥" + String.format("%.2f", item.mPrice * item.mCount));
            mProductView.addView(layout);

            //记录count，及total
            count += item.mCount;
            // Each line total is folded into the running total through FloatMath.add2 rather than
            // plain float addition.
            total = FloatMath.add2(item.mPrice * item.mCount, total);

            //记录产品cache数据
            cacheProducts.add(new CacheProductInfo(item.mPid, item.mCount));
        }

        mTotalNum.setText(count + "");
        mTotalPrice.setText("¥" + String.format("%.2f", total));
    }

    private void loadAddress() {
        HttpUtils server = new HttpUtils();
        // No request body is sent, and the Data object of the response is parsed into the address.
        server.postJson(ApiUrls.lastBuyAddrInfoUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                address = JsonParser.parseObject(AddressInfo.class, JsonHelper.getJsonObject((JSONObject) data, "Data"));
                // When parsing yields null, the views keep their text and submit stays blocked
                // until an address is chosen.
                if (null != address) {
                    mConsigneeName.setText(address.mConsigneeName);
                    mConsigneePhone.setText(address.mPhone);
                    mDetailAddr.setText(address.mDetailAddress);
                }
            }

            @Override
            public void onException(SAException e) {
                // Failures are passed to the base activity's handleError.
                handleError(e);
            }
        });
    }

    private void submitOrder() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whatever keys were
        // put before it.
        try {
            jsonObject.put("Products", JsonParser.toJson(cacheProducts));
            jsonObject.put("AddInfo", JsonParser.toJson(address));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils server = new HttpUtils();
        server.postJson(ApiUrls.submitBuyOrderUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The bill parsed from Data is handed to the payment screen under "pay-bill-info",
                // and this screen stays open beneath it.
                BillInfo billInfo = JsonParser.parseObject(BillInfo.class, JsonHelper.getJsonObject((JSONObject) data, "Data"));
                Intent intent = new Intent(ConfirmOrderActivity.this, WXPayEntryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay-bill-info", billInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
