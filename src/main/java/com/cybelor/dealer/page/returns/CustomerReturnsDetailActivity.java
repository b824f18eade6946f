/*
 * Shows the details of one customer return or exchange order, fetched from the server by the order
 * code passed in the launching intent. onCreate inflates the layout, binds the view fields and
 * then calls fetchReturnDetail. On success, the callback parses the response's Data object into
 * detailInfo and calls bindDetail. bindDetail fills the views and switches the labels and section
 * visibility on the record's type. clickCopy reads the texts already on screen, so before a
 * successful load it copies whatever the layout shows.
 */
package com.cybelor.dealer.page.returns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CustomerReturnDetailInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own title bar listener; onCreate registers it.
 */
public class CustomerReturnsDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{
    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.returns_order_id)
    TextView mReturnsCodeView;
    @BindView(R.id.order_code_name)
    TextView mReturnsCodeNameView;
    @BindView(R.id.returns_time)
    TextView mReturnsTimeView;
    @BindView(R.id.time_name)
    TextView mTimeNameView;
    @BindView(R.id.returns_operator)
    TextView mReturnsOperatorView;
    @BindView(R.id.returns_prod_img)
    ImageView mProdImgView;
    @BindView(R.id.returns_prod_name)
    TextView mProdNameView;
    @BindView(R.id.returns_prod_imei)
    TextView mProdImeiView;
    @BindView(R.id.returns_prod_price)
    TextView mProdPriceView;
    @BindView(R.id.returns_cus_name)
    TextView mCusNameView;
    @BindView(R.id.returns_cus_phone)
    TextView mCusPhoneView;
    @BindView(R.id.returns_sale_id)
    TextView mSaleCodeView;
    @BindView(R.id.returns_sale_time)
    TextView mSaleTimeView;
    @BindView(R.id.returns_sale_operator)
    TextView mSaleOperatorView;
    @BindView(R.id.returns_sale_again)
    TextView mSaleAgainView;
    @BindView(R.id.returns_installer)
    TextView mInstallerView;
    @BindView(R.id.returns_reason_label)
    TextView mReasonLabelView;
    @BindView(R.id.returns_reason)
    TextView mReasonView;
    @BindView(R.id.more_rechange_layout)
    LinearLayout mRechangeLayout;
    @BindView(R.id.returns_new_sale_id)
    TextView mNewSaleCodeView;
    @BindView(R.id.returns_new_installer)
    TextView mNewSaleOperatorView;
    @BindView(R.id.new_prod_layout)
    LinearLayout mNewProdLayout;
    @BindView(R.id.new_prod_img)
    ImageView mNewProdImgView;
    @BindView(R.id.new_prod_name)
    TextView mNewProdNameView;
    @BindView(R.id.new_prod_imei)
    TextView mNewProdImeiView;
    @BindView(R.id.new_prod_price)
    TextView mNewProdPriceView;
    @BindView(R.id.diff_name)
    TextView mDiffNameView;
    @BindView(R.id.diff_price)
    TextView mDiffPriceView;
    /**
     * Read once in onCreate from the key_order_code extra. It is null if the extra is absent.
     */
    private String orderCode;
    /**
     * Filled by each successful fetch and read only by bindDetail. It stays null until the first
     * response arrives.
     */
    private CustomerReturnDetailInfo detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks each view up in it
        // and fails on any missing id.
        setContentView(R.layout.activity_cus_returns_detail);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
        orderCode = getIntent().getStringExtra("key_order_code");
        // The request is sent only after orderCode has been read, because the request body is
        // built from it.
        fetchReturnDetail();
    }

    @Override
    public void onTitleItemClick(int position) {
        // Only position 0, the back item, is handled, and it closes the screen. Any other title
        // item is ignored.
        switch (position) {
            case 0://返回键
                finish();
                break;
        }
    }

    /**
     * 获取退货详情
     */
    private void fetchReturnDetail() {
        // The request body is {"OrderCode": code}. If orderCode is null, JSONObject.put removes
        // the key instead of storing it, so an empty object is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(true);
        httpUtils.postJson(ApiUrls.customerReturnDetailUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The response is cast to JSONObject and only its Data member is parsed. The rest
                // of the response is not read here.
                detailInfo = JsonParser.parseObject(CustomerReturnDetailInfo.class
                        , JsonHelper.getJsonObject((JSONObject) o, "Data"));
                bindDetail();
            }

            @Override
            public void onException(SAException e) {
                // Failures go to the base activity's handler. bindDetail is not called, so the
                // views keep their layout defaults.
                handleError(e);
            }

            @Override
            public void showError(String message) {
                // Only defers to the callback's default behaviour.
                super.showError(message);
            }
        });
    }

    /**
     * 设置已经的详情信息
     */
    private void bindDetail() {
        // With no parsed record, nothing is changed on screen.
        if (detailInfo == null) return;
        // The product section is filled only when the sold product info is present. Otherwise
        // those views keep their layout text.
        if (detailInfo.mSalePInfo != null) {
            ImageLoader.loadImageWithPlaceholder(this, detailInfo.mSalePInfo.mProImg, R.drawable.def_img_large, mProdImgView, Priority.NORMAL);
            mProdNameView.setText(detailInfo.mSalePInfo.mName);
            mProdImeiView.setText("IMEI:" + detailInfo.mSalePInfo.mProCode);
            // Prices use two decimals in the default locale: 12.5 becomes ¥12.50, though some
            // locales print a comma instead of the dot.
            mProdPriceView.setText("¥" + String.format("%.2f", detailInfo.mSalePInfo.mSalePrice));
            //安装
            mInstallerView.setText(detailInfo.mSalePInfo.mInstallPerson);
        }
        //退货信息
        mReturnsCodeView.setText(detailInfo.mOrderCode);
        mReturnsTimeView.setText(detailInfo.mDate);
        mReturnsOperatorView.setText(detailInfo.mOperator);
        // Customer and original sale fields are filled only when the sale order is present in the
        // response.
        if (detailInfo.mSaleOrder != null) {
            mCusNameView.setText(detailInfo.mSaleOrder.mCustomerName);
            mCusPhoneView.setText(detailInfo.mSaleOrder.mCustomerPhone);
            //原销售信息
            mSaleCodeView.setText(detailInfo.mSaleOrder.mOrderCode);
            mSaleTimeView.setText(detailInfo.mSaleOrder.mDate);
            mSaleOperatorView.setText(detailInfo.mSaleOrder.mOperator);
        }
        // The boolean is shown as a yes or no text.
        mSaleAgainView.setText(detailInfo.mIsCanSell ? "是" : "否");
        mReasonView.setText(detailInfo.mReason);
        //0退货 1换货
        if (detailInfo.mType == 0) {//退货
            mNewProdLayout.setVisibility(View.GONE);
            mRechangeLayout.setVisibility(View.GONE);
            mReturnsCodeNameView.setText("退货单号");
            mTimeNameView.setText("退货时间");
            common_title.setTitleText("退货单详情");
            mReasonLabelView.setText("退货原因");
        } else if (detailInfo.mType == 1) {//换货
            mNewProdLayout.setVisibility(View.VISIBLE);
            mRechangeLayout.setVisibility(View.VISIBLE);
            // Without new product info, only that block is skipped. The difference amount and new
            // sale code below are still set.
            if (detailInfo.mNewSaleProInfo != null) {
                ImageLoader.loadImageWithPlaceholder(this, detailInfo.mNewSaleProInfo.mProImg, R.drawable.def_img_large, mNewProdImgView, Priority.NORMAL);
                mNewProdNameView.setText(detailInfo.mNewSaleProInfo.mName);
                mNewProdImeiView.setText("IMEI:" + detailInfo.mNewSaleProInfo.mProCode);
                mNewProdPriceView.setText("¥" + String.format("%.2f", detailInfo.mNewSaleProInfo.mSalePrice));
                // This view shows whether the new product is installed, as one of two fixed texts.
                mNewSaleOperatorView.setText(detailInfo.mNewSaleProInfo.mIsInstall ? "已安装" : "未安装");
            }
            mDiffNameView.setText(detailInfo.mDiffPriceStr);
            // The difference is formatted like the prices above, so 30 becomes ¥30.00.
            mDiffPriceView.setText("¥" + String.format("%.2f", detailInfo.mDiffPrice));
            mReturnsCodeNameView.setText("换货单号");
            mTimeNameView.setText("换货时间");
            common_title.setTitleText("换货单详情");
            mReasonLabelView.setText("换货原因");
            mNewSaleCodeView.setText(detailInfo.mNewSaleOrderCode);
        }
    }

    /**
     * 点击复制
     *
     * @param view
     */
    public void clickCopy(View view) {
        // The clicked view's id chooses which displayed code to copy. An id not listed leaves text
        // null, and nothing is copied or shown. An empty displayed code is still copied, because
        // only null is skipped.
        String text = null;
        switch (view.getId()) {
            case R.id.returns_order_id_copy:
                text = mReturnsCodeView.getText().toString();
                break;
            case R.id.returns_sale_id_copy:
                text = mSaleCodeView.getText().toString();
                break;
            case R.id.returns_new_sale_id_copy:
                text = mNewSaleCodeView.getText().toString();
                break;
        }
        if (text != null) {
            ClipboardManager sMyClipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null, so only the text is put on the clipboard.
            ClipData mClipdata = ClipData.newPlainText(null, text);
            sMyClipboardManager.setPrimaryClip(mClipdata);
            // The short toast confirms that the copy happened.
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
