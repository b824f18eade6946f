/*
 * Edits one sub-user passed in under "User_Info": name, phone, enabled state and module
 * permissions. onCreate fills the form and requests the user's current modules, and saving stays
 * blocked until modsReady is set, either by that load or by a result from the permission screen.
 * refreshPermissionText rebuilds modPids from selectedMods, and save sends those pids. The forbid
 * checkbox and delete each post at once, apart from save.
 */
package com.cybelor.dealer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.CatModInfo;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener,
        CommonTitle.OnTitleClickListener {
    @BindView(R.id.login_name)
    TextView mLoginNameView;
    @BindView(R.id.name_edit)
    ClearEditText mNameEdit;
    @BindView(R.id.phone_edit)
    ClearEditText mPhoneEdit;
    @BindView(R.id.forbid_checkbox)
    CheckBox mForbidCheckbox;
    @BindView(R.id.permis_text_view)
    Button mPermisView;
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    /**
     * Read from the intent in onCreate and dereferenced right away, so the extra must be present.
     */
    private UserInfo userInfo;
    /**
     * Current module selection; the permission screen's result replaces it wholesale.
     */
    private ArrayList<ModInfo> selectedMods;
    /**
     * Derived from selectedMods only in refreshPermissionText, and sent by saveUserChanges.
     */
    private List<String> modPids = new ArrayList<>();
    /**
     * True once the modules are known, either from loadPermissions or from a permission screen
     * result.
     */
    private boolean modsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedMods = new ArrayList<ModInfo>();
        setContentView(R.layout.activity_user_modify);

        ButterKnife.bind(this);
        userInfo = (UserInfo) getIntent().getSerializableExtra(
                "User_Info");
        mLoginNameView.setText(userInfo.mUserName);
        mNameEdit.setText(userInfo.mCustomerName);
        mPhoneEdit.setText(userInfo.mPhone);
        // The checkbox means forbidden, so it is the inverse of mIsEnable. It is set before the
        // listener is attached, so the initial fill sends no enable request.
        mForbidCheckbox.setChecked(!userInfo.mIsEnable);
        commonTitle.setOnTitleClickListener(this);
        mForbidCheckbox.setOnCheckedChangeListener(this);
        loadPermissions(userInfo.mPid);
    }

    @Override
    public void onTitleItemClick(int pos) {
        if (pos == 0) {
            finish();
        } else {

            // Name and phone must both be non-empty; either failure shows a toast and returns
            // before any request.
            if (TextUtils.isEmpty(mNameEdit.getText())) {
                Toast.makeText(this, "请输入用户姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(mPhoneEdit.getText())) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }

            saveUserChanges();
        }
    }

    private void saveUserChanges() {
        // Without the loaded modules, modPids would still be empty and the save would send an
        // empty ModPids array.
        if (!modsReady) {
            Toast.makeText(this, "权限信息未加载，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("UserPid", userInfo.mPid);
            params.put("CustomerName", mNameEdit.getText().toString());
            params.put("Phone", mPhoneEdit.getText().toString());
            // Sends the pids built in refreshPermissionText, not selectedMods itself.
            params.put("ModPids", JsonParser.toJsonArray(modPids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.postJson(ApiUrls.updateSubUserUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(UserModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Checked means forbidden, so ticking the box posts Enable=false and clearing it posts
        // Enable=true.
        setUserEnabled(!isChecked);
    }

    private void setUserEnabled(boolean enabled) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserPid", userInfo.mPid);
            params.put("Enable", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.postJson(ApiUrls.enableUserUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    public void clickDelUser(View view) {
        JSONObject params = new JSONObject();
        try {
            // The delete request carries only the user's pid.
            params.put("UserPid", userInfo.mPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.postJson(ApiUrls.deleteUserUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }

    public void clickPermisView(View view) {
        Intent intent = new Intent(this, PermissionSettingActivity.class);
        Bundle bundle = new Bundle();
        // The same key reads the selection back in onActivityResult, and the two must stay equal.
        bundle.putSerializable("seleced_mod_info", selectedMods);
        intent.putExtras(bundle);
        // 23001 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 23001);
    }

    private void loadPermissions(String pid) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserPid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils helper = new HttpUtils(true);
        helper.postJson(ApiUrls.userModInfoUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public Object parseData(Object result) {
                List<CatModInfo> modInfos = JsonParser.parseList(CatModInfo.class, "ModInfos", result);
                if (modInfos == null) {
                    return null;
                }
                List<ModInfo> allModInfo = new ArrayList<ModInfo>();
                for (int i = 0; i < modInfos.size(); i++) {
                    CatModInfo catModInfo = modInfos.get(i);
                    for (int j = 0; j < catModInfo.mModInfos.size(); j++) {
                        allModInfo.add(catModInfo.mModInfos.get(j));
                    }
                }
                return allModInfo;
            }

            @Override
            public void onSuccess(Object result) {
                selectedMods.clear();
                List<ModInfo> modInfos = (List<ModInfo>) result;
                selectedMods.addAll(modInfos);
                // Only now may saveUserChanges send modPids, which the next call fills.
                modsReady = true;
                refreshPermissionText();
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }

            @Override
            public void showError(String msg) {
                super.showError(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 23001) {
            // With no returned data, the current selection and modsReady stay as they were.
            if (data == null) {
                return;
            }
            // Replaces the list reference rather than its contents; later reads use the returned
            // list.
            selectedMods = (ArrayList<ModInfo>) data.getSerializableExtra("seleced_mod_info");
            modsReady = true;
            refreshPermissionText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPermissionText() {
        // Modules named A, B and C give "A,B,C"; a comma comes only before the last index, so
        // there is none trailing, and an empty selection gives empty text. modPids is rebuilt in
        // the same pass.
        String permissionStr = "";
        modPids.clear();
        for (int i = 0; i < selectedMods.size(); i++) {
            ModInfo info = selectedMods.get(i);
            modPids.add(info.mPid);
            permissionStr += info.mModName;
            if (i < selectedMods.size() - 1) {
                permissionStr += ",";
            }
        }
        mPermisView.setText(permissionStr);
    }

}
