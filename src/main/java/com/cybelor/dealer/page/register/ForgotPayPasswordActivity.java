/*
 * Drives the screen for resetting a forgotten pay password. The SMS code goes to the main
 * account's phone number, fetched from the server, not to a number the user types. onCreate calls
 * loadPhoneNumber, which stores the number in phone and shows a masked form in the label.
 * getSMSCode and submitNewPassword both read that field, and both click handlers refuse to go on
 * while it is empty. A static countdown and a reused CountdownTask that re-posts itself on handler
 * drive the send button, and onDestroy stops it by setting -1.
 */
package com.cybelor.dealer.page.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记支付密码
 */
public class ForgotPayPasswordActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.phone_lable)
    TextView mPhoneLable;

    @BindView(R.id.verification_edit)
    ClearEditText mVerifiEdit;

    @BindView(R.id.forgot_password_edit)
    ClearEditText mForgotPasswordEdit;

    @BindView(R.id.check_password_edit)
    ClearEditText mCheckPasswordEdit;

    @BindView(R.id.get_verification_button)
    Button mGetVerifiBtn;

    /**
     * Static, so every instance of this class shares it. It is 60 after a code is sent, 0 at the
     * end of the count, and -1 once onDestroy has run.
     */
    private static int countdown;

    private Handler handler = new Handler();
    private CountdownTask countdownTask;
    /**
     * Main account phone number from the server. It stays null until loadPhoneNumber succeeds and
     * is the target of both the SMS request and the reset.
     */
    private String phone;

    /**
     * Each tick with countdown above 0 queues the next one a second later and shows the seconds,
     * 60 down to 1. The tick that sees 0 restores the label, enables the button and leaves -1. A
     * tick that finds -1 changes nothing and stops the chain.
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            if (countdown > 0) {
                startCountdown();
                mGetVerifiBtn.setText(String.valueOf(countdown) + getString(R.string.second));
            } else if (-1 != countdown) {
                mGetVerifiBtn.setText(getString(R.string.get_verification));
                mGetVerifiBtn.setEnabled(true);
            }
            countdown--;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pay_password);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        // Fetched on every creation. Until the reply arrives, phone is null and both buttons only
        // show a toast.
        loadPhoneNumber();
    }

    @Override
    public void onTitleItemClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadPhoneNumber() {
        HttpUtils http = new HttpUtils();
        // Sends no request body; the reply is expected to be a JSONObject with a Phone entry.
        http.postJson(ApiUrls.mainUserPhoneUrl, (JSONObject) null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = (JSONObject) object;
                    // If the reply lacks Phone, getString throws, the catch prints the trace, and
                    // phone and the label keep their previous values.
                    phone = json.getString("Phone");
                    // Keeps the first three and last three characters around a fixed six-asterisk
                    // mask. For an 11-character number, characters 0–2 and 8–10 are shown,
                    // whatever the real middle length.
                    String s = phone.substring(0, 3);
                    String str = phone.substring(phone.length() - 3, phone.length());
                    mPhoneLable.setText(
                            "请输入主账户"
                            + s
                            + "******"
                            + str
                            + "收到的短信验证码"
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Requests a code for the stored main account number with Type 3. Nothing the user typed goes
     * into this request.
     */
    private void getSMSCode() {
        JSONObject params = new JSONObject();
        try {
            params.put("Phone", phone);
            params.put("Type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.smsCodeUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                countdown = 60;
                // Drops a tick left queued by an earlier send, so one chain decrements countdown
                // once per second.
                handler.removeCallbacks(countdownTask);
                startCountdown();
                mGetVerifiBtn.setEnabled(false);
                Toast.makeText(ForgotPayPasswordActivity.this,
                        getString(R.string.verification_code_effective),
                        Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Creates the single CountdownTask on first use; each call queues one tick 1000 ms later.
     */
    private synchronized void startCountdown() {
        if (null == countdownTask) {
            countdownTask = new CountdownTask();
        }
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Checks stop at the first failure. The phone must be loaded, then code, new password and
     * confirmation must be non-empty, the new password needs at least 6 characters, and both
     * entries must match. Values are not trimmed.
     */
    public void clickCommitBtn(View v) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ForgotPayPasswordActivity.this, R.string.forgot_phonenum_verifi, Toast.LENGTH_SHORT).show();
        } else if (mVerifiEdit.getText().toString() == null ||
                "".equals(mVerifiEdit.getText().toString())) {
            Toast.makeText(ForgotPayPasswordActivity.this,
                    getString(R.string.verification),
                    Toast.LENGTH_SHORT).show();
        } else if (mForgotPasswordEdit.getText().toString() == null ||
                "".equals(mForgotPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPayPasswordActivity.this,
                    getString(R.string.forgot_verification_hint),
                    Toast.LENGTH_SHORT).show();
        } else if (mCheckPasswordEdit.getText().toString() == null ||
                "".equals(mCheckPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPayPasswordActivity.this,
                    getString(R.string.forgot_verification_con_hint),
                    Toast.LENGTH_SHORT).show();
        } else if (mForgotPasswordEdit.getText().toString().length() < 6) {
            Toast.makeText(ForgotPayPasswordActivity.this,
                    getString(R.string.input_password_rule_tips2),
                    Toast.LENGTH_SHORT).show();
        } else if (!mForgotPasswordEdit.getText().toString()
                .equals(mCheckPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPayPasswordActivity.this,
                    getString(R.string.forgot_modifypwd_err_confirm),
                    Toast.LENGTH_SHORT).show();
        } else {
            submitNewPassword();
        }

    }

    /**
     * Sends the stored phone, the code and the new password to the pay-password reset endpoint;
     * the screen closes on success.
     */
    private void submitNewPassword() {
        JSONObject params = new JSONObject();
        try {
            params.put("UserPhone", phone);
            params.put("SMSCode", mVerifiEdit.getText().toString());
            params.put("NewPwd", mForgotPasswordEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.resetPayPwdUrl, params,
                new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(ForgotPayPasswordActivity.this,
                        getString(R.string.forgot_verification_success),
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }
        });
    }

    public void clickGetSMSCodeBtn(View v) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.forgot_phonenum_verifi, Toast.LENGTH_SHORT).show();
            // Retries the phone lookup so a later tap can proceed. No code is requested on this
            // tap.
            loadPhoneNumber();
        } else {
            getSMSCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // -1 makes a tick still queued leave the button alone and end the chain.
        countdown = -1;
    }
}
