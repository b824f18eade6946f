/*
 * Shows the confirmation screen for a loan order. The products passed in through the launching
 * intent are shown as rows with a summed count, the last used delivery address is fetched from the
 * server, and a submit request sends both back. onCreate must read the product map before
 * showProducts and loadAddress run; if the map is null or empty it stops after a toast, so no rows
 * are shown and no address is requested. addressInfo is shared by the network callback, the
 * address editor round trip and the submit check, so whichever of these set it last decides what
 * is sent. On a successful submit the screen opens the order detail with the returned id, posts a
 * close event on EventBus and finishes.
 */
package com.cybelor.dealer.page.loan;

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
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.entity.CacheProductInfo;
import com.cybelor.dealer.entity.MessageEvent;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SerializableMap;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.address.EditAddrActivity;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借用订单确认页
 */
public class LoanConfirmOrderActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null until
     * that call returns.
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.total_num)
    TextView mTotalNum;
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
     * Replaced by the map taken from the intent's SerializableMap; that map's iteration order
     * decides both the row order and the order of cacheProducts.
     */
    private Map<String, ProductInfo> products = new HashMap<>();
    /**
     * Product id and count pairs collected while the list is rendered. submitOrder sends these as
     * "Products", so they exist only after showProducts has run.
     */
    private List<CacheProductInfo> cacheProducts = new ArrayList<>();
    /**
     * Delivery address, set by loadAddress's success callback or by the editor's result. Submit
     * goes ahead only when its consignee name, phone and detail address are all non-empty.
     */
    private AddressInfo addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_confirm_order);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);
        mAddrLayout.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // The product map arrives under the key intent_key, the same key used for the address
        // extra in both directions with the editor.
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            SerializableMap myMap = (SerializableMap) bundle.get("intent_key");
            products = myMap.getMap();
        }
        // A null or empty map ends setup here: no rows are built, no address request is made, and
        // the screen stays open.
        if(products == null || products.size() == 0) {
            Toast.makeText(this, "获取产品数据为空，请检查", Toast.LENGTH_SHORT).show();
            return;
        }
        // showProducts runs synchronously, so cacheProducts is filled before the user can tap
        // submit; loadAddress delivers its result later through a callback.
        showProducts();
        loadAddress();
    }

    @Override
    public void onTitleItemClick(int type) {
        // Type 0 is treated as the back action and closes the screen; any other type is ignored.
        if(type == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            点击地址跳转编辑地址页面
            case R.id.addr_layout:
                Intent intent = new Intent(LoanConfirmOrderActivity.this, EditAddrActivity.class);
                Bundle bundle = new Bundle();
                // The current address is handed to the editor as the starting value; it is null if
                // loading has not finished or found nothing.
                bundle.putSerializable("intent_key", addressInfo);
                intent.putExtras(bundle);
                // Request code 2000 is the one matched in onActivityResult.
                startActivityForResult(intent, 2000);
                break;
//            提交订单
            case R.id.submit_btn:
                // TextUtils.isEmpty counts both null and "" as missing, so each of the three
                // fields must hold text.
                if(addressInfo == null ||
                        TextUtils.isEmpty(addressInfo.mConsigneeName) ||
                        TextUtils.isEmpty(addressInfo.mPhone) ||
                        TextUtils.isEmpty(addressInfo.mDetailAddress)) {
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
//        编辑地址返回后更新收货地址
        if(requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            // Reached only for an OK result of request 2000, so a cancelled edit keeps the
            // previous address and views. The edited address comes back under intent_key and
            // replaces the loaded one.
            if(data == null) return;
            Bundle bundle = data.getExtras();
            addressInfo = (AddressInfo) bundle.get("intent_key");
            mConsigneeName.setText(addressInfo.mConsigneeName);
            mConsigneePhone.setText(addressInfo.mPhone);
            mDetailAddr.setText(addressInfo.mDetailAddress);
        }
    }

    /**
     * 显示产品列表
     */
    private void showProducts() {
        // 删除之前所有view
        mProductView.removeAllViews();
        // Each product entry becomes one inflated row. The same loop sums the counts and records a
        // pid/count pair; for example, counts 2 and 3 give a total of 5 and two cache entries.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int total = 0; // 所有产品总个数
        for(Map.Entry<String, ProductInfo> entry : products.entrySet()) {
            ProductInfo product = entry.getValue();
            // Inflated with attachToRoot false, so the row is filled in first and then added
            // explicitly with addView.
            LinearLayout productItemView = (LinearLayout) inflater.inflate(R.layout.order_product_item_loan_view, mProductView, false);
            ImageView imageView = (ImageView) productItemView.findViewById(R.id.product_img);
            TextView productNameText = (TextView) productItemView.findViewById(R.id.product_name);
            TextView productDescText = (TextView) productItemView.findViewById(R.id.product_desc);
            TextView productPrice = (TextView) productItemView.findViewById(R.id.product_price);
            TextView productNum = (TextView) productItemView.findViewById(R.id.product_number);

            ImageLoader.loadImageWithPlaceholder(LoanConfirmOrderActivity.this, product.mProImg, R.drawable.def_img_large, imageView, Priority.NORMAL);
            productNameText.setText(product.mName);
            productDescText.setText(product.mDesc);
            // Two decimals: 12.5 shows as ¥12.50. String.format uses the default locale, so the
            // decimal separator follows the device.
            productPrice.setText("¥" + String.format("%.2f", product.mPrice));
            productNum.setText("x" + product.mCount);
            mProductView.addView(productItemView);

            total += product.mCount;
            cacheProducts.add(new CacheProductInfo(product.mPid, product.mCount));
        }

        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource id.
        mTotalNum.setText("" + total);
    }

    /**
     * 获取收货地址
     */
    private void loadAddress() {
        // Posts with null parameters to the last-address endpoint and parses the response's Data
        // object into AddressInfo.
        new HttpUtils().postJson(ApiUrls.lastBuyAddrInfoUrl, null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object content) {
                addressInfo = JsonParser.parseObject(AddressInfo.class, JsonHelper.getJsonObject((JSONObject) content, "Data"));
                // If parsing yields null, addressInfo becomes null and the address views keep
                // their previous text; submit is then blocked until an address comes back from the
                // editor.
                if(addressInfo != null) {
                    mConsigneeName.setText(addressInfo.mConsigneeName);
                    mConsigneePhone.setText(addressInfo.mPhone);
                    mDetailAddr.setText(addressInfo.mDetailAddress);
                }
            }

            @Override
            public void onException(SAException e) {
                // Errors go to the base activity's handleError; addressInfo keeps its previous
                // value.
                handleError(e);
            }
        });
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The request body has two fields: Products, the serialized cacheProducts list, and
        // AddInfo, the serialized address checked in onClick.
        JSONObject params = new JSONObject();
        try {
            params.put("Products", JsonParser.toJson(cacheProducts));
            params.put("AddInfo", JsonParser.toJson(addressInfo));
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.submitLoanOrderUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object content) {
                // LoanPid falls back to an empty string when absent, and that value is still
                // passed to the detail screen.
                String loanPid = JsonHelper.getString((JSONObject) content, "LoanPid", "");
                Intent intent = new Intent(LoanConfirmOrderActivity.this, LoanOrderDetailActivity.class);
                intent.putExtra("intent_key", loanPid);
                startActivity(intent);
                // The loan/close event goes to subscribers on the default EventBus; this screen
                // then finishes itself, so back navigation from the detail skips it.
                EventBus.getDefault().post(new MessageEvent("loan", "close"));
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
