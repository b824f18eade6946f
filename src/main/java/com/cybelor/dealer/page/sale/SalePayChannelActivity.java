/*
 * Lets the user pick a payment channel for a sale or exchange order and carries the payment
 * through to success. onCreate reads the order from the intent extras and requests the channel
 * list. showPayChannels builds one radio row per channel and preselects the first, and
 * onCheckedChanged keeps selectedIndex, selectedRadio and selectedPid in step. submitPayment has
 * the server check a mall order code first when the channel type is 3, then requestPayment posts
 * the order and branches on the returned type: a QR code with status polling, an external payment
 * app answered through onActivityResult, or immediate success. Each success path goes through
 * onPaySuccess, which opens a detail page for request types 3110, 3111 and 3112.
 */
package com.cybelor.dealer.page.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.PayChannel;
import com.cybelor.dealer.entity.SalePayResult;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.returns.CustomerReturnsDetailActivity;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式页面
 */
public class SalePayChannelActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate; these view fields are null before that call.
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.order_name)
    TextView mOrderName;
    @BindView(R.id.order_date)
    TextView mOrderDate;
    @BindView(R.id.pay_chann_order_code)
    TextView mOrderCode;
    @BindView(R.id.pay_chann_sale_time)
    TextView mSaleTime;
    @BindView(R.id.pay_chann_total_money)
    TextView mTotalMoney;
    @BindView(R.id.pay_channel_layout)
    LinearLayout mPayChannelLayout;
    @BindView(R.id.submit_btn)
    Button mSubmit;
    /**
     * Shown only while the selected channel has type 3; its trimmed text is sent as the mall order
     * code for validation and payment.
     */
    @BindView(R.id.mall_ordercode)
    ClearEditText mMallOrderCodeEdit;

    /**
     * Set in onCreate and used by showPayChannels to inflate one row per channel.
     */
    private LayoutInflater inflater;
    /**
     * Index into payChannels of the checked channel; submitPayment and requestPayment read the
     * channel type through it, so it must stay within the list.
     */
    private int selectedIndex = 0;
    private List<PayChannel> payChannels;
    /**
     * RadioButton of the checked row; onCheckedChanged unchecks it when another row is picked,
     * which keeps one selection across rows that sit in separate layouts.
     */
    private RadioButton selectedRadio;
    private String orderCode;
    private String orderDate;
    /**
     * pid of the checked channel, sent as PayChannelPid; onCheckedChanged compares against it so
     * that re-checking the same channel changes nothing.
     */
    private String selectedPid;
    /**
     * From extra key_req; 3110 selects the exchange labels and payType 1, and onPaySuccess
     * switches on it to choose where to go next.
     */
    private int requestType;
    private float orderPrice;
    /**
     * Non-null only while a QR payment is being polled; queryPayStatus checks it so a status reply
     * arriving after stopPolling is ignored.
     */
    private PayStatusPoller poller;
    /**
     * Sent as Type in the payment request: 1 when requestType is 3110, otherwise 0.
     */
    private int payType;
    private int resultCode = -1;// 0:交易成功; -1:交易取消; 其他:交易失败
    /**
     * Message from the external payment app's result, shown as the toast when the result is a
     * failure and the message is not empty.
     */
    private String resultMsg = "";

    /**
     * Activity生命周期方法
     *
     * @param savedInstanceState 保存参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_pay_channel);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);

        orderCode = getIntent().getStringExtra("key_order_code");
        orderDate = getIntent().getStringExtra("key_order_date");
        // A missing price defaults to 0; the total shows the rmb string followed by two decimals,
        // e.g. 12.5 is shown as 12.50.
        orderPrice = getIntent().getFloatExtra("key_order_price", 0);
        requestType = getIntent().getIntExtra("key_req", 0);

        mSubmit.setOnClickListener(this);
        mOrderCode.setText(orderCode);
        mSaleTime.setText(orderDate);
        mTotalMoney.setText(getString(R.string.rmb) + String.format("%.2f", orderPrice));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any request type other than 3110, including the default 0 when key_req is absent, is
        // treated as a sale.
        if (requestType != 3110) {
            mOrderName.setText("销售单号");
            mOrderDate.setText("销售时间");
            payType = 0;
        } else {
            mOrderName.setText("换货单号");
            mOrderDate.setText("换货时间");
            payType = 1;
        }

        // The channel list arrives asynchronously; until it does payChannels is null and
        // submitPayment only shows a toast.
        requestPayChannels();
    }

    /**
     * 标题栏返回按钮点击事件
     *
     * @param index 按钮下标
     */
    @Override
    public void onTitleItemClick(int index) {
        finish();
    }

    /**
     * 点击事件回调
     *
     * @param v 被点击控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                submitPayment();
                break;
        }
    }

    /**
     * 支付方式单选回调
     *
     * @param buttonView 支付方式CheckBox
     * @param isChecked  选中状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls back here with isChecked false; those calls are ignored,
        // so only the newly checked row is handled.
        if (isChecked) {
            // The tag is the row's index into payChannels, set in showPayChannels.
            int index = (int) buttonView.getTag();
            selectedIndex = index;
            String pid = payChannels.get(index).mPid;
            // When showPayChannels checks the first row, selectedPid already equals its pid, so
            // this block is skipped for that initial check.
            if (!TextUtils.equals(pid, selectedPid)) {
                // The buttons live in separate rows rather than one RadioGroup, so the previous
                // one is unchecked here; that call re-enters this method with isChecked false.
                selectedRadio.setChecked(false);
                selectedRadio = (RadioButton) buttonView;
                selectedPid = pid;
                if (payChannels.get(selectedIndex).mType == 3) {
                    mMallOrderCodeEdit.setVisibility(View.VISIBLE);
                    // The mall order code is cleared on each switch so a code typed for one type-3
                    // channel is not sent with another.
                    mMallOrderCodeEdit.setText("");
                    mMallOrderCodeEdit.setHint("请输入" + payChannels.get(selectedIndex).mName + "订单号");
                } else {
                    mMallOrderCodeEdit.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 支付返回结果回调
     *
     * @param requestCode 区分请求结果
     * @param resultCode  返回码
     * @param data        返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the answer to startActivityForResult(intent, 1) in requestPayment when it
        // comes back with result code 10; anything else goes straight to the superclass.
        if (resultCode == 10 && requestCode == 1) {

            Log.i("tag", "onActivityResult2");

            // 0: 交易成功；
            // -1：交易取消；
            // 其他：交易失败。
            this.resultCode = data.getIntExtra("result", 1);
            Log.i("result", "调用者返回的数据:" + this.resultCode);// 交易结果

            this.resultMsg = data.getStringExtra("msg");
            Log.i("msg", "msg:" + resultMsg);// 交易结果描述

            // A missing result extra reads as 1, which is neither 0 nor -1, so it lands in the
            // failure branch showing the app's msg or a generic failure toast.
            if (this.resultCode == 0) {// 支付成功
                Toast.makeText(this, "交易成功", Toast.LENGTH_SHORT).show();
                onPaySuccess();
            } else if (this.resultCode == -1) {// 交易取消
                Toast.makeText(this, "交易取消", Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(resultMsg)) {// 交易结果描述
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "交易失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示支付方式列表
     */
    private void showPayChannels() {
        // With no channels no row is built and selectedRadio stays null.
        if (payChannels == null || payChannels.size() == 0) {
            return;
        }

        for (int i = 0; i < payChannels.size(); i++) {

            PayChannel payChannel = payChannels.get(i);
            // attachToRoot is false so the row can be filled in before addView appends it to the
            // channel layout.
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(
                    R.layout.pay_channel_item_view, mPayChannelLayout, false);

            ImageView icon = (ImageView) itemView.findViewById(R.id.pay_chan_icon);
            TextView name = (TextView) itemView.findViewById(R.id.pay_chan_name);
            RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.pay_chan_checkbox);
            // The index tag links the row back to payChannels in onCheckedChanged.
            radioButton.setTag(i);
            radioButton.setOnCheckedChangeListener(this);
            // The first channel is preselected; selectedPid is set before setChecked so the
            // listener fired by setChecked sees no change, and the mall code box is shown here
            // instead when that channel has type 3.
            if (i == 0) {
                selectedIndex = 0;
                selectedRadio = radioButton;
                selectedPid = payChannel.mPid;
                selectedRadio.setChecked(true);
                if (payChannel.mType == 3) {
                    mMallOrderCodeEdit.setVisibility(View.VISIBLE);
                    mMallOrderCodeEdit.setText("");
                    mMallOrderCodeEdit.setHint("请输入" + payChannel.mName + "订单号");
                }
            }
            ImageLoader.loadImageWithPlaceholder(this, payChannel.mImgUrl, R.drawable.def_img_square, icon, Priority.NORMAL);
            name.setText(payChannel.mName);
            mPayChannelLayout.addView(itemView);
        }
    }

    /**
     * 请求支付方式
     */
    private void requestPayChannels() {
        // Posts with no body; the Data array of the reply is parsed into PayChannel objects before
        // the rows are built.
        new HttpUtils().postJson(ApiUrls.payChannelUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                payChannels = JsonParser.parseList(PayChannel.class, "Data", json);
                showPayChannels();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // Covers both a failed channel request and an empty channel list.
        if (payChannels == null || payChannels.size() == 0) {
            Toast.makeText(this, "获取支付方式失败了，请去销售记录中重试", Toast.LENGTH_SHORT).show();
        } else {
            // Type 3 channels need a non-blank mall order code that the server checks before
            // payment; other types go straight to requestPayment.
            if (payChannels.get(selectedIndex).mType == 3) {
                if (TextUtils.isEmpty(mMallOrderCodeEdit.getText().toString().trim())) {
                    Toast.makeText(this, "请输入" + payChannels.get(selectedIndex).mName + "订单号", Toast.LENGTH_SHORT).show();
                } else {
                    checkMallOrder(selectedPid, mMallOrderCodeEdit.getText().toString().trim());
                }
            } else {
                requestPayment();
            }

        }
    }

    /**
     * 检查Mall订单号合法性
     *
     * @param PayChannelPid 支付方式ID
     * @param mallOrderCode 商城订单号
     */
    private void checkMallOrder(String PayChannelPid, String mallOrderCode) {
        // A JSONException from put is only printed, and the request is still sent.
        final JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("PayChannelPid", PayChannelPid);
            jsonRequest.put("OrderCode", mallOrderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.judgeOnlineOrderCodeUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                JSONObject data = (JSONObject) json;
                // A missing Legal field counts as legal, so payment proceeds without a dialog.
                boolean checkResult = JsonHelper.getBoolean2(data, "Legal", true);
                if (checkResult) {
                    requestPayment();
                } else {
                    String msg = JsonHelper.getString2(data, "Msg", "");
                    // When the code is reported not legal, the server's Msg is shown and payment
                    // still goes ahead if the dialog returns -1, the confirm result; any other
                    // result stops here.
                    CustomDialogs.showAlertDialog(SalePayChannelActivity.this, 2, "", msg,
                            new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int result) {
                                    switch (result) {
                                        case -1:// 确定
                                            requestPayment();
                                            break;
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

    /**
     * 请求支付
     */
    private void requestPayment() {
        // Builds the request from the current selection: Type, OrderCode and PayChannelPid, plus
        // MallOrderCode for type 3 channels.
        JSONObject jsonRequest = new JSONObject();
        try {
            if (payChannels.get(selectedIndex).mType == 3) {
                jsonRequest.put("MallOrderCode", mMallOrderCodeEdit.getText().toString().trim());
            }
            jsonRequest.put("Type", payType);
            jsonRequest.put("OrderCode", orderCode);
            jsonRequest.put("PayChannelPid", selectedPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.submitPayChannelUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(Object json) {
                SalePayResult payResult = JsonParser.parseObject(SalePayResult.class, (JSONObject) json);
                if (payResult == null) {
                    Toast.makeText(SalePayChannelActivity.this, "出错了，返回数据为空", Toast.LENGTH_SHORT).show();
                } else if (payResult.mType == 1
                        || payResult.mType == 2) {
                    // For returned types 1 and 2, status 1 means already paid, 0 means still being
                    // processed, and any other status shows the QR code and polls until paid or
                    // until the dialog closes.
                    switch (payResult.mStatus) {
                        case 1:
                            onPaySuccess();
                            break;
                        case 0:
                            Toast.makeText(
                                    SalePayChannelActivity.this, "支付正在处理中，请稍后", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Polling starts before the dialog opens; closing the dialog calls
                            // back into its listener, which stops polling.
                            startPolling();
                            CustomDialogs.showQrCodeDialog(SalePayChannelActivity.this, payResult.mType, payResult.mTwoDCode, new CustomDialogs.IntResultListener() {
                                @Override
                                public void onResult(int type) {
                                    stopPolling();
                                }
                            });
                            break;
                    }
                } else if (payResult.mType == 4) {

                    // ******唤起金卡包支付******
                    try {
                        // Hands the returned order fields to an external payment app through an
                        // intent action; its answer comes back in onActivityResult with request
                        // code 1.
                        Intent intent = new Intent();
                        intent.setAction("com.elink.pay.cashin");
                        intent.setFlags(101);

                        Bundle bundle = new Bundle();
                        bundle.putString("prdordNo", payResult.mELinkInfo.mOrderCode);
                        bundle.putString("merchantNo", payResult.mELinkInfo.mMerchantNO);
                        bundle.putString("merchantName", payResult.mELinkInfo.mMerchantName);
                        bundle.putString("orderAmt", String.valueOf(payResult.mELinkInfo.mMoney));
                        bundle.putString("callBack", payResult.mELinkInfo.mCallBack);
                        bundle.putString("sign", payResult.mELinkInfo.mSign);
                        bundle.putString("privateData", payResult.mELinkInfo.mPrivateData);

                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);// 发起跳转
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SalePayChannelActivity.this, "请安装金卡包", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other returned type counts as paid at once.
                    onPaySuccess();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 开始支付轮询
     */
    private void startPolling() {
        // An existing poller is cancelled first so at most one timer queries the status.
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
        // PayStatusPoller waits 3 seconds before the first query, then repeats every seconds, so
        // here every 3 seconds.
        int seconds = 3;
        poller = new PayStatusPoller(seconds);
    }

    /**
     * 停止支付轮询
     */
    private void stopPolling() {
        // Clearing poller is what queryPayStatus checks before it calls onPaySuccess.
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A java.util.Timer keeps running until cancelled, so polling is stopped before the
        // activity goes away.
        stopPolling();
        super.onDestroy();
    }

    /**
     * 支付轮询定时器封装
     */
    class PayStatusPoller {
        /**
         * Each poller owns its Timer; a cancelled Timer cannot be scheduled again, which is why
         * startPolling creates a new poller for each run.
         */
        Timer timer = new Timer();

        public PayStatusPoller(int seconds) {
            // Runs PollTask on the Timer's background thread, first after 3000 ms, then every
            // seconds × 1000 ms.
            timer.schedule(new PollTask(), 3 * 1000, seconds * 1000);
        }

        public void cancel() {
            timer.cancel();
        }

        class PollTask extends TimerTask {
            @Override
            public void run() {
                queryPayStatus();
            }
        }
    }

    /**
     * 请求支付状态
     */
    private void queryPayStatus() {
        // Called from the Timer thread each period and asks only by OrderCode.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("OrderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils(false).postJson(ApiUrls.scanPayResultUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object json) {
                JSONObject data = (JSONObject) json;
                // A missing Status counts as 0, not yet paid.
                int status = JsonHelper.getInt2(data, "Status", 0);
                // poller != null drops replies that arrive after stopPolling, e.g. after the QR
                // dialog was closed or an earlier reply already reported success.
                if (status == 1 && poller != null) {
                    stopPolling();
                    onPaySuccess();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 支付成功处理
     */
    private void onPaySuccess() {
        // The toast appears for every request type, but only 3110, 3111 and 3112 navigate away and
        // finish; any other value leaves this page open.
        Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
        switch (requestType) {
            case 3110:
                Intent intent = new Intent(this, CustomerReturnsDetailActivity.class);
                intent.putExtra("key_order_code", orderCode);
                startActivity(intent);
                // After the detail page is started, the close and refresh strings are posted to
                // EventBus subscribers, then this page finishes.
                EventBus.getDefault().post("return_close");
                EventBus.getDefault().post("return_refresh");
                finish();
                break;
            case 3111:
            case 3112:
                Intent intentFinish = new Intent(this, SaleOrderDetailActivity.class);
                intentFinish.putExtra("intent_key", orderCode);
                startActivity(intentFinish);
                EventBus.getDefault().post("sale_close");
                EventBus.getDefault().post("sale_refresh");
                finish();
                break;
        }


    }
}
