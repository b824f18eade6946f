/*
 * Collects a sub-user's name, phone and initial password, optionally filled from a picked contact,
 * plus permission modules chosen on PermissionSettingActivity, and posts them to create the
 * account. The module choice goes out and comes back under "seleced_mod_info" with request code
 * 23001, and the contact pick uses 23002 once the contacts permission is granted. Chosen module
 * pids are kept apart from the module objects for the request body.
 */
package com.cybelor.dealer.page.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.ContactUtils;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UserCreateActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.name_edit)
	ClearEditText mNameEdit;
	@BindView(R.id.phone_edit)
	ClearEditText mPhoneEdit;
	@BindView(R.id.pw_edit)
	ClearEditText mPwEdit;
	@BindView(R.id.permis_text_view)
	Button mPermisView;
	/**
	 * Pids sent as ModPids; stays empty, so an empty array is sent, until a permission result
	 * arrives.
	 */
	private List<String> selectedModPids = new ArrayList<>();
	/**
	 * Full chosen modules, passed back into the permission screen for preselection; null before
	 * the first choice.
	 */
	private ArrayList<ModInfo> selectedMods;
	private RxPermissions rxPermissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_create);
		ButterKnife.bind(this);
		rxPermissions = new RxPermissions(this);
		commonTitle.setOnTitleClickListener(this);

	}

	@Override
	public void onTitleItemClick(int place) {
		// Place 0 closes the screen; any other title item validates the form and then submits.
		if (place == 0) {
			finish();
		} else {
			if (TextUtils.isEmpty(mNameEdit.getText().toString())) {
				Toast.makeText(this, "请输入用户姓名", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!CommonUtils.isValidPhone(mPhoneEdit.getText().toString().trim())) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}


			// Checks length only: "12345" is rejected and "123456" passes.
			if (mPwEdit.getText().length() < 6) {
				Toast.makeText(this, "请设置初始密码，至少6位", Toast.LENGTH_SHORT).show();
				return;
			}
			submitNewUser();
		}
	}

	private void submitNewUser() {
		JSONObject params = new JSONObject();
		try {
			// The phone number serves as the account's UserName.
			params.put("UserName", mPhoneEdit.getText().toString());
			params.put("Password", mPwEdit.getText().toString());
			params.put("CustomerName", mNameEdit.getText().toString());
			params.put("ModPids", JsonParser.toJsonArray(selectedModPids));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		new HttpUtils().postJson(ApiUrls.createSubUserUrl, params, new HttpUtils.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				Toast.makeText(UserCreateActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
				// On success the screen closes; failures go to the base activity's error handler.
				finish();
			}

			@Override
			public void onException(SAException exception) {
				handleError(exception);
			}
		});

	}

	public void clickPermisView(View view) {
		Intent intent = new Intent(this, PermissionSettingActivity.class);
		Bundle bundle = new Bundle();
		// On the first open this is null, so the permission screen starts with nothing selected.
		bundle.putSerializable("seleced_mod_info", selectedMods);
		intent.putExtras(bundle);
		startActivityForResult(intent, 23001);


	}

	public void clickContact(View view) {
		rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean granted) {
				handlePermission(granted);
			}


			public void handlePermission(Boolean granted) {
				// ACTION_PICK on contacts returns the chosen contact's URI in the result data,
				// which is handled under 23002.
				if (granted) {
					Intent intent = new Intent(
							Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 23002);
				} else {
					CustomDialogs.showAlertDialog(UserCreateActivity.this, 1, "", "读取联系人权限被关闭，请开启权限后重试", null);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 23001:
				if (data == null) {
					return;
				}

				selectedMods = (ArrayList<ModInfo>) data.getSerializableExtra("seleced_mod_info");
				String modText = "";
				// Cleared first so the pids always match the latest returned list.
				selectedModPids.clear();

				// Builds a label with commas only between names; modules A, B and C give "A,B,C".
				for (int i = 0; i < selectedMods.size(); i++) {
					ModInfo modInfo = selectedMods.get(i);
					selectedModPids.add(modInfo.mPid);
					modText += modInfo.mModName;
					if (i < selectedMods.size() - 1) {
						modText += ",";
					}
				}

				mPermisView.setText(modText);

				break;
			case 23002://联系人
				if (data == null) {
					return;
				}
				// Index 0 holds the contact's name and index 1 the phone number.
				String[] contact = ContactUtils.getContactNameAndPhone(UserCreateActivity.this, data.getData());
				//填入姓名和号码
				mNameEdit.setText(contact[0]);
				// Spaces are stripped from the number, so "1 23 45" becomes "12345".
				String tel = contact[1].replace(" ", "");
				mPhoneEdit.setText(tel);

				break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
}
