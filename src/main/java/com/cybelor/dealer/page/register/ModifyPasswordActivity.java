/*
 * Changes either the login password or the pay password, chosen by the "intent_key" extra read in
 * onCreate. "pay" retitles the screen and routes to submitPayPasswordChange, and "login" routes to
 * submitLoginPasswordChange. onClick trims and validates the three fields and shows an alert
 * dialog for the first problem it finds. A successful login-password change runs logout, which
 * clears the stored session and opens LoginActivity. A pay-password change only shows a toast and
 * closes.
 */
package com.cybelor.dealer.page.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    /**
     * Trimmed field values are captured by onClick and read by the submit methods, which therefore
     * depend on onClick having filled them first.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private ClearEditText oldPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText confirmPasswordEdit;
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        Intent intent = this.getIntent();
        // Callers must pass a non-null extra, because mode.equals is called on it directly here
        // and in onClick.
        mode = intent.getStringExtra("intent_key");
        CommonTitle title = (CommonTitle) this.findViewById(R.id.setting_password_title);
        title.setOnTitleClickListener(this);
        if (mode.equals("pay")) {
            title.setTitleText("修改支付密码");
        }
        // Only the OK button uses this activity as its click listener, so onClick does not check
        // v.
        findViewById(R.id.setting_password_ok_btn).setOnClickListener(this);
        oldPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_current_edit);
        newPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_new_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.setting_password_confirm_edit);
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

    @Override
    public void onClick(View v) {
        // 0 means no error. Android resource ids are never 0, so any other value is a real string
        // id.
        int errorResId = 0;
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            errorResId = R.string.input_old_password_empty;
        } else if (newPassword.length() < 6) {
            errorResId = R.string.input_password_rule_tips2;
        } else if (!newPassword.equals(confirmPassword)) {
            errorResId = R.string.forgot_modifypwd_err_confirm;
        }
        if (0 == errorResId) {
            // A mode other than login or pay passes validation but sends nothing.
            if (mode.equals("login")) {
                submitLoginPasswordChange();
            } else if (mode.equals("pay")) {
                submitPayPasswordChange();
            }
        } else {
            CustomDialogs.showAlertDialog(this, 3,
                    "", getResources().getString(errorResId), null);
        }
    }

    /**
     * Sends the old and new login password. Success goes straight to logout.
     */
    private void submitLoginPasswordChange() {
        JSONObject params = new JSONObject();
        try {
            params.put("OldPwd", oldPassword);
            params.put("NewPwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.modifyPasswordUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                logout();
            }

            @Override
            public void onException(SAException exception) {
                ModifyPasswordActivity.this.handleError(exception);
            }
        });
    }

    /**
     * Same body as the login change, but sent to the pay endpoint. Success only shows a toast and
     * closes, so the session stays.
     */
    private void submitPayPasswordChange() {
        JSONObject params = new JSONObject();
        try {
            params.put("OldPwd", oldPassword);
            params.put("NewPwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.modifyPayPwdUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(ModifyPasswordActivity.this, "成功修改支付密码", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onException(SAException exception) {
                ModifyPasswordActivity.this.handleError(exception);
            }
        });
    }

    private void logout() {
        // The server logout is not awaited: the local cleanup and navigation below run right away.
        // All three callbacks ignore the result and any error.
        new HttpUtils(false).postJson(ApiUrls.logoutUrl, (JSONObject) null,
                new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void showError(String msg) {
            }

            @Override
            public void onException(SAException exception) {
            }
        });

        // 重置内存中的用户信息
        DealerApplicationLike.getUserManager().setUserInfo(new UserInfo());
        // 清除本地用户信息
        UserInfoPreferences.init(ModifyPasswordActivity.this);
        UserInfoPreferences.clearUserInfo();
        // 跳转到登录界面
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Also closes this screen in case no LoginActivity was below it.
        finish();
    }
}
