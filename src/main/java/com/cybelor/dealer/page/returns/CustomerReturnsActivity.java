/*
 * Runs a customer return or exchange for one device whose code arrives in the launching intent.
 * onCreate wires the service-type radio group and the reason tags, then loads the sale order with
 * fetchOrderDetail, but only when result_type is 1 and the code is non-empty; otherwise it just
 * shows a toast. For an exchange, the page scans a new device through MyCaptureActivity (request
 * 23001), loads it with queryNewProduct, and recomputes the price difference on every edit of the
 * price field. clickConfirmBtn validates returnType, the new product, the price and the reason,
 * then submitReturn posts them and opens either the detail page or the pay page. The page
 * registers with EventBus in onCreate and unregisters in onDestroy, so a "return_close" string
 * event can finish it.
 */
package com.cybelor.dealer.page.returns;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CustomerReturnDetailInfo;
import com.cybelor.dealer.entity.ProductInfo;
import com.cybelor.dealer.entity.SaleOrderDetailInfo;
import com.cybelor.dealer.entity.SaleProInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.page.MyCaptureActivity;
import com.cybelor.dealer.page.sale.SalePayChannelActivity;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as three listeners: the radio group's check changes, clicks on the exchange radio button
 * only, and title item clicks.
 */
public class CustomerReturnsActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
    /*引用UI*/
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.returns_order_id)
    TextView mOrderIdView;
    @BindView(R.id.returns_time)
    TextView mTimeView;
    @BindView(R.id.returns_operator)
    TextView mOperatorView;
    @BindView(R.id.returns_prod_img)
    ImageView mProdImgView;
    @BindView(R.id.returns_prod_name)
    TextView mProdNameView;
    @BindView(R.id.returns_prod_imei)
    TextView mProdImeiView;
    @BindView(R.id.returns_prod_price)
    TextView mProdPriceView;
    @BindView(R.id.original_sale_price)
    TextView mOrigSalePrice;

    @BindView(R.id.returns_cus_name)
    TextView mCusNameView;
    @BindView(R.id.returns_cus_phone)
    TextView mCusPhoneView;
    @BindView(R.id.returns_type_radiogroup)
    RadioGroup mReturnsTypeRadioGroup;
    @BindView(R.id.returns_reason_layout)
    LinearLayout mReasonLayout;
    @BindView(R.id.returns_reason_grid)
    TagFlowLayout mReturnsReasonTagFlowLayout;

    @BindView(R.id.rechange_radiobtn)
    RadioButton mRechaRadioBtn;

    @BindView(R.id.returns_other_reason)
    ClearEditText mOtherReasonView;
    @BindView(R.id.other_reason_layout)
    LinearLayout mOtherReasonLayout;
    @BindView(R.id.sale_checkbox)
    CheckBox mSaleCheckbox;

    @BindView(R.id.new_prod_layout)
    LinearLayout mNewProdLayout;
    @BindView(R.id.new_prod_img)
    ImageView mNewProdImg;
    @BindView(R.id.new_prod_name)
    TextView mNewProdName;
    @BindView(R.id.new_prod_imei)
    TextView mNewProdImei;
    @BindView(R.id.new_prod_price)
    TextView mNewProdPrice;

    @BindView(R.id.new_prod_sale_price)
    ClearEditText mNewProdSalePrice;

    @BindView(R.id.new_sale_price)
    TextView mNewSalePrice;
    @BindView(R.id.returns_confirm_btn)
    Button mReturnSubmitBtn;//退货确认按钮
    @BindView(R.id.recharge_pay_layout)
    LinearLayout mRechargeSubmitLayout;//换货支付布局
    @BindView(R.id.diff_price)
    TextView mDiffPriceView;
    @BindView(R.id.diff_name)
    TextView mDiffNameView;
    @BindView(R.id.submit_pay_btn)
    Button mSubmitPayBtn;//提交支付

    /*全局变量*/
    private SaleOrderDetailInfo orderDetail;
    /**
     * Taken from the "result_string" intent extra and compared as-is with the order's product
     * codes and with each rescanned code.
     */
    private String orderCode;//被退换商品的编号
    /**
     * Built over reasonList itself, so fetchReasons refills that same list in place and only has
     * to call notifyDataChanged.
     */
    private TagAdapter<String> reasonAdapter;//标签适配器
    /**
     * Stays null when onCreate takes the failure branch; otherwise it is empty until a reason
     * fetch returns at least one entry.
     */
    private List<String> reasonList;//原因集合
    /**
     * Text of the tapped tag. Each reason fetch resets it to "", and clickConfirmBtn swaps "其他"
     * for the typed text before submitting.
     */
    private String reason;
    private String otherReason;
    /**
     * -1 until the user picks a type. clickConfirmBtn refuses to submit at -1. onCheckedChanged
     * sets 0, and onClick on the exchange button sets 1.
     */
    private int returnType = -1;//退货类型 0表示退货，1表示换货
    /**
     * Set from the scan result before the product query runs, and sent as NewProCode.
     */
    private String newProductCode;//更换商品编号
    /**
     * Result of queryNewProduct. Switching to a plain return clears it, and an exchange cannot be
     * confirmed while it is null or has no code.
     */
    private ProductInfo newProduct;
    /**
     * Stays null when no product in the order matches orderCode, and both the price watcher and
     * submitReturn check for that.
     */
    private SaleProInfo saleProduct;//原销售订单中商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_returns);
        // Views must be bound before the listeners below and the later callbacks touch them.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so closePage only receives events while the
        // page exists.
        EventBus.getDefault().register(this);
        commonTitle.setOnTitleClickListener(this);
        // Runs on every change to the new sale price, including the programmatic setText calls in
        // onCheckedChanged and queryNewProduct.
        mNewProdSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPprice = s.toString().trim();
                // An empty field resets both totals to zero and restores the no-payment button
                // label.
                if (TextUtils.isEmpty(newPprice)) {
                    mNewSalePrice.setText("¥ 0.00");
                    mDiffPriceView.setText("¥ 0.00");
                    mSubmitPayBtn.setText("提交换货");
                } else {
                    float newAmount;
                    try {
                        // Text such as "." or "-" throws here, and the method returns without
                        // changing the current display.
                        newAmount = Float.valueOf(newPprice);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    mNewSalePrice.setText("¥ " + String.format("%.2f", newAmount));
                    // Reads saleProduct, which bindOrderDetail sets only when the fetched order holds
                    // a product whose code equals orderCode. Example: 1299.00 typed over a 999.00
                    // sale shows 补差价金额 ¥ 300.00 and 提交支付. Equal prices take the else branch and
                    // show ¥ 0.00 with 提交换货.
                    if (saleProduct == null) {
                        return;
                    }
                    if (newAmount > saleProduct.mSalePrice) {//补差价金额
                        // In both branches the larger price is passed first, so the shown amount
                        // is the size of the gap and its direction goes in the label.
                        float diffAmount = FloatMath.subtract2(newAmount, saleProduct.mSalePrice);
                        mDiffNameView.setText("补差价金额");
                        mDiffPriceView.setText("¥ " + String.format("%.2f", diffAmount));
                        mSubmitPayBtn.setText("提交支付");
                    } else {//退差价金额
                        float diffAmount = FloatMath.subtract2(saleProduct.mSalePrice, newAmount);
                        mDiffNameView.setText("退差价金额");
                        mDiffPriceView.setText("¥ " + String.format("%.2f", diffAmount));
                        mSubmitPayBtn.setText("提交换货");
                    }
                }
            }
        });
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("result_string");
        // A missing extra defaults to 2, which takes the failure branch below.
        int type = intent.getIntExtra("result_type", 2);
        if (type == 1 && !TextUtils.isEmpty(orderCode)) {
            mReturnsTypeRadioGroup.setOnCheckedChangeListener(this);
            mRechaRadioBtn.setOnClickListener(this);
            // Declared final so the anonymous adapter can use it for every tag it inflates.
            final LayoutInflater inflater = LayoutInflater.from(this);
            reasonList = new ArrayList<>();
            reasonAdapter = new TagAdapter<String>(reasonList) {
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated against the flow layout for its layout params, but not attached,
                    // because the flow layout adds the returned view itself.
                    TextView tv = (TextView) inflater.inflate(R.layout.cus_returns_reason_item,
                            mReturnsReasonTagFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            // Tapping "其他" shows the free-text reason field, and any other tag hides it again.
            // Returning true marks the click as handled.
            mReturnsReasonTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    String s = reasonList.get(position);
                    if (TextUtils.equals(s, "其他")) {
                        mOtherReasonLayout.setVisibility(View.VISIBLE);
                    } else {
                        mOtherReasonLayout.setVisibility(View.GONE);
                    }
                    reason = s;
                    return true;
                }
            });
            mReturnsReasonTagFlowLayout.setAdapter(reasonAdapter);
            // The detail request needs orderCode, so it is sent only after the checks above pass.
            fetchOrderDetail();
        } else {
            // In this branch no radio listener is set and reasonList stays null, so the reason and
            // exchange features stay inactive.
            Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void bindOrderDetail() {
        // Null means the response had no parsable "Data". The dialog's listener finishes the page
        // whatever result code it reports.
        if (orderDetail == null) {
            // "未找到该设备"
            CustomDialogs.showAlertDialog(this, 3, "", "未找到该设备", new CustomDialogs.IntResultListener() {
                @Override
                public void onResult(int resultCode) {
                    finish();
                }
            });
        } else {
            mOrderIdView.setText(orderDetail.mOrderCode);
            mTimeView.setText(orderDetail.mDate);
            mOperatorView.setText(orderDetail.mOperator);
            // The first product whose code equals orderCode fills the product views and
            // saleProduct. If none matches, only the order and customer fields get filled.
            for (SaleProInfo info : orderDetail.mProducts) {
                if (TextUtils.equals(info.mProCode, orderCode)) {
                    saleProduct = info;
                    ImageLoader.loadImageWithPlaceholder(this, info.mProImg,
                            R.drawable.def_img_large, mProdImgView, Priority.NORMAL);
                    mProdNameView.setText(info.mName);
                    mProdImeiView.setText("IMEI:" + info.mProCode);
                    // The same two-decimal string fills both the product price and the original
                    // sale price.
                    String price = String.format("%.2f", info.mSalePrice);
                    mProdPriceView.setText("¥ " + price);
                    mOrigSalePrice.setText("¥ " + price);
                    break;
                }
            }
            mCusNameView.setText(orderDetail.mCustomerName);
            mCusPhoneView.setText(orderDetail.mCustomerPhone);
        }
    }

    @Override
    public void onTitleItemClick(int id) {
        // Only item id 0 finishes the page; other title clicks are ignored.
        if (id == 0) {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread. Every other String posted
     * on the default bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePage(String obj) {
        if (obj.equals("return_close")) {
            finish();
        }
    }

    //获取订单详情
    private void fetchOrderDetail() {
        JSONObject request = new JSONObject();
        try {
            // Type 1 with Code, the scanned device code, asks for the sale order that holds that
            // device.
            request.put("Type", 1);
            request.put("Code", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(true).postJson(ApiUrls.saleOrderDetailUrl, request,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The order object sits under "Data". bindOrderDetail handles a null parse
                        // result.
                        JSONObject obj = JsonHelper.getJsonObject((JSONObject) response, "Data");
                        orderDetail = JsonParser.parseObject(SaleOrderDetailInfo.class, obj);
                        bindOrderDetail();
                    }

                    @Override
                    public void onException(SAException e) {
                        // Request failures go to handleError from BaseActivity; no order is bound
                        // then.
                        handleError(e);
                    }

                    @Override
                    public void showError(String s) {
                        super.showError(s);
                    }
                });
    }

    //获取退货原因
    private void fetchReasons() {
        JSONObject request = new JSONObject();
        try {
            request.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(true).postJson(ApiUrls.returnReasonListUrl, request,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Reads the string array under "Data" of the response.
                        List<String> list = JsonParser.parseList(String.class,
                                "Data", response);
                        // Cleared so that a tag picked before a reload is not submitted after the
                        // list changes.
                        reason = "";
                        if (list != null && list.size() > 0) {
                            // "其他" is added as the last tag only when the server returns at least
                            // one reason. The tag click handler opens the free-text field for it.
                            list.add("其他");
                            reasonList.clear();
                            reasonList.addAll(list);
                            reasonAdapter.notifyDataChanged();
                            mReasonLayout.setVisibility(View.VISIBLE);
                        } else {
                            // An empty or unparsable list hides the reason section, and the next
                            // type change tries the fetch again.
                            mReasonLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }

                    @Override
                    public void showError(String s) {
                        super.showError(s);
                    }
                });
    }

    //提交退货
    private void submitReturn() {
        JSONObject request = new JSONObject();
        try {
            // 0 for a return, 1 for an exchange; clickConfirmBtn has already excluded -1.
            request.put("Type", returnType);
            request.put("ProCode", orderCode);
            request.put("Reason", reason);
            request.put("IsCanSell", mSaleCheckbox.isChecked());
            if (saleProduct != null) {//自身商品的售价
                // Going through String keeps the float's short decimal form. For example, 999.9f
                // is sent as 999.9 rather than the widened 999.9000244140625.
                request.put("SalePrice", Double.parseDouble(String.valueOf(saleProduct.mSalePrice)));
            }
            // For a plain return this is usually null, and org.json's put with a null value drops
            // the key instead of sending it.
            request.put("NewProCode", newProductCode);
            String newProPrice = mNewProdSalePrice.getText().toString().trim();
            // For a return, onCheckedChanged has set the field to "0.00", so this sends 0.
            request.put("NewProPrice", Float.valueOf(newProPrice));//新商品售价
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(true).postJson(ApiUrls.customerReturnCommitUrl, request,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Unlike the other requests here, the result is parsed from the whole
                        // response rather than its "Data" object.
                        CustomerReturnDetailInfo customerReturnDetailInfo = JsonParser.parseObject(
                                CustomerReturnDetailInfo.class, (JSONObject) response);
                        if (customerReturnDetailInfo == null) {
                            Toast.makeText(CustomerReturnsActivity.this, "出错：返回CustomerReturnDetailInfo为null", Toast.LENGTH_SHORT).show();
                        } else {
                            if (returnType == 0) {//退货
                                Toast.makeText(CustomerReturnsActivity.this, "退货已提交。", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(CustomerReturnsActivity.this, CustomerReturnsDetailActivity.class);
                                intent.putExtra("key_order_code", customerReturnDetailInfo.mOrderCode);
                                startActivity(intent);
                                finish();
                            } else if (returnType == 1) {//换货
                                // An exchange needs no payment when the diff type is 0 or the diff
                                // amount is 0. It then behaves like a return and opens the detail
                                // page.
                                if (customerReturnDetailInfo.mDiffPriceType == 0 || customerReturnDetailInfo.mDiffPrice == 0) {
                                    //没有差价（无需支付）
                                    Toast.makeText(CustomerReturnsActivity.this, "换货已提交。", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(CustomerReturnsActivity.this, CustomerReturnsDetailActivity.class);
                                    intent.putExtra("key_order_code", customerReturnDetailInfo.mOrderCode);
                                    startActivity(intent);
                                    finish();
                                } else {//支付差价
                                    // The pay page gets the order code, date, difference amount
                                    // and key_req 3110. This page is not finished on this path.
                                    Intent intent = new Intent(CustomerReturnsActivity.this, SalePayChannelActivity.class);
                                    intent.putExtra("key_order_code", customerReturnDetailInfo.mOrderCode);
                                    intent.putExtra("key_order_date", customerReturnDetailInfo.mDate);
                                    intent.putExtra("key_order_price", customerReturnDetailInfo.mDiffPrice);
                                    intent.putExtra("key_req", 3110);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }

                    @Override
                    public void showError(String s) {
                        super.showError(s);
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.return_radiobtn:
                //退货
                returnType = 0;
                // Hides the new-device section and drops any scanned product, so a later switch to
                // exchange needs a new scan.
                mNewProdLayout.setVisibility(View.GONE);
                // This setText runs the price watcher at once. With a 999.00 sale it shows 退差价金额 ¥
                // 999.00, which the next line then resets to ¥ 0.00.
                mNewProdSalePrice.setText("0.00");
                mDiffPriceView.setText("¥ 0.00");
                newProduct = null;
                mRechargeSubmitLayout.setVisibility(View.GONE);
                mReturnSubmitBtn.setVisibility(View.VISIBLE);
                break;

            case R.id.rechange_radiobtn:
                //换货支付
                mRechargeSubmitLayout.setVisibility(View.VISIBLE);
                mReturnSubmitBtn.setVisibility(View.GONE);
                break;
        }
        // Reasons load on the first type choice, and again on later choices while the list is
        // still empty.
        if (reasonList == null || reasonList.size() == 0) {
            fetchReasons();
        }
    }

    //确认提交
    public void clickConfirmBtn(View btn) {
        // The checks run in order: service type, then the scanned device and price for an
        // exchange, then the reason. The first failure shows a toast and returns.
        if (returnType == -1) {
            Toast.makeText(this, "请选择服务类型和退换货原因", Toast.LENGTH_SHORT).show();
            return;
        } else if (returnType == 1) {
            // A product whose query failed has no code, so it also blocks the exchange.
            if (newProduct == null || TextUtils.isEmpty(newProduct.mProCode)) {
                Toast.makeText(this, "请扫码新换货的商品", Toast.LENGTH_SHORT).show();
                return;
            }
            if (returnType == 1) {
                if (TextUtils.isEmpty(mNewProdSalePrice.getText().toString().trim())) {
                    Toast.makeText(this, "请输入新换商品的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请选择退换货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read on every confirm but only used when "其他" is the chosen tag.
        otherReason = mOtherReasonView.getText().toString();
        if (TextUtils.equals(reason, "其他")) {
            if (TextUtils.isEmpty(otherReason)) {
                Toast.makeText(this, "请填写其他原因", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // From here on, reason holds the typed text instead of the tag label, and
                // submitReturn sends that text.
                reason = otherReason;
            }
        }
        submitReturn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling and go straight to the base class.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Matches the request code used when onClick starts MyCaptureActivity.
            case 23001:
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                int type = extras.getInt("result_type");
                if (type == 1) {
                    String rs = extras.getString("result_string");
                    // The scanned code is uppercased before it is compared with orderCode and
                    // stored. Scanning the device being exchanged is refused.
                    if (rs != null) {//将IMEI放置为大写
                        rs = rs.toUpperCase();
                    }
                    if (TextUtils.equals(rs, orderCode)) {
                        Toast.makeText(this, "您扫描的商品是当前被换货的商品，请扫描新的商品。", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        newProductCode = rs;
                        queryNewProduct(newProductCode);
                    }
                } else if (type == 2) {
                    // A result_type of 2 from the scanner means the code could not be read.
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //查询新换的商品
    private void queryNewProduct(String newProductCode) {
        JSONObject request = new JSONObject();
        try {
            request.put("ProCode", newProductCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other requests in this page, this HttpUtils is built with the no-argument
        // constructor.
        new HttpUtils().postJson(ApiUrls.productInfoUrl, request, new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject obj = JsonHelper.getJsonObject((JSONObject) response, "Data");
                        newProduct = JsonParser.parseObject(ProductInfo.class, obj);
                        // Earlier new-device text is cleared before the result is checked, so a
                        // failed query leaves blank fields. Clearing the price field also runs the
                        // watcher, which resets both totals to zero.
                        mNewProdName.setText("");
                        mNewProdImei.setText("");
                        mNewProdPrice.setText("");
                        mNewProdSalePrice.setText("");
                        if (newProduct == null || newProduct.mProCode == null) {
                            Toast.makeText(CustomerReturnsActivity.this, "请求结果为空，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            ImageLoader.loadImageWithPlaceholder(CustomerReturnsActivity.this, newProduct.mProImg,
                                    R.drawable.def_img_large, mNewProdImg, Priority.NORMAL);
                            mNewProdName.setText(newProduct.mName);
                            mNewProdImei.setText("IMEI:" + newProduct.mProCode);
                            // Shows the product's reference price; the price actually submitted is
                            // the one typed into mNewProdSalePrice.
                            mNewProdPrice.setText("参考价：¥ " + String.format("%.2f", newProduct.mPrice));
                            mNewProdLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }

                    @Override
                    public void showError(String s) {
                        super.showError(s);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        //点击换货时的提示
        if (v.getId() == R.id.rechange_radiobtn) {
            // Set before the dialog, so the exchange type holds even if the user does not go on to
            // scan.
            returnType = 1;
            CustomDialogs.showAlertDialog(this, 3, "提示", "请准备好新设备，即将扫描条形码。", new CustomDialogs.IntResultListener() {
                @Override
                public void onResult(int resultCode) {
                    // The scanner opens only for result code -1 from the dialog, with request code
                    // 23001, which onActivityResult handles.
                    if (-1 == resultCode) {
                        startActivityForResult(new Intent(CustomerReturnsActivity.this,
                                MyCaptureActivity.class), 23001);
                    }
                }
            });
        }
    }
}
