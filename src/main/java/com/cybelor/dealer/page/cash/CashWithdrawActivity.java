/*
 * Shows a withdrawal screen: on creation it fetches the withdrawable balance from the server,
 * stores it in availableBalance and displays it. The user picks a bank card through
 * BankSelectActivity, whose result comes back in onActivityResult under request code 2301 and is
 * displayed by showBankCard. The withdraw button checks that a card, a positive balance and a
 * payment password are present before submitWithdraw posts the full availableBalance with the
 * card's mPid and the password. On success it opens CashActivity and closes this screen, and
 * request errors go to handleError.
 */
package com.cybelor.dealer.page.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.entity.BankCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class CashWithdrawActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.cash_bank_img)
    CircleImageView mBankImgView;
    @BindView(R.id.cash_bank_name)
    TextView mBankNameView;
    @BindView(R.id.cash_bank_desc)
    TextView mBankDescView;
    @BindView(R.id.cash_bank_hint)
    TextView mBankHintView;
    @BindView(R.id.cash_remaining_sum)
    TextView mRemainSumView;
    @BindView(R.id.money_view)
    TextView mMoneyView;
    @BindView(R.id.cash_pw)
    ClearEditText mPwView;

    /**
     * 当前用户选择的银行卡
     */
    private BankCardInfo selectedBank;

    /**
     * Withdrawable amount from the last balance response, 0 until that response arrives; it is
     * both the total shown on screen and the amount submitted.
     */
    private float availableBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdraw);
        // Must run after setContentView so the bound views exist, and before any field such as
        // common_title is used.
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
        loadBalance();
    }

    @Override
    public void onTitleItemClick(int index) {
        // Index 0 closes the screen; any other index is ignored.
        switch (index) {
            case 0:
                finish();
        }
    }

    /**
     * 处理点击提现按钮
     */
    public void clickWithdrawBtn(View view) {
        if (selectedBank == null) {
            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness of the displayed amount is checked, because the amount actually sent is
        // availableBalance; a zero or negative balance stops here even if text is shown.
        if (TextUtils.isEmpty(mMoneyView.getText())
                || availableBalance <= 0) {
            Toast.makeText(this, "没有可提现的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPwView.getText())) {
            Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        submitWithdraw();
    }

    /**
     * 处理点击银行卡项的事件
     */
    public void clickBankLayout(View view) {
        Intent intent = new Intent(this, BankSelectActivity.class);
        Bundle data = new Bundle();
        // The current card, possibly null, is passed to the picker, but the reply is read back
        // under a different key, key_bank_info.
        data.putSerializable("selected_bank_card", selectedBank);
        intent.putExtras(data);
        // 2301 must match the request code checked in onActivityResult, or the chosen card is
        // never picked up.
        startActivityForResult(intent, 2301);
    }

    /**
     * 向服务器请求可提现余额
     */
    private void loadBalance() {
        new HttpUtils(false).postJson(ApiUrls.cashBalanceUrl, null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject tmpObj = (JSONObject) result;
                    // If the key is missing or not a number, the exception is only logged and
                    // availableBalance keeps its previous value, so the screen shows that value,
                    // e.g. 0.00 on first load.
                    availableBalance = (float) tmpObj.getDouble("AvailableBalance");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // %.2f rounds to two decimals, e.g. a balance of 1234.5 shows 可提现金额1234.50元.
                mRemainSumView.setText("可提现金额" + String.format("%.2f", availableBalance) + "元");
                mMoneyView.setText(String.format("%.2f", availableBalance));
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
     * 提交提现请求
     */
    private void submitWithdraw() {
        JSONObject params = new JSONObject();
        try {
            // Going through String.valueOf keeps the float's short decimal form: 12.3f becomes
            // 12.3 instead of the 12.300000190734863 that direct widening to double gives.
            params.put("Money", Double.parseDouble(String.valueOf(availableBalance)));
            // selectedBank is non-null here because clickWithdrawBtn returns early when no card is
            // chosen.
            params.put("BackCardPid", selectedBank.mPid);
            params.put("Password", mPwView.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.withdrawCashUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(CashWithdrawActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                // The cash screen is started before finish so the user lands on it once the
                // request is accepted.
                startActivity(new Intent(CashWithdrawActivity.this, CashActivity.class));
                finish();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    public void clickTotalMoneyBtn(View view) {
        // Restores the shown amount to the full balance in the same two-decimal form that
        // loadBalance uses.
        mMoneyView.setText(String.format("%.2f", availableBalance));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 2301) {
            // An OK result without this extra yields null, which showBankCard turns back into the
            // empty prompt state.
            selectedBank = (BankCardInfo) data.getSerializableExtra("key_bank_info");
            showBankCard(selectedBank);
        }
    }

    private void showBankCard(BankCardInfo bankCard) {
        if (bankCard == null) {
            mBankImgView.setImageResource(R.drawable.def_img_large);
            mBankNameView.setText("");
            mBankDescView.setText("");
            mBankHintView.setHint("请选择银行卡");
        } else {
            ImageLoader.loadImageNoAnimation(this, bankCard.mBankLogo, R.drawable.def_img_large,
                    mBankImgView, Priority.NORMAL);
            mBankNameView.setText(bankCard.mDepositBank);
            // Shows only the last four digits of the card number, e.g. a number ending in 2233
            // gives 尾号2233.
            mBankDescView.setText("尾号" + bankCard.mCardNum.substring(bankCard.mCardNum.length() - 4));
            String[] bankTypeArr = getResources().getStringArray(R.array.bank_type);
            // mCardType indexes the bank_type string array; values outside its bounds add no type
            // label instead of throwing.
            if (bankCard.mCardType >= 0 && bankCard.mCardType < bankTypeArr.length) {
                mBankDescView.append("  " + bankTypeArr[bankCard.mCardType]);
            }
            mBankHintView.setHint("");
        }
    }
}
