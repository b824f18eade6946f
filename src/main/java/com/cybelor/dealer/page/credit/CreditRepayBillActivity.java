/*
 * Lets the user enter a repayment amount for one credit bill and start paying it. onCreate reads
 * the bill code and the remaining total from the launching intent and shows the total. The
 * full-amount button copies that total into the input. The pay button checks the input and then
 * posts the bill code and amount. The parsed response is handed to WXPayEntryActivity, and
 * failures go to handleError.
 */
package com.cybelor.dealer.page.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.BillInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditRepayBillActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.cash_remaining_sum)
    TextView mRemainSumView;
    @BindView(R.id.money_view)
    ClearEditText mMoneyView;

    /**
     * Both are read once from the intent in onCreate; billCode is sent unchanged with the
     * repayment request.
     */
    private String billCode;
    private float totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay_bill);
        // Binding must follow setContentView so the views exist; the annotated fields stay null
        // until it runs.
        ButterKnife.bind(this);
        billCode = getIntent().getStringExtra("bill_code");
        // A missing "total_money" extra gives 0, so the label then shows 0.00.
        totalMoney = getIntent().getFloatExtra("total_money", 0);
        commonTitle.setOnTitleClickListener(this);
        // The total is shown with two decimals; for example, 12.5 is shown as "12.50".
        mRemainSumView.setText("剩余应还" + String.format("%.2f", totalMoney) + "元");
    }

    @Override
    public void onTitleItemClick(int id) {
        // Only title item id 0 is handled, and it closes the screen.
        if (id == 0) {
            finish();
        }
    }

    public void clickTotalMoneyBtn(View view) {
        mMoneyView.setText(String.format("%.2f", totalMoney));
    }

    /**
     * Only a positive number passes: input that fails to parse leaves money at 0, so "", "abc",
     * "0" and "-3" all show the toast, while "15.5" reaches submitRepayment.
     */
    public void clickPayBtn(View view) {
        float money = 0;
        try {
            money = Float.valueOf(mMoneyView.getText().toString());
        } catch (NumberFormatException e) {
            // money stays 0, so the toast is shown
        }
        if (TextUtils.isEmpty(mMoneyView.getText()) || money <= 0) {
            Toast.makeText(this, "请输入有效还款金额", Toast.LENGTH_SHORT).show();
        } else {
            submitRepayment();
        }
    }

    private void submitRepayment() {
        JSONObject params = new JSONObject();
        try {
            params.put("CreditBillCode", billCode);
            // The text is parsed again here; clickPayBtn calls this only after the same text
            // parsed to a positive float.
            params.put("Money", Float.valueOf(mMoneyView.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.repayCreditUrl, params, new HttpUtils.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // The success payload is cast to JSONObject before it is mapped onto BillInfo.
                BillInfo info = JsonParser.parseObject(BillInfo.class, (JSONObject) result);
                Intent intent = new Intent(CreditRepayBillActivity.this, WXPayEntryActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("pay-bill-info", info);
                // The parsed bill goes under "pay-bill-info" and request type 1 under
                // "key_req_type" in a single Bundle.
                args.putInt("key_req_type", 1);
                intent.putExtras(args);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                // Request failures are passed to handleError, inherited from BaseActivity.
                handleError(e);
            }
        });
    }
}
