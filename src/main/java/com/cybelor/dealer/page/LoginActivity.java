/*
 * Login screen: it prefills the last login name, runs a quiet update check on open, validates the
 * entered name and password, and posts them to the login API. On success it stores the returned
 * user, caches the credentials and login name, picks the next screen from the account kind and
 * check status, and closes itself; failures go to handleError. Other buttons open registration,
 * password recovery, or the product list in trial mode.
 */
package com.cybelor.dealer.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CacheUserLoginInfo;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.entity.VersionInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.page.home.HomeActivity;
import com.cybelor.dealer.page.purchase.ProductListActivity;
import com.cybelor.dealer.page.register.ForgotPasswordActivity;
import com.cybelor.dealer.page.register.RegCompanyInfoActivity;
import com.cybelor.dealer.page.register.RegisterActivity;
import com.cybelor.dealer.session.CacheUserPreferences;
import com.cybelor.dealer.session.CommonPreferences;
import com.cybelor.dealer.update.AppUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Preferences must be initialised before the saved login name is read on the next line.
        CommonPreferences.init(this);

        mUsernameView.setText(CommonPreferences.getLoginName());
        EventBus.getDefault().post("close");
        // Passing false keeps the check quiet when there is no update; only a check the user asked
        // for shows the no-update toast.
        checkVersion(false);
    }

    /**
     * 登录验证
     */
    private void submitLogin() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body has two fields, UserName and Password, filled from the two text
            // fields.
            jsonObject.put("UserName", mUsernameView.getText());
            jsonObject.put("Password", mPwView.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(ApiUrls.loginUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserInfo userInfo = JsonParser.parseObject(UserInfo.class, (JSONObject) data);
                DealerApplicationLike.getUserManager().setUserInfo(userInfo);
                // CacheUserPreferences is initialised right before the credentials are saved
                // through it.
                CacheUserPreferences.init(LoginActivity.this);
                CacheUserPreferences.saveCacheUserLoginInfo(new CacheUserLoginInfo(mUsernameView.getText().toString(), mPwView.getText().toString()));
                CommonPreferences.setLoginName(mUsernameView.getText().toString());
                // Main accounts are routed by mCheckStatus. 0 opens RegCompanyInfoActivity with
                // the Pid; 1 and 3 open it with UI_FLAG 2 plus the status and message; 2 opens
                // HomeActivity; any other value opens ProductListActivity with key_type 1. For
                // example, status 3 with message m sends check_status 3 and check_msg m.
                if (userInfo.mIsMainUser) { // 主账号按审核状态跳转
                    switch (userInfo.mCheckStatus) {
                        case 0:
                            Intent intent = new Intent(LoginActivity.this, RegCompanyInfoActivity.class);
                            intent.putExtra("Pid", userInfo.mPid);
                            startActivity(intent);
                            break;
                        case 1:
                        case 3: {
                            Intent intent2 = new Intent(LoginActivity.this, RegCompanyInfoActivity.class);
                            intent2.putExtra("UI_FLAG", 2);
                            intent2.putExtra("check_status", userInfo.mCheckStatus);
                            intent2.putExtra("check_msg", userInfo.mCheckMsg);
                            startActivity(intent2);
                        }
                        break;
                        case 2:
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            break;
                        default:
                            Intent intent1 = new Intent(LoginActivity.this, ProductListActivity.class);
                            intent1.putExtra("key_type", 1);
                            startActivity(intent1);
                            break;
                    }
                } else { // 子账号跳转到首页
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                // Every success branch closes the login screen after starting the next one.
                LoginActivity.this.finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });

    }

    private void checkVersion(final boolean isUserClick) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the numeric version code, not the version name.
            jsonObject.put("VersionNumber", AppUtils.getVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils(false).postJson(ApiUrls.checkVersionUrl, jsonObject, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                VersionInfo version = JsonParser.parseObject(VersionInfo.class, (JSONObject) data);
                // A false return from AppUtils.show is read as no update to offer, and the toast
                // then appears only for a check the user asked for.
                if (!AppUtils.show(LoginActivity.this, version) && isUserClick) {
                    Toast.makeText(LoginActivity.this, getString(R.string.main_no_update), Toast.LENGTH_SHORT).show();
                }
            }

            // Both failure hooks are empty, so a failed version check does nothing on this screen.
            @Override
            public void onException(SAException e) {

            }

            @Override
            public void showError(String error) {
            }
        });
    }

    @BindView(R.id.user_edit)
    ClearEditText mUsernameView;
    @BindView(R.id.pw_edit)
    ClearEditText mPwView;

    public void clickLogin(View v) {
        // The user name is checked before the password, so with both empty only the user name
        // prompt shows; the request goes out only when both fields are non-empty.
        if (TextUtils.isEmpty(mUsernameView.getText())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPwView.getText())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        submitLogin();
    }

    /**
     * 跳转注册页面
     */
    public void clickRegister(View view) {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }

    /**
     * 找回密码
     */
    public void clickGetPw(View v) {
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
    }

    /**
     * 先试用
     */
    public void clickTry(View v) {
        // Opens the same product list, with key_type 1, that main accounts with an unlisted check
        // status reach after login.
        Intent intent = new Intent(LoginActivity.this, ProductListActivity.class);
        intent.putExtra("key_type", 1);
        startActivity(intent);
    }
}
