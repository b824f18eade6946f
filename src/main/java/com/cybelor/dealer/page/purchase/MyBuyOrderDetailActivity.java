/*
 * Shows one purchase order fetched by its order code. onCreate reads the code from the
 * "intent_key" extra, and loadOrderDetail posts it to the buy-order-detail endpoint. The success
 * callback parses the "Data" object, stores it in orderDetail and passes it to showOrderDetail,
 * which fills the header, address, status and express views and inflates one row per product. For
 * statuses 2 and 3 the tracking number is kept in oddNumber so the copy button can put it on the
 * clipboard. Each product row opens ReceivedDetailListActivity for that product by reading
 * orderDetail, which the callback sets before the rows exist.
 */
package com.cybelor.dealer.page.purchase;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.cybelor.dealer.entity.BuyOrderDetailInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.product_view)
    LinearLayout mProductView;

    @BindView(R.id.copy_btn)
    Button mCopyBtn;

    @BindView(R.id.oder_status)
    TextView mOrderStatus;
    @BindView(R.id.express_layout)
    LinearLayout mExpressLayout;

    @BindView(R.id.order_date)
    TextView mOrderDateTxt;
    @BindView(R.id.order_code)
    TextView mOrderCodeTxt;

    @BindView(R.id.total_num)
    TextView mTotalNum;
    @BindView(R.id.total_price)
    TextView mTotalPrice;

    @BindView(R.id.addr_name)
    TextView mConsigneeName;
    @BindView(R.id.addr_phone)
    TextView mConsigneePhone;
    @BindView(R.id.detail_addr)
    TextView mDetailAddr;
    @BindView(R.id.right_icon)
    ImageView mAddrRightIcon;

    @BindView(R.id.express_name)
    TextView mExpressName;
    @BindView(R.id.express_num)
    TextView mExpressNum;
    @BindView(R.id.express_send_date)
    TextView mExpressSendDate;
    @BindView(R.id.express_track)
    TextView mExpressTrack;

    /**
     * Tracking number for the copy button. It stays empty until a status-2 or status-3 order with
     * express info is shown, and the TextUtils.isEmpty check in onClick also covers a null value
     * from the express data.
     */
    private String oddNumber = "";
    /**
     * Last parsed order, read by the product-row click listeners. It may be null if parsing
     * returned null, but then no rows are built.
     */
    private BuyOrderDetailInfo orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_order_detail);
        // Binding has to follow setContentView because it looks the views up in the inflated
        // layout; every @BindView field is null until this runs.
        ButterKnife.bind(MyBuyOrderDetailActivity.this);
        // The title listener is set before the order-code check, so the close action still works
        // when the screen stops early below.
        commonTitle.setOnTitleClickListener(this);

        String ordercode = getIntent().getStringExtra("intent_key");
        // With a missing or empty extra the method shows a toast and stops: the copy button gets
        // no listener and no request is sent.
        if (TextUtils.isEmpty(ordercode)) {
            Toast.makeText(this, "输入订单号为空了", Toast.LENGTH_SHORT).show();
            return;
        }

        mCopyBtn.setOnClickListener(this);
        // INVISIBLE hides the icon but keeps its space in the row, so the address text does not
        // shift.
        mAddrRightIcon.setVisibility(View.INVISIBLE);
        loadOrderDetail(ordercode);
    }


    @Override
    public void onTitleItemClick(int id) {
        // Only title item 0 is handled, and it closes the screen; other items do nothing.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.copy_btn:

                // The tracking number is empty for any order whose status or express data never
                // set it.
                if (TextUtils.isEmpty(oddNumber)) {
                    Toast.makeText(this, "物流单号为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null, so only the plain tracking-number text goes on the
                // clipboard.
                clip.setPrimaryClip(ClipData.newPlainText(null, oddNumber));
                Toast.makeText(MyBuyOrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Fills every section from one parsed order. The header total comes from mMoney as sent, not
     * from the product rows; for example, mMoney 37.5 shows ¥37.50.
     */
    private void showOrderDetail(BuyOrderDetailInfo orderdetail) {

        if (orderdetail == null) {
            Toast.makeText(this, "请求结果为空", Toast.LENGTH_SHORT).show();
            return;
        }

        mOrderCodeTxt.setText(orderdetail.mOrderCode);
        mOrderDateTxt.setText(orderdetail.mDate);
        mTotalPrice.setText("¥" + String.format("%.2f", orderdetail.mMoney));

        if (orderdetail.mAddInfo != null) {
            mConsigneeName.setText(orderdetail.mAddInfo.mConsigneeName);
            mConsigneePhone.setText(orderdetail.mAddInfo.mPhone);
            mDetailAddr.setText(orderdetail.mAddInfo.mDetailAddress);
        }

        // Statuses 0, 1, 4 and 5 hide the express section. Statuses 2 and 3 fill it but never set
        // it visible, so it keeps its current visibility. Any other value leaves both the status
        // text and the express section untouched.
        switch (orderdetail.mStatus) {
            case 0:
                mOrderStatus.setText("等待支付");
                mExpressLayout.setVisibility(View.GONE);
                break;
            case 1:
                mOrderStatus.setText("等待发货");
                mExpressLayout.setVisibility(View.GONE);
                break;
            case 2:
                mOrderStatus.setText("等待收货");
                // Without express info the fields keep their layout text and oddNumber stays
                // empty.
                if (orderdetail.mExpInfo != null) {
                    oddNumber = orderdetail.mExpInfo.mOddNumber;
                    mExpressName.setText(orderdetail.mExpInfo.mCompany);
                    mExpressNum.setText(orderdetail.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(orderdetail.mExpInfo.mSendDate);
                    mExpressTrack.setText(orderdetail.mExpInfo.mTrack);
                }

                break;
            case 3:
                mOrderStatus.setText("已完成");
                if (orderdetail.mExpInfo != null) {
                    oddNumber = orderdetail.mExpInfo.mOddNumber;
                    mExpressName.setText(orderdetail.mExpInfo.mCompany);
                    mExpressNum.setText(orderdetail.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(orderdetail.mExpInfo.mSendDate);
                    mExpressTrack.setText(orderdetail.mExpInfo.mTrack);
                }
                break;
            case 4:
                mOrderStatus.setText("已取消");
                mExpressLayout.setVisibility(View.GONE);
                break;
            case 5:
                mOrderStatus.setText("处理中");
                mExpressLayout.setVisibility(View.GONE);
                break;
        }


        //商品列表;
        mProductView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The old rows were already removed just above, so an order with no product list shows no
        // rows, and the total-count text keeps its previous value.
        if(orderdetail.mProducts==null){
            return;
        }

        // Sum of line quantities; for example, counts 2 and 3 give 5, which is written to
        // mTotalNum after the loop.
        int totalnum = 0;
        for (int i = 0; i < orderdetail.mProducts.size(); i++) {

            ProductInfo productInfo = orderdetail.mProducts.get(i).mPInfo;

            // Inflated against mProductView with attachToRoot false, so the row gets that
            // container's layout params but is only added by the explicit addView below.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_product_item_view, mProductView, false);

            ImageView mPIcon = (ImageView) layout.findViewById(R.id.product_img);
            TextView mPName = (TextView) layout.findViewById(R.id.product_name);
            TextView mPDesc = (TextView) layout.findViewById(R.id.product_desc);
            TextView mPPrice = (TextView) layout.findViewById(R.id.product_price);
            TextView mPNumber = (TextView) layout.findViewById(R.id.product_number);
            // This local shadows the mTotalPrice field. Inside the loop the name means the row's
            // line total, while the order total was already set above.
            TextView mTotalPrice = (TextView) layout.findViewById(R.id.product_total_price);

            LinearLayout recivednumview = (LinearLayout) layout.findViewById(R.id.pro_received_num_view);
            TextView receivednum = (TextView) layout.findViewById(R.id.received_num_txt);

            // The received-count strip is shown on every row; its value comes from the order
            // line's mReceivedCnt, not from ProductInfo.
            recivednumview.setVisibility(View.VISIBLE);
            receivednum.setText(orderdetail.mProducts.get(i).mReceivedCnt + "");

            ImageLoader.loadImageWithPlaceholder(MyBuyOrderDetailActivity.this,
                    productInfo.mProImg, R.drawable.def_img_large, mPIcon, Priority.NORMAL);
            mPName.setText(productInfo.mName);
            mPDesc.setText(productInfo.mDesc);
            mPPrice.setText("¥" + String.format("%.2f", productInfo.mPrice));
            mPNumber.setText("x" + productInfo.mCount);
            // The line total is the unit price times the count, formatted to two decimals; for
            // example, 12.5 × 3 shows ¥37.50.
            mTotalPrice.setText("¥" + String.format("%.2f", productInfo.mPrice * productInfo.mCount));

            // The row index is stored as the tag, and the listener uses it to look the product up
            // again in orderDetail.mProducts when the row is clicked.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyBuyOrderDetailActivity.this, ReceivedDetailListActivity.class);
                    intent.putExtra("ordercode", orderDetail.mOrderCode);
                    intent.putExtra("propid", orderDetail.mProducts.get((int) v.getTag()).mPInfo.mPid);
                    startActivity(intent);
                }
            });

            mProductView.addView(layout);

            totalnum = totalnum + productInfo.mCount;
        }

        mTotalNum.setText(totalnum + "");
    }


    /**
     * Sends the body {"OrderCode": code}. On success the callback parses the response and renders
     * it; on failure it passes the SAException to handleError.
     */
    private void loadOrderDetail(String orderCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.postJson(ApiUrls.buyOrderDetailUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // The order sits under the "Data" key of the response; the cast expects HttpUtils
                // to hand back a JSONObject.
                JSONObject data = JsonHelper.getJsonObject((JSONObject) result, "Data");
                BuyOrderDetailInfo orderdetail = JsonParser.parse(BuyOrderDetailInfo.class, data);

                // Stored before rendering so that the row click listeners created in
                // showOrderDetail can read it.
                orderDetail = orderdetail;
                showOrderDetail(orderdetail);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

}
