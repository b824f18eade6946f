/*
 * A sale order is built from the product list passed in the intent: each product gets an editable
 * price row, the rows are summed into a running total, and the order is posted to the server. In
 * offline mode the order goes straight to submitSaleOrderUrl. The returned total then decides
 * between the order detail page and the pay channel page. In online mode the user must also pick a
 * pay channel, enter a mall order code and attach a logistics photo. Submission then runs
 * verifyPayChannel, uploadPhotoAndSubmit and submitOnlineSale in that order. Price rows are looked
 * up by child index in mProductLayout, so they must stay in the same order as saleProducts.
 */
package com.cybelor.dealer.page.sale;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.CacheSaleProInfo;
import com.cybelor.dealer.entity.PayChannel;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SaleActivity;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleProductInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.LoadingDialog;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.ImageCaptureUtil;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.S3Uploader;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;
import com.tbruyelle.rxpermissions.RxPermissions;

import top.zibin.luban.OnCompressListener;
import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 提交销售订单页面
 */
public class SaleSubmitActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * header
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    /**
     * 销售人
     */
    @BindView(R.id.operator) ClearEditText mOperatorEdit;
    /**
     * 购买人姓名
     */
    @BindView(R.id.edit_customer_name) ClearEditText mCustomerNameEdit;
    /**
     * 手机号码
     */
    @BindView(R.id.edit_customer_phone) ClearEditText mCustomerPhoneEdit;
    /**
     * 商品列表
     */
    @BindView(R.id.product_item_layout) LinearLayout mProductLayout;
    /**
     * 合计总价
     */
    @BindView(R.id.total_price) TextView mTotalPrice;
    /**
     * 提交
     */
    @BindView(R.id.submit_btn) Button mSubmitBtn;

    /**
     * Preview of the chosen logistics photo; clickDelImgBtn resets it to R.drawable.photo.
     */
    @BindView(R.id.upload) ImageView mUploadView;
    /**
     * Made visible whenever a photo is set, and hidden again by clickDelImgBtn.
     */
    @BindView(R.id.delete_image) ImageView mDelView;
    /**
     * 支付方式区域
     */
    @BindView(R.id.pay_layout) LinearLayout mPayLayout;
    /**
     * 商城订单号
     */
    @BindView(R.id.mall_order_code) ClearEditText mMallOrdercodeEdit;
    /**
     * 支付方式
     */
    @BindView(R.id.pay_channel_text_view) TextView mPayChannelText;
    /**
     * 上传物流单照片
     */
    @BindView(R.id.upload_photo_layout) RelativeLayout mUploadPhotoLayout;

    /**
     * Pay channel row; it only gets a click listener in online mode, where a tap opens the picker.
     */
    @BindView(R.id.pay_channel_layout) RelativeLayout mPaySelView;

    /**
     * Handed to ImageCaptureUtil's pick dialog when the user taps the photo area.
     */
    private RxPermissions permissions;

    /**
     * 扫码结果回填的售价输入框
     */
    private ClearEditText imeiEdit;

    /**
     * Read from the "func" extra; only the value "online" enables the pay channel, mall order
     * code, photo and scan parts, and any other value, null included, follows the offline flow.
     */
    private String saleType;

    private LayoutInflater inflater;

    /**
     * Kept parallel to payChannels by index; once it is non-empty the channels count as loaded and
     * are not fetched again.
     */
    private List<String> payChannelNames = new ArrayList<String>();

    private List<PayChannel> payChannels = new ArrayList<PayChannel>();

    /**
     * Wheel position, updated while the user scrolls; it only becomes the real choice when the
     * picker is confirmed.
     */
    private int selectedPayIndex = 0;

    /**
     * Confirmed pay channel index into payChannels; -1 means none chosen, which blocks online
     * submission.
     */
    private int payChannelIndex = -1;

    /**
     * Recomputed from every row in afterTextChanged rather than adjusted by the change.
     */
    private float totalPrice;

    /**
     * Row order in mProductLayout follows this list, which is why rows can be found with
     * getChildAt(i).
     */
    private List<SaleProductInfo> saleProducts = new ArrayList<SaleProductInfo>();

    /**
     * Rebuilt on every submit tap and serialized as the "Products" field of both submit requests.
     */
    private List<CacheSaleProInfo> cacheProducts = new ArrayList<CacheSaleProInfo>();

    /**
     * Built lazily on first use and then reused, so it keeps the names list it was given at build
     * time.
     */
    private WheelActionSheet pickerPopup;
    /**
     * 物流单照片路径
     */
    private String photoPath;
    /**
     * 物流单照片上传结果，作为 ExpressImgUrl 提交
     */
    private String photoBase64;

    /**
     * Views are bound before anything touches them, and EventBus registration here is matched by
     * unregister in onDestroy. An empty or missing product list only shows a toast and returns,
     * leaving the page without rows or listeners. The inflater must be set before showSaleProducts
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_submit);
        ButterKnife.bind(this);
        permissions = new RxPermissions(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        saleType = intent.getStringExtra("func");
        // Unchecked cast of the serializable extra; the caller is expected to pass a List of
        // SaleProductInfo.
        saleProducts = (List)intent.getSerializableExtra("intent_key");
        if (saleProducts == null || saleProducts.size() == 0) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        commonTitle.setOnTitleClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        showSaleProducts();

        // The operator field is prefilled with the logged-in user's name but stays editable, and
        // the submit check reads whatever it holds.
        mOperatorEdit.setText(getUserManager().getUserInfo().mCustomerName);

        if (TextUtils.equals(saleType, "online")) {
            // 获取在线支付方式
            loadPayChannels(false);
            mPayLayout.setVisibility(View.VISIBLE);
            mPaySelView.setOnClickListener(this);
            mUploadPhotoLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only title item 0 closes the page; other ids are ignored.
     */
    @Override
	public void onTitleItemClick(int id) {
		if(id == 0) {
			finish();
		}
	}

	@Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every String posted on the default EventBus; only "sale_close" finishes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePage(String message) {
        if (message.equals("sale_close")) {
            finish();
        }
    }

    /**
     * Per-row views share ids across rows, so the scan and activity cases take their row's data
     * from tags set in showSaleProducts rather than from fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan11_btn:
                // Remembers which row's price field should receive the scanned BuyPrice when
                // request 200 returns.
                imeiEdit = (ClearEditText)v.getTag();
                Intent intent = new Intent(SaleSubmitActivity.this, MyCaptureActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.product_activity_select:
                final SaleProductInfo product = (SaleProductInfo)v.getTag(R.id.product_activity_select);
                final TextView activityDesc = (TextView)v.getTag(R.id.product_activity_desc);
                final ClearEditText priceEdit = (ClearEditText)v.getTag(R.id.edit_sale_price);
                // The dialog lists the product's activities, including the extra null-pid entry
                // appended in showSaleProducts, with the current selection marked by its pid.
                CustomDialogs.showSaleActivityDialog(this, product.mActivity,
                        product.mSeledActivityPid, new CustomDialogs.ObjectResultListener() {
                            @Override
                            public void onResult(int type, Object object) {
                                if (type == Activity.RESULT_OK) {
                                    SaleActivity activity = (SaleActivity)object;
                                    if (activity != null) {
                                        product.mSeledActivityPid = activity.mPid;
                                        // A null pid is the "no activity" choice: the price is
                                        // cleared and made editable again. Otherwise the price is
                                        // fixed to the activity price and made non-focusable so it
                                        // cannot be typed over. Both setText calls fire
                                        // afterTextChanged and refresh the total.
                                        if (activity.mPid == null) {
                                            priceEdit.setText(null);
                                            priceEdit.setFocusable(true);
                                            priceEdit.setFocusableInTouchMode(true);
                                        } else {
                                            priceEdit.setText("" + activity.mPrice);
                                            priceEdit.setFocusable(false);
                                            priceEdit.setFocusableInTouchMode(false);
                                        }
                                        activityDesc.setText(activity.mName);
                                    }
                                }
                            }
                        });
                break;
            case R.id.pay_channel_layout:
                loadPayChannels(true);
                break;
            case R.id.submit_btn:
                // Checks run in a fixed order and the first failure shows a toast and stops the
                // submit.
                final String operatorName = mOperatorEdit.getText().toString().trim();
                String customerName = mCustomerNameEdit.getText().toString().trim();
                String customerPhone = mCustomerPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(operatorName)) {
                    Toast.makeText(this, "\u8bf7\u8f93\u5165\u9500\u552e\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(customerName)) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtils.isValidPhone(customerPhone)) {
                    Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5ba2\u6237\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                } else {
                	// Cleared first so repeated submit taps do not pile up duplicate entries.
                	cacheProducts.clear();
                    for (int i = 0; i < saleProducts.size(); i++) {
                    	// Relies on showSaleProducts having added exactly one row per product, in
                    	// list order.
                    	View child = mProductLayout.getChildAt(i);
                    	ClearEditText salePriceEdit = (ClearEditText)child.findViewById(R.id.edit_sale_price);
                    	String price = salePriceEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(price)) {
                            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A lone "." is read as 0, while something like "12." still parses to 12.0
                        // in Float.valueOf.
                        if (TextUtils.equals(price, ".")) {
                            price = "0";
                        }
                        SaleProductInfo sale = saleProducts.get(i);
                        // Each cache entry carries the product code, the typed price and the
                        // chosen activity pid, which is null when no activity was picked.
                        CacheSaleProInfo cacheInfo = new CacheSaleProInfo(sale.mData.mProCode, Float.valueOf(price), sale.mSeledActivityPid);
                        cacheProducts.add(cacheInfo);
                    }
                    // Online orders need a confirmed channel, a mall order code and a photo before
                    // verification starts; the operator name is not sent on this path.
                    if (TextUtils.equals(saleType, "online")) {
                        if (payChannelIndex == -1) {
                            Toast.makeText(this, "\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(mMallOrdercodeEdit.getText().toString().trim())) {
                            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(photoPath)) {
                            Toast.makeText(this, "\u8bf7\u4e0a\u4f20\u7269\u6d41\u5355\u7167\u7247", Toast.LENGTH_SHORT).show();
                        } else {
                            PayChannel payChannel = payChannels.get(payChannelIndex);
                            final String payChannelPid = payChannel.mPid;
                            final String orderCode = mMallOrdercodeEdit.getText().toString().trim();
                            verifyPayChannel(payChannelPid, orderCode, customerName, customerPhone);
                        }
                    } else {
                        // The offline path sends the operator name as "Salesman".
                        submitSale(customerName, customerPhone, operatorName);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Three request codes are handled: 200 for the QR scanner, 1001 for a picked image URI and
     * 1002 for a camera capture at ImageCaptureUtil.tempImagePath. Results that are not RESULT_OK
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // Result type 1 carries the scanned text, which must be JSON with BuyPrice,
                    // LoginName, MobilePhone and transaction_id. A missing key throws
                    // JSONException and is caught below, and fields already filled before the
                    // failure keep their new values.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        Log.i("SaleSubmitActivity", "QRString = " + result);
                        try {
                            JSONObject orderCodeJson = new JSONObject(result);
                            // Writes into the row price field tagged on the scan button that was
                            // tapped; for example a BuyPrice of 199 appears as "199.0".
                            imeiEdit.setText("" + orderCodeJson.getDouble("BuyPrice"));
                            mCustomerNameEdit.setText(orderCodeJson.getString("LoginName"));
                            mCustomerPhoneEdit.setText(orderCodeJson.getString("MobilePhone"));
                            mMallOrdercodeEdit.setText(orderCodeJson.getString("transaction_id"));
                            // Iterates over the cached names, so nothing is selected if the
                            // channels have not loaded yet. When several channels match, the last
                            // matching index wins. Both indexes are set so the picker and the
                            // submit check agree.
                            for (int i = 0; i < payChannelNames.size(); i++) {
                                if (payChannels.get(i).mName.contains("") || payChannels.get(i).mName.contains("")) {
                                    selectedPayIndex = i;
                                    payChannelIndex = i;
                                    mPayChannelText.setText(payChannelNames.get(payChannelIndex));
                                    mMallOrdercodeEdit.setHint("" + payChannelNames.get(payChannelIndex) + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "\u89e3\u6790\u4e8c\u7ef4\u7801\u6570\u636e\u51fa\u9519\u4e86", Toast.LENGTH_SHORT).show();
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 1001) {
                if (null != intent && null != intent.getData()) {
                    String picturePath = CommonUtils.getFilePathFromUri(this, intent.getData());
                    if (TextUtils.isEmpty(picturePath)) {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File tempFile = new File(picturePath);
                    // Files over 1 MiB (1,048,576 bytes) are compressed first, and photoPath is
                    // then set later in the compress callback; smaller files are used as they are.
                    if (tempFile.length() > 1024 * 1024) {
                        uploadPhoto(tempFile);
                    } else {
                        photoPath = tempFile.getPath();
                        mUploadView.setImageDrawable(Drawable.createFromPath(picturePath));
                        mDelView.setVisibility(View.VISIBLE);
                    }
                    
                }
            } else if (requestCode == 1002) {
                // The camera writes to a shared temp path, so the file's existence is checked
                // before it is used.
                File tempFile = new File(ImageCaptureUtil.tempImagePath);
                if (tempFile != null && tempFile.exists()) {
                    if (tempFile.length() > 1024 * 1024) {
                        uploadPhoto(tempFile);
                    } else {
                        photoPath = ImageCaptureUtil.tempImagePath;
                        mUploadView.setImageDrawable(Drawable.createFromPath(photoPath));
                        mDelView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 处理商品列表
     */
    private void showSaleProducts() {
        for (int i = 0; i < saleProducts.size(); i++) {
            SaleProductInfo saleProductInfo = saleProducts.get(i);
            ProductInfo proInfo = saleProductInfo.mData;
            List<SaleActivity> activityList = saleProductInfo.mActivity;
            LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.sale_submit_product_item, mProductLayout, false);
            ImageView imgImg = (ImageView)layout.findViewById(R.id.product_img);
            TextView nameTxt = (TextView)layout.findViewById(R.id.product_name);
            TextView imeiTxt = (TextView)layout.findViewById(R.id.product_imei);
            TextView refPrice = (TextView)layout.findViewById(R.id.product_ref_price);
            Button scanBtn = (Button)layout.findViewById(R.id.scan11_btn);
            RelativeLayout activityLayout = (RelativeLayout)layout.findViewById(R.id.product_activity_layout);
            TextView activitySelect = (TextView)layout.findViewById(R.id.product_activity_select);
            TextView activityDesce = (TextView)layout.findViewById(R.id.product_activity_desc);
            ClearEditText priceEdt = (ClearEditText)layout.findViewById(R.id.edit_sale_price);
            // Every row's price field shares this activity as its TextWatcher, so any edit
            // recomputes the whole total.
            priceEdt.addTextChangedListener(this);
            ImageLoader.loadImageWithPlaceholder(this, proInfo.mProImg, R.drawable.def_img_large, imgImg, Priority.NORMAL);
            nameTxt.setText(proInfo.mName);
            imeiTxt.setText(getResources().getString(R.string.format_imei, proInfo.mProCode));
            refPrice.setText(getResources().getString(R.string.format_reference_price, String.format("", proInfo.mRetailPrice)));
            if (TextUtils.equals(saleType, "online")) {
                scanBtn.setVisibility(View.VISIBLE);
                // The scan button carries its own row's price field as its tag, which onClick
                // stores in imeiEdit.
                scanBtn.setTag(priceEdt);
                scanBtn.setOnClickListener(this);
            }
            if (activityList != null && activityList.size() != 0) {
                // Appends a null-pid, zero-price entry to the product's own activity list as the
                // "no activity" option the dialog offers. Its null pid is what onClick checks to
                // unlock the price.
                activityList.add(new SaleActivity(null, "", 0.0f));
                activitySelect.setTag(R.id.product_activity_select, saleProductInfo);
                activitySelect.setTag(R.id.product_activity_desc, activityDesce);
                activitySelect.setTag(R.id.edit_sale_price, priceEdt);
                activitySelect.setOnClickListener(this);
                activityLayout.setVisibility(View.VISIBLE);
            } else {
                // Products without activities hide the selector, so their price can only be typed
                // or scanned.
                activityLayout.setVisibility(View.GONE);
            }
            mProductLayout.addView(layout);
        }
    }

    /**
     * Sums every row from scratch with FloatMath.add2 instead of using s, so the total does not
     * depend on which field changed or in what order.
     */
    @Override
    public void afterTextChanged(Editable s) {
        totalPrice = 0f;
        for (int i = 0; i < saleProducts.size(); i++) {
        	View child = mProductLayout.getChildAt(i);
        	ClearEditText priceEdit = (ClearEditText)child.findViewById(R.id.edit_sale_price);
            String price = priceEdit.getText().toString().trim();
            if (TextUtils.isEmpty(price) || TextUtils.equals(price, ".")) {
                price = "";
            }
            totalPrice = FloatMath.add2(totalPrice, Float.valueOf(price));
        }
        mTotalPrice.setText(String.format("", totalPrice));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The picker is built once. Scrolling only moves selectedPayIndex, and confirming commits it.
     * The mall order code is cleared and its hint and the channel label updated only when the
     * choice actually changes.
     */
    private void showPayChannelPicker() {
        if (pickerPopup == null) {
            pickerPopup = new WheelActionSheet(this).buildDialog(mPaySelView).setColumnCount(1)
                    .setLeftData(payChannelNames).setCancelable(false)
                    .setCanceledOnTouchOutside(true);
            pickerPopup.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {

                @Override
                public void onConfirm(View v) {
                    if (selectedPayIndex != payChannelIndex) {
                        payChannelIndex = selectedPayIndex;
                        mMallOrdercodeEdit.setText("");
                        mMallOrdercodeEdit.setHint("" + payChannelNames.get(payChannelIndex) + "");
                        mPayChannelText.setText(payChannelNames.get(payChannelIndex));
                    }
                }
            });
            // selectedPayIndex starts at 0, so confirming without scrolling picks the first
            // channel.
            pickerPopup.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    selectedPayIndex = position;
                }
            });

        }
        pickerPopup.show();
    }

    /**
     * Cached names short-circuit the network call; otherwise channels are fetched once and the
     * picker opens only when showPicker is true.
     */
    private void loadPayChannels(final boolean showPicker) {
        if (payChannelNames != null && payChannelNames.size() > 0) {
            if (showPicker) {
                showPayChannelPicker();
            }
        } else {
            HttpUtils http = new HttpUtils(showPicker);
            http.postJson(ApiUrls.onlinePayChannelUrl, null, new HttpUtils.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // An empty or unparsable "Data" list leaves the names empty, so the next tap
                    // on the pay row fetches again.
                    payChannels = JsonParser.parseList(PayChannel.class, "Data", data);
                    if (payChannels == null || payChannels.size() == 0) {
                        Toast.makeText(SaleSubmitActivity.this, "\u83b7\u53d6\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        for (int i = 0; i < payChannels.size(); i++) {
                            // The list starts empty here, so add(i, …) appends names in the same
                            // order as payChannels.
                            payChannelNames.add(i, payChannels.get(i).mName);
                        }
                        if (showPicker) {
                            showPayChannelPicker();
                        }
                    }
                }
                
                @Override
                public void onException(SAException exception) {
                    handleError(exception);
                }
            });
        }
    }

    /**
     * Sends products, salesman and customer fields to submitSaleOrderUrl, and the returned order
     * decides which page comes next.
     */
    private void submitSale(String customerName, String customerPhone, String salesman) {
        JSONObject json = new JSONObject();
        try {
            json.put("Products", JsonParser.toJson(cacheProducts));
            json.put("Salesman", salesman);
            json.put("CustomerName", customerName);
            json.put("CustomerPhone", customerPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.submitSaleOrderUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject)data;
                JSONObject result = JsonHelper.getJsonObject(json, "Data");
                SaleOrderDetailInfo orderInfo = JsonParser.parseObject(SaleOrderDetailInfo.class, result);
                // A zero total needs no payment, so the order detail page opens and this page
                // finishes. Otherwise the pay channel page opens with request marker 3112 and this
                // page stays open behind it.
                if (FloatMath.isZero(orderInfo.mTotalPrice)) {
                    Intent intent = new Intent(SaleSubmitActivity.this, SaleOrderDetailActivity.class);
                    intent.putExtra("intent_key", orderInfo.mOrderCode);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SaleSubmitActivity.this, SalePayChannelActivity.class);
                    intent.putExtra("key_order_code", orderInfo.mOrderCode);
                    intent.putExtra("key_order_date", orderInfo.mDate);
                    intent.putExtra("key_order_price", orderInfo.mTotalPrice);
                    intent.putExtra("key_req", 3112);
                    startActivity(intent);
                }
            }
            
            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Posts the online order with the uploaded photo result as ExpressImgUrl, then always opens
     * the order detail page and finishes.
     */
    private void submitOnlineSale(String customerName, String customerPhone, String payChannelPid,
            String mallOrderCode, String photoUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("Products", JsonParser.toJson(cacheProducts));
            json.put("CustomerName", customerName);
            json.put("CustomerPhone", customerPhone);
            json.put("PayChannelPid", payChannelPid);
            json.put("MallOrderCode", mallOrderCode);
            json.put("ExpressImgUrl", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.submitOnlineSaleOrderUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject)data;
                JSONObject result = JsonHelper.getJsonObject(json, "Data");
                SaleOrderDetailInfo orderInfo = JsonParser.parseObject(SaleOrderDetailInfo.class, result);
                Intent intent = new Intent(SaleSubmitActivity.this, SaleOrderDetailActivity.class);
                intent.putExtra("intent_key", orderInfo.mOrderCode);
                startActivity(intent);
                finish();
            }
            
            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Asks the server whether the order code is valid for the chosen channel. A missing "Legal"
     * flag counts as legal. When it is not legal, the server's Msg is shown in a dialog, and the
     * positive button still continues to upload and submit.
     */
    private void verifyPayChannel(String payChannelPid, String orderCode, final String customerName,
            final String customerPhone) {
        JSONObject json = new JSONObject();
        try {
            json.put("PayChannelPid", payChannelPid);
            json.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // Copied into finals so the anonymous callbacks below can pass them on to
        // uploadPhotoAndSubmit.
        final String pid = payChannelPid;
        final String code = orderCode;
        http.postJson(ApiUrls.judgeOnlineOrderCodeUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject)data;
                if (JsonHelper.getBoolean2(json, "Legal", true)) {
                    uploadPhotoAndSubmit(customerName, customerPhone, pid, code);
                } else {
                    String msg = JsonHelper.getString2(json, "Msg", "");
                    CustomDialogs.showAlertDialog(SaleSubmitActivity.this, 2, "",
                            msg, new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int type) {
                                    if (type == DialogInterface.BUTTON_POSITIVE) {
                                        uploadPhotoAndSubmit(customerName, customerPhone, pid, code);
                                    }
                                }
                            });
                }
            }
            
            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    public void clickUploadPhotoLayout(View v) {
        // Shows ImageCaptureUtil's image source dialog using the shared RxPermissions instance.
        ImageCaptureUtil.showImagePickDialog(this, permissions);
    }

    /**
     * Clearing photoPath makes the online submit check fail again until a new photo is chosen; v
     * is the delete button, which hides itself.
     */
    public void clickDelImgBtn(View v) {
        photoPath = null;
        mUploadView.setImageResource(R.drawable.photo);
        v.setVisibility(View.GONE);
    }
    
    /**
     * Compresses a large image with Luban. On success the compressed file becomes photoPath and is
     * previewed; on error the previous photoPath and preview stay as they were.
     */
    private void uploadPhoto(File tempFile) {
        Luban.with(this)
            .load(tempFile)
            .setCompressListener(new OnCompressListener() {
                
                @Override
                public void onSuccess(File compressed) {
                    photoPath = compressed.getPath();
                    mUploadView.setImageDrawable(Drawable.createFromPath(compressed.getPath()));
                    mDelView.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onStart() {
                    
                }
                
                @Override
                public void onError(Throwable e) {
                    Toast.makeText(SaleSubmitActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }).launch();
    }
    
    /**
     * The upload runs on an io thread and the result is handled on the main thread. The map step
     * returns null on success and an error text on failure, storing the upload result in
     * photoBase64 before control returns to the main thread. An empty result continues to
     * submitOnlineSale; otherwise the error is shown as a toast. The loading dialog is cancelled
     * in both cases, before the submit request itself finishes.
     */
    private void uploadPhotoAndSubmit(final String customerName, final String customerPhone, final String payChannelPid,
            final String orderCode) {
        final LoadingDialog loadingDialog = getRequestHelper();
        loadingDialog.show();
        Observable.just(photoPath).map(new Func1<String, String>() {
            
            @Override
            public String call(String path) {
                return uploadPhotoFile(path);
            }
            
            private String uploadPhotoFile(String path) {
                try {
                    File file = new File(photoPath);
                    String result = S3Uploader.uploadFile(file);
                    photoBase64 = result;
                    return null;
                } catch (Exception e) {
                    return "\u4e0a\u4f20\u56fe\u7247\u62a5\u9519\uff0cfile: " + photoPath + "\n excaption: " + e.toString();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
            
            @Override
            public void call(String error) {
                handleResult(error);
            }
            
            private void handleResult(String error) {
                if (TextUtils.isEmpty(error)) {
                    submitOnlineSale(customerName, customerPhone, payChannelPid, orderCode, photoBase64);
                } else {
                    Toast.makeText(SaleSubmitActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.cancel();
            }
        });
    }

}
