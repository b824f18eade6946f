/*
 * Shows the dealer's credit account: creation and each new Intent trigger loadAccountInfo, which
 * posts to the credit account endpoint, parses the reply into accountInfo and fills in the limit,
 * available credit, amount due, due date, billing date and overdue flag. The title bar either
 * closes the screen or opens the transaction record list. The bill item handlers open
 * CreditBillDetailActivity with a bill_type and, when known, the bill code of
 * accountInfo.mNeedPayBill. accountInfo is the state shared between the loader and those handlers,
 * and it is null until a response parses.
 */
package com.cybelor.dealer.page.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CreditAccountInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONObject;

/**
 * 授信账户界面
 */
public class CreditActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.credit_total_overdraft)
    TextView mTotalOverdraftView;
    @BindView(R.id.credit_available_overdraft)
    TextView mAvailableOverdraftView;
    @BindView(R.id.credit_bill_need_pay)
    TextView mNeedPayView;
    @BindView(R.id.credit_payment_due_date)
    TextView mPaymentDueDateView;
    @BindView(R.id.credit_billing_date)
    TextView mBillingDateView;
    @BindView(R.id.credit_overdue_flag)
    TextView mOverDueFlagView;

    /**
     * 授信账户信息
     */
    private CreditAccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        loadAccountInfo();
    }

    /**
     * Runs when an existing instance receives a new Intent; reloading keeps the figures current
     * instead of showing the data fetched at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadAccountInfo();
    }

    @Override
    public void onTitleItemClick(int index) {
        // Index 0 closes the screen, index 1 opens the credit transaction records, and other
        // indexes do nothing.
        switch (index) {
            case 0:
                finish();
                break;
            case 1:
                Intent intent = new Intent(this, CreditDealRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 向服务器请求账户信息并刷新界面
     */
    private void loadAccountInfo() {
        new HttpUtils(false).postJson(ApiUrls.creditAccountInfoUrl, null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject tmpObj = (JSONObject) result;
                // accountInfo is replaced on every response, so the click handlers always use the
                // latest parse, or null if it failed.
                accountInfo = JsonParser.parseObject(CreditAccountInfo.class, tmpObj);
                // A null parse clears every text and hides the overdue flag so no figures from an
                // earlier load remain.
                if (accountInfo == null) {
                    mAvailableOverdraftView.setText("");
                    mTotalOverdraftView.setText("");
                    mNeedPayView.setText("");
                    mPaymentDueDateView.setText("");
                    mBillingDateView.setText("");
                    mOverDueFlagView.setVisibility(View.GONE);
                    return;
                }
                // For example, mAvailableCredit 5000 shows 5000.00 and mCreditLimit 20000 shows
                // 总额度20000.00元.
                mAvailableOverdraftView.setText(String.format("%.2f", accountInfo.mAvailableCredit));
                mTotalOverdraftView.setText("总额度" + String.format("%.2f", accountInfo.mCreditLimit) + "元");
                // Without a bill to pay, mNeedPayView and mPaymentDueDateView keep whatever they
                // showed before, while the billing date and overdue flag below are still updated.
                if (accountInfo.mNeedPayBill != null) {
                    mNeedPayView.setText(String.format("%.2f", accountInfo.mNeedPayBill.mRemainMoney));
                    // The due date is shown only when the bill has a code; an empty code blanks
                    // the line.
                    if (TextUtils.isEmpty(accountInfo.mNeedPayBill.mBillCode)) {
                        mPaymentDueDateView.setText("");
                    } else {
                        mPaymentDueDateView.setText("最迟还款日" + accountInfo.mNeedPayBill.mPaymentDueDate);
                    }
                }
                mBillingDateView.setText("账单日" + accountInfo.mUnsettledBillDate);
                mOverDueFlagView.setVisibility(accountInfo.mIsOverDue ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

            @Override
            public void showError(String msg) {
                super.showError(msg);
            }
        });
    }

    /**
     * 处理点击历史帐单按钮
     */
    public void clickHistoryBill(View v) {
        startActivity(new Intent(this, CreditHistoryBillActivity.class));
    }

    /**
     * 点击未出账单项
     */
    public void clickNotPayBill(View v) {
        Intent intent = new Intent(this, CreditBillDetailActivity.class);
        intent.putExtra("bill_type", 0);
        // The detail screen opens even with no data loaded; bill_code is added only when a bill to
        // pay is present.
        if (accountInfo != null && accountInfo.mNeedPayBill != null) {
            intent.putExtra("bill_code", accountInfo.mNeedPayBill.mBillCode);
        }
        startActivity(intent);
    }

    /**
     * 处理点击已出账单项
     */
    public void clickSettledBillItem(View v) {
        // Unlike the unsettled bill item, this does nothing until a bill to pay has been loaded.
        if (accountInfo == null || accountInfo.mNeedPayBill == null) {
            return;
        }
        Intent intent = new Intent(this, CreditBillDetailActivity.class);
        intent.putExtra("bill_type", 1);
        intent.putExtra("bill_code", accountInfo.mNeedPayBill.mBillCode);
        startActivity(intent);
    }
}
