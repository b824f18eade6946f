/*
 * Shows the details of one stock transfer order. onCreate binds the views and reads the order code
 * from the "intent_key" extra; when the code is not empty, loadDetail posts it to the
 * transfer-detail endpoint. On success, the reply's "Data" object is parsed into a
 * TransferOrderDetail and passed to showDetail. showDetail rebuilds one row per product and fills
 * the order fields, picking the captions by order type. Request errors go to the base activity's
 * handleError, and the first title item closes the screen.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.cybelor.dealer.entity.BaseProduct;
import com.cybelor.dealer.entity.TransferOrderDetail;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨记录详情
 */

public class TransferRecordDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so no code may touch them
     * before that call.
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.product_view)
    LinearLayout mProductView;
    @BindView(R.id.order_code_title)
    TextView mOrderCodeTitle;
    @BindView(R.id.order_code)
    TextView mOrderCode;
    @BindView(R.id.order_date_title)
    TextView mOrderDateTitle;
    @BindView(R.id.order_date)
    TextView mOrderDate;
    @BindView(R.id.operator_name)
    TextView mOperatorName;
    @BindView(R.id.order_status_title)
    TextView mOrderStatusTitle;
    @BindView(R.id.order_status)
    TextView mOrderStatus;
    @BindView(R.id.warehouse_name_title)
    TextView mWarehouseTitle;
    @BindView(R.id.warehouse_name)
    TextView mWarehouse;
    @BindView(R.id.express_name)
    TextView mExpressName;
    @BindView(R.id.express_num)
    TextView mExpressNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_record_detail);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that call installs.
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // With a missing or empty code the screen shows only a toast and no request is sent, so
        // all fields keep their layout values.
        String orderCode = getIntent().getStringExtra("intent_key");
        if (TextUtils.isEmpty(orderCode)) {
            Toast.makeText(this, "输入调拨单号为空了", Toast.LENGTH_SHORT).show();
            return;
        }
        loadDetail(orderCode);
    }

    @Override
    public void onTitleItemClick(int itemIndex) {
        // Index 0 closes the screen; any other index is ignored here.
        if (itemIndex == 0) {
            finish();

        }
    }

    /**
     * Fills the screen from one parsed order. A null order shows a toast and leaves every view
     * unchanged.
     */
    private void showDetail(TransferOrderDetail orderDetail) {
        if (orderDetail == null) {
            Toast.makeText(this, "请求结果为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing first makes a repeated call replace the product rows instead of appending a
        // second set.
        mProductView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null product list no rows are added, but the order fields below are still filled.
        for (int i = 0; orderDetail.mProducts != null && i < orderDetail.mProducts.size(); i++) {
            BaseProduct product = orderDetail.mProducts.get(i);
            // The row is inflated against the container but not attached, so it gets the
            // container's layout params and is then added once by addView.
            LinearLayout warehouseLayout = (LinearLayout) inflater.inflate(R.layout.order_product_item_view4, mProductView, false);
            final ImageView productIconView = (ImageView) warehouseLayout.findViewById(R.id.product_img);
            final TextView nameView = (TextView) warehouseLayout.findViewById(R.id.product_name);
            TextView imeiView = (TextView) warehouseLayout.findViewById(R.id.product_imei);
            final TextView priceView = (TextView) warehouseLayout.findViewById(R.id.product_price);
            ImageLoader.loadImageWithPlaceholder(this, product.mProImg, R.drawable.def_img_large,
                    productIconView,
                    Priority.NORMAL);
            nameView.setText(product.mName);
            imeiView.setText(product.mProCode);
            // The retail price is rounded to two decimals before going into the reference-price
            // string, e.g. 12.5 becomes "12.50" and 3.456 becomes "3.46".
            priceView.setText(getResources().getString(R.string.format_reference_price, String.format("%.2f", product.mRetailPrice)));
            mProductView.addView(warehouseLayout);
        }

        // 1: transfer out, 2: transfer in
        switch (orderDetail.mType) {
            case 1:
                mOrderCodeTitle.setText("调出单号");
                mOrderDateTitle.setText("调出时间");
                mWarehouseTitle.setText("调入仓库");
                mOrderStatusTitle.setText("调出状态");
                // Status 0 shows the pending-receipt text in red; any other status shows the
                // finished text, and that branch does not set a colour.
                if (orderDetail.mStatus == 0) {
                    mOrderStatus.setText("待收货");
                    mOrderStatus.setTextColor(getResources().getColor(R.color.user_red1));

                } else {
                    mOrderStatus.setText("已完结");
                }
                break;
            case 2:
                mOrderCodeTitle.setText("调入单号");
                mOrderDateTitle.setText("调入时间");
                mWarehouseTitle.setText("调出仓库");
                mOrderStatusTitle.setText("调入状态");
                if (orderDetail.mStatus == 0) {
                    mOrderStatus.setText("待收货");
                    mOrderStatus.setTextColor(getResources().getColor(R.color.user_red1));
                } else {
                    mOrderStatus.setText("已完结");
                }
                break;
        }

        // These fields are filled for every type. For a type other than 1 or 2, the four captions
        // and the status keep their layout text.
        mOrderCode.setText(orderDetail.mOrderCode);
        mOrderDate.setText(orderDetail.mDate);
        mOperatorName.setText(orderDetail.mOperatorName);

        mWarehouse.setText(orderDetail.mWarehouse);
        mExpressName.setText(orderDetail.mExpressName);
        mExpressNum.setText(orderDetail.mExpressNum);

    }

    private void loadDetail(String orderCode) {
        // A JSONException from put is only printed, and the request is still sent with whatever
        // the params hold.
        JSONObject params = new JSONObject();
        try {
            params.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.transferOrderDetailUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object tag) {
                // Only the "Data" object of the reply is parsed; if the parse yields null,
                // showDetail shows its empty-result toast.
                JSONObject data = JsonHelper.getJsonObject((JSONObject) tag, "Data");
                TransferOrderDetail transferOrderDetail = JsonParser.parseObject(TransferOrderDetail.class, data);
                showDetail(transferOrderDetail);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
