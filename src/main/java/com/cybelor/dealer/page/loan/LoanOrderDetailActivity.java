/*
 * Shows one loan order. onCreate reads the order number from the intent extra "intent_key", and
 * loadDetail posts it as LoanPid to the loan order detail endpoint. The success callback parses
 * the JSON into a LoanDetailInfo, keeps it in loanDetail and passes it to showDetail. showDetail
 * fills the address, status, logistics and product rows, switches view visibility by the numeric
 * status, and records the tracking number in oddNumber. Clicks then read that shared state: the
 * copy button puts oddNumber on the clipboard, and the IMEI button forwards loanDetail to
 * LoanShowImeiActivity.
 */
package com.cybelor.dealer.page.loan;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.LoanDetailInfo;
import com.cybelor.dealer.entity.LoanProductInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both buttons and as the title bar listener, so onClick
 * switches on the view id.
 */
public class LoanOrderDetailActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {


    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.addr_name)
    TextView mConsigneeName;
    @BindView(R.id.addr_phone)
    TextView mConsigneePhone;
    @BindView(R.id.detail_addr)
    TextView mDetailAddr;

    /**
     * Made INVISIBLE in onCreate, so it still takes up its space in the address row but is not
     * drawn.
     */
    @BindView(R.id.right_icon)
    ImageView mAddrRightIcon;

    @BindView(R.id.product_view)
    LinearLayout mProductView;

    //物流
    @BindView(R.id.express_layout)
    LinearLayout mExpressLayout;


    @BindView(R.id.copy_btn)
    Button mCopyBtn;

    @BindView(R.id.order_code)
    TextView mOrderCodeTxt;

    @BindView(R.id.order_date)
    TextView mOrderDateTxt;

    //状态
    @BindView(R.id.oder_status)
    TextView mOrderStatus;

    @BindView(R.id.layout_reason)
    RelativeLayout mLayoutReason;
    @BindView(R.id.reg_reason_txt)
    TextView mRegReason;

    @BindView(R.id.total_num)
    TextView mTotalNum;

    @BindView(R.id.btn_view_imei)
    Button mBtnImei;

    /**
     * Tracking number for the copy button. It stays empty unless showDetail reaches status 3, 4, 6
     * or 7 with express info, and while it is empty onClick only shows a toast.
     */
    private String oddNumber = "";
    /**
     * Last parsed order, set in the request callback before showDetail runs. It is null until
     * then, and it is what the IMEI button serializes into the next screen.
     */
    private LoanDetailInfo loanDetail;

    @BindView(R.id.express_name)
    TextView mExpressName;
    @BindView(R.id.express_num)
    TextView mExpressNum;
    @BindView(R.id.express_send_date)
    TextView mExpressSendDate;
    @BindView(R.id.express_track)
    TextView mExpressTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_order_detail);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        String order_no = getIntent().getStringExtra("intent_key");
        // When the extra is null or empty the method returns after a toast, so neither button gets
        // a listener and no request is made.
        if (TextUtils.isEmpty(order_no)) {
            Toast.makeText(this, "输入订单号为空了", Toast.LENGTH_SHORT).show();
            return;
        }
        mBtnImei.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mAddrRightIcon.setVisibility(View.INVISIBLE);
        // Loading starts only after the listeners are set. The result arrives later through the
        // callback in loadDetail.
        loadDetail(order_no);
    }

    @Override
    public void onTitleItemClick(int index) {
        // Index 0 closes the screen; any other title index is ignored.
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                // Blocks copying until a status with express info has filled oddNumber.
                if (TextUtils.isEmpty(oddNumber)) {
                    Toast.makeText(this, "物流单号为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets a null label; only the plain text tracking number is put on the
                // clipboard.
                ClipData cd = ClipData.newPlainText(null, oddNumber);
                cmb.setPrimaryClip(cd);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_view_imei:
                Intent intent = new Intent(this, LoanShowImeiActivity.class);
                Bundle bundle=new Bundle();
                // loanDetail goes into the bundle as it stands, so if no result has arrived yet
                // the extra holds null.
                bundle.putSerializable("key_detail_info",loanDetail);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void showDetail(LoanDetailInfo detailInfo) {

        // A null parse result only shows a toast, and every view keeps its previous content.
        if (detailInfo == null) {
            Toast.makeText(this, "请求结果为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mOrderCodeTxt.setText(detailInfo.mOrderCode);
        mOrderDateTxt.setText(detailInfo.mDate);
        // Address fields are filled only when the order carries address info; otherwise they keep
        // their layout text.
        if (detailInfo.mAddInfo != null) {
            mConsigneeName.setText(detailInfo.mAddInfo.mConsigneeName);
            mConsigneePhone.setText(detailInfo.mAddInfo.mPhone);
            mDetailAddr.setText(detailInfo.mAddInfo.mDetailAddress);
        }

        // Each status sets the status text and which sections show. Statuses 0, 1, 2 and 5 hide
        // both the logistics section and the IMEI button. Statuses 3, 4, 6 and 7 show the IMEI
        // button and fill the logistics fields, leaving the logistics section at its layout
        // visibility. A value outside 0 to 7 matches no case, so the status text and visibility
        // stay as laid out.
        switch (detailInfo.mStatus) {
            case 0:
                mOrderStatus.setText("等待审核");
                mExpressLayout.setVisibility(View.GONE);
                mBtnImei.setVisibility(View.GONE);
                break;
            // Only this case colors the status text and reveals the reason row filled from
            // mRegReason.
            case 1:
                mOrderStatus.setText("审核驳回");
                mOrderStatus.setTextColor(getResources().getColor(R.color.user_red1));
                mExpressLayout.setVisibility(View.GONE);
                mBtnImei.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
                mRegReason.setText(detailInfo.mRegReason);

                break;
            case 2:
                mOrderStatus.setText("等待发货");
                mExpressLayout.setVisibility(View.GONE);
                mBtnImei.setVisibility(View.GONE);
                break;
            case 3:
                mOrderStatus.setText("等待归还");
                mBtnImei.setVisibility(View.VISIBLE);

                // The logistics fields and oddNumber are set only when express info is present,
                // and statuses 4, 6 and 7 repeat this block. Without express info the copy button
                // finds oddNumber empty.
                if (detailInfo.mExpInfo != null) {
                    oddNumber = detailInfo.mExpInfo.mOddNumber;
                    mExpressName.setText(detailInfo.mExpInfo.mCompany);
                    mExpressNum.setText(detailInfo.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(detailInfo.mExpInfo.mSendDate);
                    mExpressTrack.setText(detailInfo.mExpInfo.mTrack);
                }
                break;
            case 4:
                mOrderStatus.setText("已完成");
                mBtnImei.setVisibility(View.VISIBLE);
                if (detailInfo.mExpInfo != null) {
                    oddNumber = detailInfo.mExpInfo.mOddNumber;
                    mExpressName.setText(detailInfo.mExpInfo.mCompany);
                    mExpressNum.setText(detailInfo.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(detailInfo.mExpInfo.mSendDate);
                    mExpressTrack.setText(detailInfo.mExpInfo.mTrack);
                }
                break;
            case 5:
                mOrderStatus.setText("已取消");
                mBtnImei.setVisibility(View.GONE);
                mExpressLayout.setVisibility(View.GONE);
                break;
            case 6:
                mOrderStatus.setText("等待收货");
                mBtnImei.setVisibility(View.VISIBLE);
                if (detailInfo.mExpInfo != null) {
                    oddNumber = detailInfo.mExpInfo.mOddNumber;
                    mExpressName.setText(detailInfo.mExpInfo.mCompany);
                    mExpressNum.setText(detailInfo.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(detailInfo.mExpInfo.mSendDate);
                    mExpressTrack.setText(detailInfo.mExpInfo.mTrack);
                }
                break;
            case 7:
                mOrderStatus.setText("归还待收货");
                mBtnImei.setVisibility(View.VISIBLE);
                if (detailInfo.mExpInfo != null) {
                    oddNumber = detailInfo.mExpInfo.mOddNumber;
                    mExpressName.setText(detailInfo.mExpInfo.mCompany);
                    mExpressNum.setText(detailInfo.mExpInfo.mOddNumber);
                    mExpressSendDate.setText(detailInfo.mExpInfo.mSendDate);
                    mExpressTrack.setText(detailInfo.mExpInfo.mTrack);
                }
                break;
        }


        // Old product rows are cleared first so a repeated call does not stack duplicates. This
        // happens before the null check, so a null product list leaves the container empty and
        // mTotalNum unchanged.
        mProductView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (detailInfo.mProducts == null) {
            return;
        }
        // Sums mCount over all products; for example, counts 2 and 3 give "5台".
        int totalNum = 0;
        for (int i = 0; i < detailInfo.mProducts.size(); i++) {
            LoanProductInfo productInfo = detailInfo.mProducts.get(i);
            // The container is passed as parent for layout params but attachToRoot is false, since
            // addView attaches the row further down.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_product_item_loan_view, mProductView, false);
            ImageView productImg = (ImageView) layout.findViewById(R.id.product_img);
            TextView productName = (TextView) layout.findViewById(R.id.product_name);
            TextView productDesc = (TextView) layout.findViewById(R.id.product_desc);
            TextView productPrice = (TextView) layout.findViewById(R.id.product_price);
            TextView productNum = (TextView) layout.findViewById(R.id.product_number);
            ImageLoader.loadImageWithPlaceholder(this,
                    productInfo.mProImg, R.drawable.def_img_large,
                    productImg, Priority.NORMAL);
            productName.setText(productInfo.mName);
            productDesc.setText(productInfo.mDesc);
            // Price is shown with two decimals; for example, 12.5 becomes "¥12.50".
            productPrice.setText("¥" + String.format("%.2f", productInfo.mPrice));
            productNum.setText("x" + productInfo.mCount);

            mProductView.addView(layout);

            totalNum += productInfo.mCount;
        }
        mTotalNum.setText(totalNum + "台");
    }


    private void loadDetail(String orderCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still posted.
            jsonObject.put("LoanPid", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.loanOrderDetailUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object t) {
                // The success payload is cast to JSONObject and mapped onto LoanDetailInfo by
                // JsonParser.
                LoanDetailInfo detailInfo = JsonParser.parseObject(LoanDetailInfo.class, (JSONObject) t);
                // Stored before showDetail so the IMEI button can forward the same object that was
                // displayed.
                loanDetail=detailInfo;
                showDetail(detailInfo);
            }

            @Override
            public void onException(SAException e) {
                // Failures are passed to handleError from BaseActivity, and the views keep their
                // current state.
                handleError(e);
            }
        });
    }
}
