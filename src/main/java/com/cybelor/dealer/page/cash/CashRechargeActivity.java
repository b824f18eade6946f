/*
 * Lets the user enter a recharge amount and starts a payment for it. clickRechargeBtn accepts only
 * text that parses to a positive number and passes the original string to submitRecharge.
 * submitRecharge posts that amount under "Money". On success the reply's "Data" object is parsed
 * into a BillInfo and handed to WXPayEntryActivity with request type 0. Request failures go to
 * handleError.
 */
package com.cybelor.dealer.page.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRechargeActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.money_view)
    ClearEditText mMoneyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_recharge);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleItemClick(int position) {
        switch (position) {
            case 0: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    public void clickRechargeBtn(final View view) {
        String money = mMoneyView.getText().toString();
        float amount = 0;
        // Empty or non-numeric text such as "abc" makes Float.valueOf throw, leaving amount at 0.
        // Text such as "0" or "-5" parses but fails the amount <= 0 test.
        try {
            amount = Float.valueOf(money);
        } catch (NumberFormatException e) {
            // amount stays 0, so the toast is shown
        }
        if (TextUtils.isEmpty(money) || amount <= 0) {
            Toast.makeText(this, "请输入有效的充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text, not the float, is passed on, so the request carries Double.parseDouble of the
        // same string. For example, "0.1" as a float widened to double would be
        // 0.10000000149011612.
        submitRecharge(money);
    }

    private void submitRecharge(final String money) {
        JSONObject json = new JSONObject();
        try {
            json.put("Money", Double.parseDouble(money));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.rechargeCashAccountUrl, json,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BillInfo bill = JsonParser.parseObject(
                                BillInfo.class,
                                JsonHelper.getJsonObject((JSONObject) data, "Data"));
                        Intent intent = new Intent(CashRechargeActivity.this,
                                WXPayEntryActivity.class);
                        Bundle bundle = new Bundle();
                        // The bill goes under "pay-bill-info" and the type under "key_req_type".
                        // This screen is not finished, so it stays beneath the payment screen.
                        bundle.putSerializable("pay-bill-info", bill);
                        bundle.putInt("key_req_type", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onException(SAException e) {
                        handleError(e);
                    }
                });
    }
}
