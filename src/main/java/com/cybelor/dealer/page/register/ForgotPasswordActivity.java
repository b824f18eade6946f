/*
 * Drives the screen for resetting a forgotten login password. The user types a phone number and
 * requests an SMS code, then submits the code with a new password entered twice.
 * clickGetSMSCodeBtn checks the phone field and calls getSMSCode. Its success handler starts a
 * 60-step countdown on the send button through startCountdown and CountdownTask, which re-posts
 * itself on handler once a second. clickCommitBtn validates the four fields in a fixed order
 * before submitNewPassword runs, and that call closes the screen on success. The countdown value
 * is static, so every instance of this class shares it, and onDestroy sets it to -1 to stop a
 * pending tick.
 */
package com.cybelor.dealer.page.register;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseFragmentActivity;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.phone_number_edit)
    ClearEditText mPhoneEdit;

    @BindView(R.id.verification_edit)
    ClearEditText mVerifiEdit;

    @BindView(R.id.forgot_password_edit)
    ClearEditText mForgotPasswordEdit;

    @BindView(R.id.check_password_edit)
    ClearEditText mCheckPasswordEdit;

    @BindView(R.id.get_verification_button)
    Button mGetVerifiBtn;

    /**
     * Seconds left before the send button is enabled again. It is 60 right after a code is sent, 0
     * when the count ends, and -1 as a stop marker once onDestroy has run. Being static, it
     * outlives the activity instance.
     */
    private static int countdown;

    /**
     * Created while the activity is constructed, so CountdownTask runs on that thread's looper and
     * can update the button.
     */
    public Handler handler = new Handler();
    /**
     * Created once and then reused, so removeCallbacks in getSMSCode can cancel the exact Runnable
     * that is already queued.
     */
    private CountdownTask countdownTask;

    /**
     * One tick per second: while countdown is positive, the tick queues the next one, shows the
     * remaining seconds and decrements. From 60 the button shows 60, 59 … 1. The tick that sees 0
     * restores the label, enables the button and leaves -1, and it posts nothing more. A tick that
     * finds -1 left by onDestroy changes nothing on screen and only moves the value to -2.
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            if (countdown > 0) {
                // Re-posting keeps the chain alive; it stops at the first tick that finds
                // countdown at 0 or below.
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
        setContentView(R.layout.activity_forgot_password);
        // Fills the @BindView fields from the layout just set, so it must come after
        // setContentView.
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleItemClick(int position) {
        // Position 0 closes the screen; every other position is ignored.
        switch (position) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the typed phone number with Type 1 to the SMS-code endpoint. If put fails, the stack
     * trace is printed and the request is still sent.
     */
    private void getSMSCode() {
        JSONObject params = new JSONObject();
        try {
            params.put("Phone", mPhoneEdit.getText().toString());
            params.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.smsCodeUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ForgotPasswordActivity.countdown = 60;
                // Cancels a tick left queued by an earlier send so only one chain runs. Two chains
                // would each decrement countdown, and the display would drop two seconds every
                // second.
                handler.removeCallbacks(countdownTask);
                startCountdown();
                // The button stays disabled until the tick that finds countdown at 0 enables it.
                mGetVerifiBtn.setEnabled(false);
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.verification_code_effective), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onException(SAException exception) {
                ForgotPasswordActivity.this.handleError(exception);
            }
        });
    }

    /**
     * synchronized guards the lazy creation so a single CountdownTask is shared. Each call queues
     * exactly one tick 1000 ms later.
     */
    private synchronized void startCountdown() {
        if (null == countdownTask) {
            countdownTask = new CountdownTask();
        }
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. Phone, code, new
     * password and confirmation must be non-empty, the new password needs at least 6 characters,
     * and the two entries must match. For example, a 5-character password that matches its
     * confirmation still fails on length. Input is not trimmed, so spaces count.
     */
    public void clickCommitBtn(View v) {
        if (mPhoneEdit.getText().toString() == null || "".equals(mPhoneEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_password_input_phone_hint), Toast.LENGTH_SHORT).show();
        } else if (mVerifiEdit.getText().toString() == null || "".equals(mVerifiEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.verification), Toast.LENGTH_SHORT).show();
        } else if (mForgotPasswordEdit.getText().toString() == null || "".equals(mForgotPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_verification_hint), Toast.LENGTH_SHORT).show();
        } else if (mCheckPasswordEdit.getText().toString() == null || "".equals(mCheckPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_verification_con_hint), Toast.LENGTH_SHORT).show();
        } else if (mForgotPasswordEdit.getText().toString().length() < 6) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.input_password_rule_tips2), Toast.LENGTH_SHORT).show();
        } else if (!mForgotPasswordEdit.getText().toString().equals(mCheckPasswordEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_modifypwd_err_confirm), Toast.LENGTH_SHORT).show();
        } else {
            submitNewPassword();
        }

    }

    /**
     * Posts the phone, SMS code and new password to the reset endpoint. The confirmation field is
     * only checked locally and is never sent.
     */
    private void submitNewPassword() {
        JSONObject params = new JSONObject();
        try {
            params.put("UserPhone", mPhoneEdit.getText().toString());
            params.put("SMSCode", mVerifiEdit.getText().toString());
            params.put("NewPwd", mForgotPasswordEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.resetPasswordUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_verification_success), Toast.LENGTH_SHORT).show();
                ForgotPasswordActivity.this.finish();
            }

            @Override
            public void onException(SAException exception) {
                ForgotPasswordActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Only emptiness of the phone field is checked before the code is requested.
     */
    public void clickGetSMSCodeBtn(View v) {
        if (mPhoneEdit.getText().toString() == null || "".equals(mPhoneEdit.getText().toString())) {
            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_password_input_phone_hint), Toast.LENGTH_SHORT).show();
        } else {
            getSMSCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The -1 marker makes a tick still queued skip the button update and ends the chain.
        countdown = -1;
    }
}
