/*
 * Shows one merchant application fetched by its id, and lets a reviewer reject it or open the
 * approval screen. loadApplyDetail posts the id and fills the text fields, the bank card block,
 * the status line and the store and license image tiles from the parsed reply. The id and the
 * verify flag come from the launching intent and are re-read in onNewIntent before each reload. A
 * rejection goes through submitCheckResult, and on success that reloads the detail so the status
 * and buttons match the server.
 */
package com.cybelor.dealer.page.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.ApplyDetail;
import com.cybelor.dealer.entity.ApplyDetailInfo;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.viewimage.ImagePagerActivity;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.corp_name)
    TextView mCorpNameView;
    @BindView(R.id.legal_person)
    TextView mLegalPersonView;
    @BindView(R.id.executive)
    TextView mExecutiveView;
    @BindView(R.id.license_no)
    TextView mLicenseNoView;
    @BindView(R.id.crop_addr)
    TextView mCropAddrView;
    @BindView(R.id.phone)
    TextView mPhoneView;
    @BindView(R.id.busi_scope)
    TextView mBusiScopeView;
    @BindView(R.id.sale_type)
    TextView mSaleTypeView;
    @BindView(R.id.store_img_view)
    ImageView mStoreImgView;
    @BindView(R.id.bank_card_number)
    TextView mCardNumberView;
    @BindView(R.id.bank_card_owner)
    TextView mCardOwnerView;
    @BindView(R.id.card_bank)
    TextView mCardBankView;
    @BindView(R.id.card_sub_bank)
    TextView mCardSubBankView;
    @BindView(R.id.card_type)
    TextView mCardTypeView;
    @BindView(R.id.account_type)
    TextView mAccountTypeView;
    @BindView(R.id.check_status_view)
    TextView mCheckStatusView;
    @BindView(R.id.license_img_layout)
    LinearLayout mLicenseImgLayout;
    @BindView(R.id.bottom_btn_layout)
    LinearLayout mBottomBtnLayout;
    @BindView(R.id.reject_reason)
    TextView mRejectReasonView;
    @BindView(R.id.reject_reason_layout)
    LinearLayout mRejectReasonLayout;

    /**
     * Set from the "is_verify" extra; it only matters when the status is 0, where it decides
     * whether the bottom action buttons show.
     */
    private boolean mIsVerify = false;
    /**
     * Application id: sent as "Pid" by both requests and passed on to the approval screen.
     */
    private String mPid;
    /**
     * Last parsed reply and its two parts; refreshLicenseImages reads mDetailInfo, so it is
     * assigned before that call.
     */
    private ApplyDetail mDetail;
    private ApplyDetailInfo mDetailInfo;
    private BankCardInfo mBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        // Must follow setContentView, because binding looks up each annotated view in the layout
        // that was just set.
        ButterKnife.bind(this);
        // A missing key_pid leaves mPid null, and Android's JSONObject.put with a null value
        // stores no Pid key at all.
        mIsVerify = getIntent().getBooleanExtra("is_verify", false);
        mPid = getIntent().getStringExtra("key_pid");
        common_title.setOnTitleClickListener(this);
        loadApplyDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the application that the new intent names.
        setIntent(intent);
        mIsVerify = intent.getBooleanExtra("is_verify", false);
        mPid = intent.getStringExtra("key_pid");
        loadApplyDetail();
    }

    /**
     * Only title item 0 closes the screen; any other position is ignored.
     */
    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    /**
     * Posts {"Pid": mPid} to the detail endpoint and fills the views on success; callers run it
     * again after a check is submitted or a new intent arrives, and each run overwrites the views.
     */
    private void loadApplyDetail() {
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("Pid",mPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(true);
        httpUtils.postJson(ApiUrls.proxyApplyDetailUrl, parameter, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // If parsing or the detail part gives null, the method returns and every view
                // keeps what an earlier load put there.
                mDetail = JsonParser.parseObject(ApplyDetail.class, (JSONObject) object);
                if (mDetail == null) {
                    return;
                }
                mDetailInfo = mDetail.mApplyDetail;
                if (mDetailInfo == null) {
                    return;
                }
                mBankCard = mDetail.mBankInfo;
                // The bank card block is optional; without it the card views keep their earlier
                // text.
                if (mBankCard != null) {
                    mCardNumberView.setText(mBankCard.mCardNum);
                    mCardBankView.setText(mBankCard.mDepositBank);
                    mCardOwnerView.setText(mBankCard.mHolder);
                    mCardSubBankView.setText(mBankCard.mSubBank);
                    // Only codes 0 and 1 are mapped for card and account type; any other value
                    // leaves the view's previous text in place.
                    switch (mBankCard.mCardType) {
                        case 0:
                            mCardTypeView.setText("信用卡");
                            break;
                        case 1:
                            mCardTypeView.setText("储蓄卡");
                            break;
                    }
                    switch (mBankCard.mType) {
                        case 0:
                            mAccountTypeView.setText("对公卡");
                            break;
                        case 1:
                            mAccountTypeView.setText("对私卡");
                            break;
                    }
                }
                mCorpNameView.setText(mDetailInfo.mCorpName);
                mLegalPersonView.setText(mDetailInfo.mLegalPerson);
                mExecutiveView.setText(mDetailInfo.mExecutive);
                mPhoneView.setText(mDetailInfo.mPhone);
                mLicenseNoView.setText(mDetailInfo.mLicenseNo);
                mCropAddrView.setText(mDetailInfo.mCorpAddr);
                ImageLoader.loadImageWithPlaceholder(MerchantDetailActivity.this, mDetailInfo.mStoreImg, R.drawable.def_img_square, mStoreImgView, Priority.HIGH);
                // A new listener is set on each load; the array copies the store image URL at that
                // moment, so the viewer opens the URL from the latest reply.
                mStoreImgView.setOnClickListener(new View.OnClickListener() {
                    private String[] imageUrls = {mDetailInfo.mStoreImg};
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MerchantDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        intent.putExtra("image_index", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                // 0: under review, 1: approved, 2: rejected
                switch (mDetailInfo.mStatus) {
                    case 0:
                        mCheckStatusView.setText("审核中");
                        mCheckStatusView.setTextColor(getResources().getColor(R.color.common_black4));
                        // The action buttons appear only when the application is under review and
                        // the screen was opened with is_verify true; every other case hides them.
                        mBottomBtnLayout.setVisibility(mIsVerify ? View.VISIBLE : View.GONE);
                        mRejectReasonLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        mCheckStatusView.setText("审核通过");
                        mCheckStatusView.setTextColor(getResources().getColor(R.color.common_black4));
                        mBottomBtnLayout.setVisibility(View.GONE);
                        mRejectReasonLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        mCheckStatusView.setText("驳回");
                        mCheckStatusView.setTextColor(getResources().getColor(R.color.common_red));
                        mBottomBtnLayout.setVisibility(View.GONE);
                        // A rejection with an empty reason hides the reason row rather than
                        // showing it blank.
                        if (!TextUtils.isEmpty(mDetailInfo.mRejectedReason)) {
                            mRejectReasonView.setText(mDetailInfo.mRejectedReason);
                            mRejectReasonLayout.setVisibility(View.VISIBLE);
                        } else {
                            mRejectReasonLayout.setVisibility(View.GONE);
                        }
                        break;
                }
                mBusiScopeView.setText(mDetailInfo.mBusinessScope);
                mSaleTypeView.setText(mDetailInfo.mSaleType);
                // Image tiles are rebuilt last, from the mDetailInfo assigned above.
                refreshLicenseImages();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

            @Override
            public void showError(String err) {
                super.showError(err);
            }
        });
    }

    /**
     * Builds one tile with a caption and an image loaded from url; tapping it opens the image
     * viewer with that single URL.
     */
    private View createImageItem(final String url, String name) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            private String[] urls = {url};

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MerchantDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        // Inflated without a parent, so the layout params are set by hand below.
        View view = LayoutInflater.from(this).inflate(R.layout.upload_img_layout, null);
        TextView nameView = (TextView) view.findViewById(R.id.name_view);
        nameView.setText(name);
        ImageView imageView = (ImageView) view.findViewById(R.id.upload_img);
        ImageLoader.loadImageWithPlaceholder(this, url, R.drawable.def_img_square, imageView, Priority.HIGH);
        // Width wraps content with weight 1, so the tiles in the row share its spare width
        // equally; for example, two tiles get half each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setPadding(10, 10,10,10);
        view.setLayoutParams(lp);
        view.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Rebuilds the license row from scratch in a fixed order: business license, tax registration,
     * organization code. Tiles are added only for non-empty URLs; with only the tax and
     * organization URLs set, the row holds two tiles.
     */
    private void refreshLicenseImages() {
        mLicenseImgLayout.removeAllViews();
        // Hidden first, so the row stays hidden when no tile is added or when mDetailInfo is null.
        mLicenseImgLayout.setVisibility(View.GONE);
        if (mDetailInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(mDetailInfo.mBusinessLicenseImg)) {
            mLicenseImgLayout.addView(createImageItem(mDetailInfo.mBusinessLicenseImg, "营业执照"));
        }
        if (!TextUtils.isEmpty(mDetailInfo.mTaxLicenseImg)) {
            mLicenseImgLayout.addView(createImageItem(mDetailInfo.mTaxLicenseImg, "税务登记证"));
        }
        if (!TextUtils.isEmpty(mDetailInfo.mCorpCodeImg)) {
            mLicenseImgLayout.addView(createImageItem(mDetailInfo.mCorpCodeImg, "组织机构"));
        }
        if (mLicenseImgLayout.getChildCount() > 0) {
            mLicenseImgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not submit anything here; it only hands mPid to MerchantPassActivity.
     */
    public void clickPassBtn(View v) {
        Intent intent = new Intent(MerchantDetailActivity.this, MerchantPassActivity.class);
        intent.putExtra("key_pid", mPid);
        startActivity(intent);
    }

    /**
     * Only the result with which equal to -1 acts: an empty reason shows a prompt and keeps the
     * application unchanged, while a filled one is submitted with result code 1.
     */
    public void clickRejectBtn(View v) {
        CustomDialogs.showRejectDialog(MerchantDetailActivity.this, new CustomDialogs.StringResultListener() {
            @Override
            public void onResult(int which, String result) {
                if (-1 == which) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(MerchantDetailActivity.this, "请填写驳回原因", Toast.LENGTH_SHORT).show();
                    } else {
                        submitCheckResult(1, result);
                    }
                }
            }
        });
    }

    /**
     * Posts Pid, Result and Reason to the verify endpoint; on success it reloads the detail so the
     * status line and buttons show the new state.
     */
    private void submitCheckResult(int result, String reason) {
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("Pid",mPid);
            parameter.put("Result", result);
            parameter.put("Reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(true);
        httpUtils.postJson(ApiUrls.verifyApplyInfoUrl, parameter, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // If the reply has no "msg", getString throws, msg stays empty and the plain
                // success toast path runs.
                JSONObject body = (JSONObject) object;
                String msg = "";
                try {
                    msg = body.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    // Whichever choice closes the dialog, the detail is reloaded.
                    CustomDialogs.showAlertDialog(MerchantDetailActivity.this, 3, "", msg, new CustomDialogs.IntResultListener() {
                        @Override
                        public void onResult(int choice) {
                            loadApplyDetail();
                        }
                    });
                } else {
                    Toast.makeText(MerchantDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    loadApplyDetail();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

            @Override
            public void showError(String err) {
                super.showError(err);
            }
        });
    }
}
