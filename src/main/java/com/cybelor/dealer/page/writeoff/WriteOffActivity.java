/*
 * Runs the scan-to-redeem flow for one scanned code. onCreate reads the scanned text and its
 * result type from the intent, and shows a failure tip unless the type is 1 and the text is
 * non-empty; otherwise queryCoupon posts the text to the parse endpoint. The response's Type is
 * stored in couponType and picks which panel inside the check layout is filled: coupon details for
 * 3, a wash panel for 1 and 2. The ok button then calls submitWriteOff, which posts the same text
 * and, for the wash types, the plate number, and swaps the check layout for the success layout.
 */
package com.cybelor.dealer.page.writeoff;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteOffActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Raw scanned text from the "result_string" extra; it is sent as "Value" in both the query and
     * the write-off request.
     */
    private String scanResult;

    /**
     * Set from the query response's "Type"; stays 0 until a query succeeds. Both clickOkBtn and
     * submitWriteOff read it to decide whether a plate number is required and sent.
     */
    private int couponType;


    @BindView(R.id.check_layout)
    LinearLayout mCheckLayout;

    @BindView(R.id.use_title)
    TextView mUseTitleView;

    @BindView(R.id.coupon_layout)
    LinearLayout mCouponLayout;

    @BindView(R.id.coupon_num)
    TextView mCouponNumView;

    @BindView(R.id.coupon_condition)
    TextView mCouponCondView;

    @BindView(R.id.coupon_name)
    TextView mCouponNameView;

    @BindView(R.id.coupon_id_date)
    TextView mCouponDateView;

    @BindView(R.id.confirm_text)
    TextView mConfirmTextView;

    @BindView(R.id.wash_layout)
    LinearLayout mWashLayout;

    @BindView(R.id.wash_name)
    TextView mWashNameView;

    @BindView(R.id.tip_text)
    TextView mTipView;

    @BindView(R.id.succ_layout)
    LinearLayout mSuccLayout;

    @BindView(R.id.car_plate)
    EditText mCarPlateEdit;

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off);

        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        scanResult = getIntent().getStringExtra("result_string");
        // A missing "result_type" extra defaults to 2, so it takes the failure branch just as an
        // empty scan string does; only an explicit 1 with text goes on to the query.
        int resultType = getIntent().getIntExtra("result_type", 2);
        if (resultType != 1 || TextUtils.isEmpty(scanResult)) {
            mCheckLayout.setVisibility(View.GONE);
            mSuccLayout.setVisibility(View.VISIBLE);
            mTipView.setText("解析二维码失败");

            // setCompoundDrawables draws a drawable only at its bounds, so the bounds are set to
            // its own minimum size first; without them the icon would not show.
            Drawable drawable = getResources().getDrawable(R.drawable.login_remind);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTipView.setCompoundDrawables(null, drawable, null, null);
        } else {
            // query the coupon bound to the scanned code
            queryCoupon();
        }
    }

    @Override
    public void onTitleItemClick(int which) {
        // Any title item, whatever its index, closes the screen.
        finish();
    }

    /**
     * query the coupon bound to the scanned code and show it for confirmation
     */
    private void queryCoupon() {
        JSONObject jsonObject = new JSONObject();
        // A put failure is only logged, and the request is still sent with whatever the object
        // holds.
        try {
            jsonObject.put("Value", scanResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils()
                .postJson(ApiUrls.parseQrDataUrl, jsonObject, new HttpUtils.ResultCallback() {

                    @Override
                    public void onSuccess(Object jsonResult) {
                        // The callback is assumed to hand over a JSONObject; any other type would
                        // fail this cast.
                        JSONObject resultObject = (JSONObject) jsonResult;
                        try {
                            // All eight fields are read before the switch, so a response missing
                            // any of them, even one the chosen branch never uses such as "Money"
                            // for a wash, ends in the catch and shows the parse-failure tip.
                            couponType = resultObject.getInt("Type");
                            String money = resultObject.getString("Money");
                            String title = resultObject.getString("Title");
                            String desc = resultObject.getString("Desc");
                            String start = resultObject.getString("StartDate");
                            String end = resultObject.getString("ExpiredDate");
                            String serialNum = resultObject.getString("SerialNum");
                            String userName = resultObject.getString("UserName");
                            switch (couponType) {
                                case 3:
                                    mCheckLayout.setVisibility(View.VISIBLE);
                                    mCouponLayout.setVisibility(View.VISIBLE);
                                    mWashLayout.setVisibility(View.GONE);
                                    mCouponNameView.setText(title);
                                    mCouponNumView.setText(money);
                                    mCouponCondView.setText(desc);
                                    // Serial number on the first line, then the start-end range,
                                    // e.g. serial S1 with dates A and B shows "S1" over "A-B".
                                    mCouponDateView.setText(serialNum + "\n" + start + "-" + end);

                                    mUseTitleView.setText("使用" + title);
                                    // Html.fromHtml turns the font tags into coloured spans,
                                    // giving user name and title the second colour, and the Br tag
                                    // into a line break.
                                    String confirmTitle = "<font color=\"#656565\">i车用户</font><font color=\"#0057ff\">" + userName + "</font><font color=\"#656565\">申请使用</font><font color=\"#0057ff\">" + title + "</font><Br/><font color=\"#656565\">请核实确认?</font>";
                                    mConfirmTextView.setText(Html.fromHtml(confirmTitle));
                                    break;

                                case 1:
                                    mCheckLayout.setVisibility(View.VISIBLE);
                                    mCouponLayout.setVisibility(View.GONE);
                                    mWashLayout.setVisibility(View.VISIBLE);
                                    mWashNameView.setText("快洗洗车");
                                    mUseTitleView.setText("使用快洗洗车");
                                    mConfirmTextView.setText(userName + "快洗洗车");
                                    String confirmTitle1 = "<font color=\"#656565\">i车用户</font><font color=\"#0057ff\">" + userName + "</font><font color=\"#656565\">申请使用</font><font color=\"#0057ff\">快洗洗车</font><Br/><font color=\"#656565\">请核实确认?</font>";
                                    mConfirmTextView.setText(Html.fromHtml(confirmTitle1));
                                    break;

                                case 2:
                                    mCheckLayout.setVisibility(View.VISIBLE);
                                    mCouponLayout.setVisibility(View.GONE);
                                    mWashLayout.setVisibility(View.VISIBLE);
                                    mWashNameView.setText("标洗洗车");
                                    mUseTitleView.setText("使用标洗洗车");
                                    mConfirmTextView.setText(userName + "标洗洗车");
                                    String confirmTitle2 = "<font color=\"#656565\">i车用户</font><font color=\"#0057ff\">" + userName + "</font><font color=\"#656565\">申请使用</font><font color=\"#0057ff\">标洗洗车</font><Br/><font color=\"#656565\">请核实确认?</font>";
                                    mConfirmTextView.setText(Html.fromHtml(confirmTitle2));
                                    break;

                                default:
                                    // An unrecognised Type replaces the panels with an error tip;
                                    // couponType keeps the unknown value.
                                    mCheckLayout.setVisibility(View.GONE);
                                    mSuccLayout.setVisibility(View.VISIBLE);
                                    mTipView.setText("出错:未知的券类型");
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCheckLayout.setVisibility(View.GONE);
                            mSuccLayout.setVisibility(View.VISIBLE);
                            mTipView.setText("解析二维码失败");
                        }
                    }

                    @Override
                    public void onException(SAException exception) {
                        // Failures that reach the callback as exceptions are passed to the base
                        // class helper, here with its flag set.
                        handleErrorWithFlag(exception, true);

                    }

                    @Override
                    public void showError(String errMsg) {
                        // Shows the same failure panel and icon as onCreate, with the error
                        // message appended to the tip.
                        mCheckLayout.setVisibility(View.GONE);
                        mSuccLayout.setVisibility(View.VISIBLE);
                        mTipView.setText("请求出错，请重试或检查网络设置! err:" + errMsg);

                        Drawable drawable = getResources().getDrawable(R.drawable.login_remind);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTipView.setCompoundDrawables(null, drawable, null, null);
                    }
                });
    }

    public void clickCancelBtn(View view) {
        finish();
    }

    public void clickOkBtn(View view) {
        // Only the wash types need a plate; the text is trimmed, so input made of spaces counts as
        // empty and the request is not sent.
        if ((couponType == 1 || couponType == 2) && TextUtils.isEmpty(mCarPlateEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        // submit write-off data
        submitWriteOff();
    }

    /**
     * submit write-off data
     */
    private void submitWriteOff() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Value", scanResult);
            // CarNo is needed when couponType is 'washing'
            if (couponType == 1 || couponType == 2) {
                jsonObject.put("CarNo", mCarPlateEdit.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils()
                .postJson(ApiUrls.handQrDataUrl, jsonObject, new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object jsonResult) {
                        // On success the confirmation panel is hidden and the success layout
                        // shown; nothing from the response is read.
                        mCheckLayout.setVisibility(View.GONE);
                        mSuccLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onException(SAException exception) {
                        handleError(exception);
                    }

                    @Override
                    public void showError(String errMsg) {
                        // Uses the callback's default error display, unlike the query, which
                        // builds its own failure panel.
                        super.showError(errMsg);
                    }
                });
    }
}
