/*
 * Shows one sale order. It reads the order code from the launching intent, posts it to the
 * order-detail endpoint, groups the returned products by pid, and renders customer, order,
 * payment, product and courier-image sections. parseData builds productCategories from the
 * response and showOrderDetail reads that field; together with orderInfo this is state shared
 * between the network callback and the view code. From the screen the user can collect payment,
 * cancel the order after confirming, open a product group, or view the courier image full screen.
 * A missing order code closes the screen at once.
 */
package com.cybelor.dealer.page.sale;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleOrderProCat;
import com.cybelor.dealer.entity.SaleProInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.viewimage.ImagePagerActivity;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class SaleOrderDetailActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    //商品列表父项
    @BindView(R.id.product_item_layout)
    LinearLayout mProductLayout;
    //客户name
    @BindView(R.id.customer_name)
    TextView mCustomerName;
    //客户手机
    @BindView(R.id.customer_phone)
    TextView mCustomerPhone;
    //订单号
    @BindView(R.id.order_code)
    TextView mOrderCode;
    //下单时间
    @BindView(R.id.order_time)
    TextView mOrderDate;
    //下单人
    @BindView(R.id.operator_name)
    TextView mOperator;
    //总价
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    //支付类型
    @BindView(R.id.pay_channel_txt)
    TextView mPayChannel;
    //物流图
    @BindView(R.id.express_img_view)
    ImageView mExpImgView;
    //物流图的外层父view
    @BindView(R.id.express_layout)
    RelativeLayout mExpLayout;
    //底部按钮栏
    @BindView(R.id.bottom_btn_view)
    LinearLayout mBottomView;
    //收款按钮
    @BindView(R.id.receipt_btn)
    Button mReceiptBtn;
    //取消订单按钮
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;

    private List<SaleOrderProCat> productCategories;
    private SaleOrderDetailInfo orderInfo;
    private LayoutInflater inflater;
    /**
     * Holds the single courier image URL for the image pager. It stays null when the order has
     * none, and the image view is then hidden along with its parent layout.
     */
    private String[] expressImageUrls;
    //订单号
    private String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_detail);
        ButterKnife.bind(this);
        // The order code comes from the "intent_key" extra and is kept so that onNewIntent can
        // reload the same order.
        orderCode = getIntent().getStringExtra("intent_key");
        if (TextUtils.isEmpty(orderCode)) {
            Toast.makeText(this, "订单编号为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commonTitle.setOnTitleClickListener(this);
        mReceiptBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mExpImgView.setOnClickListener(this);
        loadOrderDetail(orderCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the order already held in orderCode; the extras of the new intent are not read.
        loadOrderDetail(orderCode);
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receipt_btn://收款按钮
                Intent intent = new Intent(this, SalePayChannelActivity.class);
                // These extras come from orderInfo, which only showOrderDetail sets, after a load
                // whose result is not null.
                intent.putExtra("key_order_code", orderInfo.mOrderCode);
                intent.putExtra("key_order_date", orderInfo.mDate);
                intent.putExtra("key_order_price", orderInfo.mTotalPrice);
                intent.putExtra("key_req", 3111);
                startActivity(intent);
                break;
            case R.id.cancel_btn://取消订单按钮
                // The cancel request is sent only if the confirmation dialog reports
                // Activity.RESULT_OK; any other result leaves the order untouched.
                CustomDialogs.showAlertDialog(this, 2, "", "", new CustomDialogs.IntResultListener() {
                    @Override
                    public void onResult(int result) {
                        if (result == Activity.RESULT_OK) {
                            cancelOrder();
                        }
                    }
                });
                break;
            case R.id.express_img_view://点击查看物流图
                intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", expressImageUrls);
                intent.putExtra("image_index", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Renders every section from result and stores it in orderInfo for the button handlers. A null
     * result shows a toast and leaves the screen and orderInfo as they were.
     */
    private void showOrderDetail(final SaleOrderDetailInfo result) {
        if (result == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        orderInfo = result;
        //客户信息
        mCustomerName.setText(result.mCustomerName);
        mCustomerPhone.setText(result.mCustomerPhone);
        mOrderCode.setText(result.mOrderCode);
        mOrderDate.setText(result.mDate);
        mOperator.setText(result.mOperator);
        mTotalPrice.setText(String.format("", result.mTotalPrice));
        //支付方式
        mPayChannel.setText(result.mPayChannel);
        //展示底部布局
        if (result.mStatus == 5) {
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mBottomView.setVisibility(View.GONE);
        }
        //显示商品列表
        mProductLayout.removeAllViews();
        if (productCategories != null) {
            for (int i = 0; i < productCategories.size(); i++) {
                // Final so the row click listener can put this group, together with the whole
                // orderInfo, into the bundle for SaleOrderProdListActivity. putSerializable
                // requires both types to be Serializable.
                final SaleOrderProCat productCat = productCategories.get(i);
                LinearLayout item_layout = (LinearLayout)inflater.inflate(R.layout.sale_order_detail_product_item, mProductLayout, false);
                ImageView productImg = (ImageView) item_layout.findViewById(R.id.product_img);
                TextView productName = (TextView) item_layout.findViewById(R.id.product_name);
                TextView productPrice = (TextView) item_layout.findViewById(R.id.product_sale_price);
                TextView salePrice = (TextView) item_layout.findViewById(R.id.product_sale_count);

                ImageLoader.loadImageWithPlaceholder(this, productCat.mProImg, R.drawable.def_img_large, productImg, Priority.NORMAL);
                productName.setText(productCat.mName);
                salePrice.setText(productCat.mCount + "");
                productPrice.setText("" + String.format("", productCat.mTotalSalePrice));

                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SaleOrderDetailActivity.this, SaleOrderProdListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_prod_cat", productCat);
                        bundle.putSerializable("key_detail_info", orderInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                mProductLayout.addView(item_layout);
            }
        }
        //显示物流图
        if (TextUtils.isEmpty(result.mExpressImgUrl)) {
            mExpLayout.setVisibility(View.GONE);
        } else {
            expressImageUrls = new String[] { result.mExpressImgUrl };
            ImageLoader.loadImageWithPlaceholder(this, result.mExpressImgUrl, R.drawable.def_img_square, mExpImgView, Priority.HIGH);
            mExpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends Type 0 and the order code to the detail endpoint. onSuccess casts its data to
     * SaleOrderDetailInfo, the type parseData returns, and errors go to handleError. A
     * JSONException while building the body is only printed, so the request still goes out with
     * whatever fields were set.
     */
    private void loadOrderDetail(final String orderCode) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("Type", 0);
            requestData.put("Code", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.saleOrderDetailUrl, requestData, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object data) {
                JSONObject dataJson = JsonHelper.getJsonObject((JSONObject)data, "Data");
                SaleOrderDetailInfo details = JsonParser.parseObject(SaleOrderDetailInfo.class, dataJson);
                // With no details or no products, the grouped list is set to null rather than kept
                // from an earlier load, so the product section ends up empty.
                if (details == null || details.mProducts == null || details.mProducts.size() == 0) {
                    productCategories = null;
                    return details;
                }
                // 按商品pid分组，累计数量和销售总价
                productCategories = new ArrayList<>();
                // The TreeSet removes duplicate pids and sorts them, so groups appear in pid
                // string order. Products with a null pid join no group and are not shown.
                TreeSet<String> productCodes = new TreeSet<>();
                for (SaleProInfo pro : details.mProducts) {
                    if (pro.mPid != null)
                        productCodes.add(pro.mPid);
                }
                for (String code : productCodes) {
                    SaleOrderProCat productCat = new SaleOrderProCat();
                    productCat.mPid = code;
                    // Each group scans all products. For pids B, A, B the groups are A with count
                    // 1 and B with count 2, whose total is the two sale prices summed with
                    // FloatMath.add2. Name, detail name and image come from the last product with
                    // that pid.
                    for (SaleProInfo pro : details.mProducts) {
                        if (TextUtils.equals(code, pro.mPid)) {
                            productCat.mName = pro.mName;
                            productCat.mDetailName = pro.mDetailName;
                            productCat.mProImg = pro.mProImg;
                            productCat.mCount += 1;
                            productCat.mTotalSalePrice = FloatMath.add2(productCat.mTotalSalePrice, pro.mSalePrice);
                        }
                    }
                    productCategories.add(productCat);
                }
                return details;
            }

            @Override
            public void onSuccess(Object data) {
                showOrderDetail((SaleOrderDetailInfo)data);
            }

            @Override
            public void onException(SAException error) {
                handleError(error);
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("OrderCode", orderInfo.mOrderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.cancelSaleOrderUrl, jsonObject, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // Once the cancel request succeeds, the status is set locally to 4 and the screen
                // is redrawn, which hides the bottom buttons. The "sale_refresh" string is then
                // posted on the default EventBus for any subscriber listening for it.
                orderInfo.mStatus = 4;
                showOrderDetail(orderInfo);
                EventBus.getDefault().post("sale_refresh");
            }

            @Override
            public void onException(SAException error) {
                handleError(error);
            }
        });
    }
}
