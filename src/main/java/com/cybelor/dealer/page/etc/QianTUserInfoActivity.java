/*
 * Collects a customer's details as either a person or an organisation and checks them. It asks the
 * server whether that customer already exists, then opens QianTConfirmActivity with the filled
 * QianTUserInfo. The three wheel pickers set userType and the numeric id-type codes; the next
 * button reads them back. Pressing next checks the active form's fields in order and stops at the
 * first failure with a toast. When every check passes, queryUser posts the key fields, and its
 * callback sets the operation flag before the confirmation screen starts.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.entity.QTUserInfo;
import com.cybelor.dealer.entity.QianTUserInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QianTUserInfoActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.layout_user)
    View mUserSelLayout;
    @BindView(R.id.user)
    TextView mUserView;

    @BindView(R.id.layout_card_type)
    View mCardTypeLayout;
    @BindView(R.id.card_type)
    TextView mCardTypeView;
    @BindView(R.id.layout_comp_card_type)
    View mCompCardTypeLayout;
    @BindView(R.id.comp_card_type)
    TextView mCompCardTypeView;
    @BindView(R.id.layout_comp_agent_card_type)
    View mCompAgentCardTypeLayout;
    @BindView(R.id.comp_agent_card_type)
    TextView mCompAgentCardTypeView;

    @BindView(R.id.edit_username_layout)
    View mUserNameLayout;
    @BindView(R.id.edit_username)
    ClearEditText mEditUserName;
    @BindView(R.id.person_phone_layout)
    View mPersPhoneLayout;
    @BindView(R.id.edit_phone)
    ClearEditText mEditPhone;
    @BindView(R.id.person_addr_layout)
    View mPersAddrLayout;
    @BindView(R.id.edit_user_addr)
    ClearEditText mEditUserAddr;
    @BindView(R.id.edit_comp_name)
    ClearEditText mEditCompName;
    @BindView(R.id.edit_comp_card_no)
    ClearEditText mEditCompCardNO;
    @BindView(R.id.edit_comp_department)
    ClearEditText mEditCompDepart;
    @BindView(R.id.edit_comp_agent_name)
    ClearEditText mEditCompAgentName;
    @BindView(R.id.edit_comp_agent_card_no)
    ClearEditText mEditCompAgentCardNo;
    @BindView(R.id.edit_comp_phone)
    ClearEditText mEditCompPhone;
    @BindView(R.id.edit_comp_addr)
    ClearEditText mEditCompAddr;

    @BindView(R.id.edit_card_no)
    ClearEditText mEditCardNo;
    @BindView(R.id.next)
    Button mNext;
    @BindView(R.id.person_layout)
    LinearLayout mPersonLayout;
    @BindView(R.id.company_layout)
    LinearLayout mCompanyLayout;


    /**
     * personType and companyType are the codes stored in userInfo.userType. showUserTypePicker
     * derives userType as wheel position + 1, so these values must stay 1 and 2 and match the
     * order of the picker's items.
     */
    private int personType = 1;
    private int companyType = 2;
    /**
     * The screen starts in person mode until the user-type picker is confirmed.
     */
    private int userType = personType;
    private int defaultType = -1;

    /**
     * The three id-type fields stay 0 until their picker is confirmed, and onClick treats 0 as not
     * chosen. Confirmed values are three-digit codes built from a prefix, a "0" and the wheel
     * position + 1, e.g. 103 or 202.
     */
    private int personIdType;//个人的证件类型
    private int compIdType;//单位的证件类型
    private int agentIdType;//经办人的证件类型

    /**
     * One instance is refilled in place on every press of next and handed on to the confirmation
     * screen. Fields that the current branch does not assign keep whatever an earlier press
     * stored.
     */
    private QianTUserInfo userInfo = new QianTUserInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiant_user_info);
        // Binding must follow setContentView so the generated binding can find the views. The
        // listener calls below need the bound fields to be non-null.
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);
        mUserSelLayout.setOnClickListener(this);
        mCardTypeLayout.setOnClickListener(this);
        mCompCardTypeLayout.setOnClickListener(this);
        mCompAgentCardTypeLayout.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void onTitleItemClick(int id) {
        // Only title item 0 closes the screen; other ids are ignored.
        if (id == 0) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // userType is copied before branching, so the request and the confirmation screen
                // carry whichever form was active.
                userInfo.userType = userType;

                if (userType == personType) {
                    userInfo.name = mEditUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.name)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A zero code means the card-type picker was never confirmed for the person
                    // form.
                    if (personIdType == 0) {
                        Toast.makeText(QianTUserInfoActivity.this, "请选择证件类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.idType = personIdType;

                    userInfo.idNum = mEditCardNo.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.idNum)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入正确的证件号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.tel = mEditPhone.getText().toString().trim();
                    // Phone format is judged entirely by CommonUtils.isValidPhone; any failure
                    // stops submission here.
                    if (!CommonUtils.isValidPhone(userInfo.tel)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入正确的用户手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.address = mEditUserAddr.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.address)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入用户联系地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (userType == companyType) {
                    // The company branch runs the same checks in order: name, card type, card
                    // number, department, agent name, agent card type, agent number and phone.
                    userInfo.name = mEditCompName.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.name)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入单位名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (compIdType == 0) {
                        Toast.makeText(QianTUserInfoActivity.this, "请选择证件类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.idType = compIdType;

                    userInfo.idNum = mEditCompCardNO.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.idNum)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入单位证件号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.department = mEditCompDepart.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.department)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入部门/分支机构名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.agentName = mEditCompAgentName.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.agentName)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入经办人姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (agentIdType == 0) {
                        Toast.makeText(QianTUserInfoActivity.this, "请选择经办人证件类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The agent's type is stored as a String, whereas idType holds an int.
                    userInfo.agentIdType = String.valueOf(agentIdType);

                    userInfo.agentIdNum = mEditCompAgentCardNo.getText().toString().trim();
                    if (TextUtils.isEmpty(userInfo.agentIdNum)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入经办人证件号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.tel = mEditCompPhone.getText().toString().trim();
                    if (!CommonUtils.isValidPhone(userInfo.tel)) {
                        Toast.makeText(QianTUserInfoActivity.this, "请输入正确的经办人电话号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty company address is accepted; only the person branch requires an
                    // address.
                    userInfo.address = mEditCompAddr.getText().toString().trim();
                }

                // Reached only after every check in the active branch has passed. The server
                // lookup decides which operation the confirmation screen receives.
                queryUser();
                break;
            case R.id.layout_user:
                showUserTypePicker(v);
                break;
            // Both card-type rows open the same picker. Which list it shows depends on userType,
            // not on which row was tapped.
            case R.id.layout_card_type:
            case R.id.layout_comp_card_type:
                showCardTypePicker(v);
                break;
            case R.id.layout_comp_agent_card_type:
                showAgentCardTypePicker(v);
                break;
        }
    }

    //    选择用户类型
    private void showUserTypePicker(final View view) {
        // Item order matters: index 0 becomes type 1 (person) and index 1 becomes type 2
        // (company).
        final List<String> items = new ArrayList<String>();
        items.add("个人");
        items.add("单位");
        final WheelActionSheet mSheet = new WheelActionSheet(this).buildDialog(view)
                .setColumnCount(1).setLeftData(items).setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // The wheel always opens on the first item, whatever was chosen before.
        mSheet.getLeftPicker().setSelectedItemPosition(0);
        mSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                int currentType = mSheet.getLeftPicker().getCurrentItemPosition();
                // Position 0 gives userType 1 and position 1 gives 2. mUserView shows the chosen
                // label.
                userType = currentType + 1;
                mUserView.setText(items.get(currentType));

                // Only one of the two forms is visible at a time. The default branch is reachable
                // only if more items are added to the list.
                switch (userType) {
                    case 1:
                        mCompanyLayout.setVisibility(View.GONE);
                        mPersonLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mPersonLayout.setVisibility(View.GONE);
                        mCompanyLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mPersonLayout.setVisibility(View.GONE);
                        mCompanyLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        mSheet.show();
    }


    //    选择证件类型
    private void showCardTypePicker(final View view) {
        final List<String> items = new ArrayList<String>();
        // The person list is used when userType is 1; any other type gets the organisation
        // document list.
        if (userType == personType) {
            items.add("身份证（含临时身份证）");
            items.add("护照（限外籍人士）");
            items.add("港澳居民来往内地通行证");
            items.add("台湾居民来往大陆通行证");
            items.add("军官证");
            items.add("武警警察身份证");
        } else {
            items.add("统一社会信用代码证书");
            items.add("组织机构代码证");
            items.add("营业执照");
            items.add("事业单位法人证书");
            items.add("社会团体法人登记证书");
            items.add("律师事务所执业许可证");
        }

        final WheelActionSheet mSheet = new WheelActionSheet(this).buildDialog(view)
                .setColumnCount(1).setLeftData(items).setCancelable(false)
                .setCanceledOnTouchOutside(true);
        mSheet.getLeftPicker().setSelectedItemPosition(0);
        mSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                int currentType = mSheet.getLeftPicker().getCurrentItemPosition();
                if (userType == personType) {
                    // The code is built by string concatenation. For example, the passport at
                    // position 1 gives "1"+"0"+"2" = 102, and the business licence in company mode
                    // gives 203. Codes stay three digits only while a list has at most nine items.
                    personIdType = Integer.valueOf(personType + "0" + String.valueOf(currentType + 1));
                    mCardTypeView.setText(items.get(currentType));
                } else {
                    compIdType = Integer.valueOf(companyType + "0" + String.valueOf(currentType + 1));
                    mCompCardTypeView.setText(items.get(currentType));
                }
            }
        });
        mSheet.show();
    }

    //    选择经办人证件类型
    private void showAgentCardTypePicker(final View view) {
        final List<String> items = new ArrayList<String>();
        items.add("身份证（含临时身份证）");
        items.add("护照（限外籍人士）");
        items.add("港澳居民来往内地通行证");
        items.add("台湾居民来往大陆通行证");
        items.add("军官证");
        items.add("武警警察身份证");

        final WheelActionSheet mSheet = new WheelActionSheet(this).buildDialog(view)
                .setColumnCount(1).setLeftData(items).setCancelable(false)
                .setCanceledOnTouchOutside(true);
        mSheet.getLeftPicker().setSelectedItemPosition(0);
        mSheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                int currentType = mSheet.getLeftPicker().getCurrentItemPosition();
                // Agent codes use the same "10" prefix as person documents, so the same six labels
                // map to 101–106 here as well.
                agentIdType = Integer.valueOf("10" + String.valueOf(currentType + 1));
                mCompAgentCardTypeView.setText(items.get(currentType));
            }
        });
        mSheet.show();
    }

    //    检查用户是否存在
    private void queryUser() {
        // The lookup body carries only idType, idNum and name from the validated userInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("idType", userInfo.idType);
            json.put("idNum", userInfo.idNum);
            json.put("name", userInfo.name);
        } catch (JSONException e) {
            // If a put fails, the trace is printed and the request is still sent with whatever
            // keys were added.
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.postJson(ApiUrls.ocEtcQtUserQueryUrl, json, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The response's "User" object is parsed into QTUserInfo. A non-empty muserId
                // marks an existing customer and sets operation 2; a missing result or an empty id
                // sets 1.
                QTUserInfo result = JsonParser.parseObject(QTUserInfo.class, JsonHelper.getJsonObject((JSONObject) object, "User"));
                if (null != result && !TextUtils.isEmpty(result.muserId)) {
                    userInfo.operation = 2;

                } else {
                    userInfo.operation = 1;
                }

                // userInfo travels as a Serializable under the key "UserInfo", so the receiving
                // screen must read that same key.
                Intent intent = new Intent(QianTUserInfoActivity.this, QianTConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserInfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                // Failures are passed to handleError and no navigation happens, so the user stays
                // on this form.
                handleError(e);
            }
        });

    }

}
