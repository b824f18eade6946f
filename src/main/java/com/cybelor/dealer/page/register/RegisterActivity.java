/*
 * Runs the first registration step, where the user enters a phone number, an SMS code and a
 * password twice, and the account is created on the server. getSMSCode posts the phone number and,
 * on success, starts a once-per-second countdown on the code button through the shared handler.
 * clickStep checks the inputs and, if they pass, submitRegister posts them. A successful
 * registration stores the returned user and the login credentials, then opens the company-info
 * screen with the user's Pid and closes this one. Failures from either request go to handleError.
 */
package com.cybelor.dealer.page.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.session.CacheUserPreferences;
import com.cybelor.dealer.session.CommonPreferences;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CacheUserLoginInfo;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

  @BindView(R.id.common_title)
  CommonTitle mTitle;
  @BindView(R.id.phone_layout)
  LinearLayout mLayoutPhone;
  @BindView(R.id.step_btn)
  Button mStepBtn;
  @BindView(R.id.warning_view)
  TextView mWarningView;

  @BindView(R.id.phone_edit)
  ClearEditText mPhoneEdit;
  @BindView(R.id.verify_edit)
  ClearEditText mVerifyEdit;
  @BindView(R.id.first_pw_edit)
  ClearEditText mFirstPwEdit;
  @BindView(R.id.second_pw_edit)
  ClearEditText mSecondPwEdit;
  @BindView(R.id.get_verification_button)
  Button mGetVeriBtn;

  /**
   * Filled by clickStep just before submitRegister runs; submitRegister reads this and password,
   * but reads the phone number from its field again.
   */
  private String verifyCode;
  private String password;

  private static String passwordPattern = "(?=.*\\d)(?=.*[a-zA-Z]).{8,30}";

  private CountdownTask countdownTask;
  private Handler handler = new Handler();
  /**
   * Seconds left on the code button; being static, it is one value shared by every instance of
   * this activity. It is set to 60 when a code request succeeds and is counted down by
   * CountdownTask until it reaches -1.
   */
  private static int countdown = 0;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);

    // Must follow setContentView, because the bound views are looked up in the layout that call
    // installs.
    ButterKnife.bind(this);

    mTitle.setOnTitleClickListener(this);
  }

  @Override
  protected void onDestroy() {
    // Removes any pending countdown run so CountdownTask cannot touch the button after the
    // activity is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public void onTitleItemClick(int id) {
    // Every title item closes the screen, whatever its id.
    finish();
  }

  public void clickStep(View view) {
    // 如果校验不通过，则显示提示框
    mWarningView.setVisibility(View.GONE);
    // Checks run in order and stop at the first failure, each showing its own message; the phone
    // number is only tested for being non-empty.
    if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
      mWarningView.setText("请输入您的手机号码");
      mWarningView.setVisibility(View.VISIBLE);
      return;
    }
    verifyCode = mVerifyEdit.getText().toString();
    if (TextUtils.isEmpty(verifyCode)) {
      mWarningView.setText("请输入验证码");
      mWarningView.setVisibility(View.VISIBLE);
      return;
    }

    password = mFirstPwEdit.getText().toString();

    // Only length is tested here: "abc12" is rejected, while "abc123" passes on to the comparison
    // with the second field.
    if (password.length() < 6) {
      mWarningView.setText(R.string.input_password_rule_tips2);
      mWarningView.setVisibility(View.VISIBLE);
      return;
    }

    if (!TextUtils.equals(password, mSecondPwEdit.getText().toString())) {
      mWarningView.setText("两次密码输入不一致，请重新输入");
      mWarningView.setVisibility(View.VISIBLE);
      return;
    }

    submitRegister();
  }

  private void submitRegister() {
    JSONObject json = new JSONObject();
    // If a put fails, the exception is only printed and the request is still sent with whichever
    // fields were added.
    try {
      json.put("UserName", mPhoneEdit.getText().toString());
      json.put("Password", password);
      json.put("SMSCode", verifyCode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpUtils http = new HttpUtils();
    http.postJson(ApiUrls.registerUrl, json, new HttpUtils.ResultCallback() {
      @Override
      public void onSuccess(Object response) {
        UserInfo user = JsonParser.parseObject(UserInfo.class, (JSONObject) response);
        // The check status is set to 2 locally before the user is stored, replacing whatever value
        // the response carried.
        user.mCheckStatus = 2;
        DealerApplicationLike.getUserManager().setUserInfo(user);

        CacheUserPreferences.init(RegisterActivity.this);
        // Caches the phone number and password just submitted as login info, and saves the phone
        // number as the login name.
        CacheUserLoginInfo loginInfo = new CacheUserLoginInfo(mPhoneEdit.getText().toString(),
          password);
        CacheUserPreferences.saveCacheUserLoginInfo(loginInfo);
        CommonPreferences.setLoginName(mPhoneEdit.getText().toString());

        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(RegisterActivity.this, RegCompanyInfoActivity.class);
        // The next screen receives the server-assigned Pid under the key "Pid".
        intent.putExtra("Pid", user.mPid);
        startActivity(intent);
        finish();
      }

      @Override
      public void onException(SAException exception) {
        handleError(exception);
      }
    });
  }

  public void getSMSCode(View view) {
    JSONObject json = new JSONObject();
    try {
      json.put("Phone", mPhoneEdit.getText().toString());
      json.put("Type", 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpUtils http = new HttpUtils();
    http.postJson(ApiUrls.smsCodeUrl, json, new HttpUtils.ResultCallback() {
      @Override
      public void onSuccess(Object response) {
        // Starting from 60, the first run comes one second later and shows 60. Each run shows the
        // value and then decrements it, so the button reads 60 down to 1 and is re-enabled on the
        // run that finds 0, about 61 seconds after this.
        countdown = 60;
        scheduleCountdown();
        mGetVeriBtn.setEnabled(false);

        Toast.makeText(RegisterActivity.this, getString(R.string.verification_code_effective), Toast
          .LENGTH_SHORT).show();
      }

      @Override
      public void onException(SAException exception) {
        handleError(exception);
      }
    });
  }

  //点击倒计时
  private synchronized void scheduleCountdown() {
    // The single task is created on first use and reused. Removing it before posting keeps at most
    // one run pending, so a repeated code request restarts the timing instead of doubling the tick
    // rate.
    if (null == countdownTask) {
      countdownTask = new CountdownTask();
    }
    handler.removeCallbacks(countdownTask);
    handler.postDelayed(countdownTask, 1 * 1000L);
  }

  private class CountdownTask implements Runnable {
    @Override
    public void run() {
      // While the count is positive, the next tick is queued before the label changes. At 0 the
      // label and enabled state are restored and no tick is queued. At -1 nothing changes at all.
      if (countdown > 0) {
        scheduleCountdown();
        mGetVeriBtn.setText(countdown + getString(R.string.second));
      } else {
        if (-1 != countdown) {
          mGetVeriBtn.setText(getString(R.string.get_verification));
          mGetVeriBtn.setEnabled(true);
        }
      }
      // The decrement follows every run, so the value shown is one more than what remains; the run
      // that sees 0 leaves -1, which ends the chain.
      --countdown;
    }
  }
}
