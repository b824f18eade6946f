/*
 * Edits a consignee's name, phone and detail address, and returns the result as a serializable
 * AddressInfo. The fields may be pre-filled from an AddressInfo passed under "intent_key", and the
 * result goes back under the same key. The contact icon requests READ_CONTACTS through
 * RxPermissions and, when it is granted, opens the contacts picker. onActivityResult then copies
 * the picked contact's name and phone into the fields. Title item 1 checks name, phone and address
 * in that order and stops with a toast at the first failure. Only after all three pass does it
 * write the trimmed values into the object and finish with RESULT_OK.
 */
package com.cybelor.dealer.page.address;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.AddressInfo;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.ContactUtils;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.CommonTitle.OnTitleClickListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 编辑地址
 */
public class EditAddrActivity extends BaseActivity implements
        OnClickListener, OnTitleClickListener {

    /**
     * These fields are null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.contact_view)
    ImageView mContactView;
    @BindView(R.id.name_edit)
    ClearEditText mNameEdit;
    @BindView(R.id.phone_edit)
    ClearEditText mPhoneEdit;
    @BindView(R.id.detail_addr)
    ClearEditText mAddrEdit;
    private AddressInfo addressInfo;
    private RxPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        ButterKnife.bind(this);
        permissions = new RxPermissions(this);
        commonTitle.setOnTitleClickListener(this);
        mContactView.setOnClickListener(this);
        Intent intent = getIntent();
        // Without extras addressInfo stays null; saving then creates a fresh object instead of
        // updating one.
        if (intent != null && intent.getExtras() != null) {
            addressInfo = (AddressInfo) intent.getExtras().get(
                    "intent_key");
        }
        if (addressInfo != null) {
            mNameEdit.setText(addressInfo.mConsigneeName);
            mPhoneEdit.setText(addressInfo.mPhone);
            mAddrEdit.setText(addressInfo.mDetailAddress);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_view:
                // The raw Action1 delivers the emitted grant flag as Object, so it is cast to
                // Boolean before use.
                permissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onPermissionResult((Boolean) o);

                    }

                    public void onPermissionResult(Boolean granted) {

                        if (granted) {
                            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // 23002 is the request code that onActivityResult matches to recognise
                            // the contact pick.
                            startActivityForResult(i, 23002);
                        } else {
                            // 未获得权限
                            CustomDialogs.showAlertDialog(EditAddrActivity.this,
                                    1, "", "读取联系人权限被关闭，请开启权限后重试", null);
                        }
                    }
                });
                break;
            default:
                break;


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 23002) {
            // Only a missing intent is filtered here; resultCode is not examined.
            if (intent == null) {
                return;
            }

            // res[0] is used as the name and res[1] as the phone; spaces are stripped, so "138
            // 0000 0000" becomes "13800000000".
            String[] res = ContactUtils.getContactInfo(this, intent.getData());
            String phone = res[1].replace(" ", "");
            mPhoneEdit.setText(phone);
            mNameEdit.setText(res[0]);
        }
    }


    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        } else if (position == 1) {
            // Each check trims first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(mNameEdit.getText().toString().trim())) {
                Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!CommonUtils.isValidPhone(mPhoneEdit.getText().toString().trim())) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(mAddrEdit.getText().toString().trim())) {
                Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                return;
            }

            // When no address was passed in, a new AddressInfo is created so the result always
            // carries an object.
            if (null == addressInfo) {
                addressInfo = new AddressInfo();
            }

            // The same trimmed values that passed validation are stored, so the caller never
            // receives surrounding whitespace.
            addressInfo.mConsigneeName = mNameEdit.getText().toString().trim();
            addressInfo.mPhone = mPhoneEdit.getText().toString().trim();
            addressInfo.mDetailAddress = mAddrEdit.getText().toString().trim();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Uses the same "intent_key" as the incoming extra, so the caller reads the edited
            // object back under that key.
            bundle.putSerializable("intent_key", addressInfo);
            intent.putExtras(bundle);

            setResult(BaseActivity.RESULT_OK, intent);
            finish();
        }
    }
}
