/*
 * Collects a customer's details for a new account through one of two forms, individual (个人) or
 * organisation (单位), and checks them when the Next button is pressed. If every required field is
 * filled, it passes the filled PersonalInfo or CompanyInfo to OCUserImgActivity. The prefix from
 * EtcCardReader decides which optional rows are visible. Separately, that reader's isCardNoEmpty
 * and isCardNoUnset checks decide which extra fields Next requires. Four wheel pickers write a
 * chosen list index into shared int fields that onClick reads later, where -1 means nothing was
 * chosen. The info objects are filled step by step across presses and sent whole.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CompanyInfo;
import com.cybelor.dealer.entity.PersonalInfo;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both its own rows and the title bar; onCreate registers this instance as the listener
 * for each.
 */
public class OCUserInfoActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    /**
     * Tapping this row opens the individual/organisation picker.
     */
    @BindView(R.id.layout_user)
    View mUserSelLayout;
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
    @BindView(R.id.person_postcode_layout)
    View mPersPostcodeLayout;
    @BindView(R.id.edit_person_postcode)
    ClearEditText mEditUserPostcode;
    @BindView(R.id.person_fixedtel_layout)
    View mPersFixedTelLayout;
    @BindView(R.id.edit_user_fixedtel)
    ClearEditText mEditUserFixedTel;
    @BindView(R.id.edit_comp_name)
    ClearEditText mEditCompName;
    @BindView(R.id.edit_comp_phone)
    ClearEditText mEditCompPhone;
    @BindView(R.id.edit_comp_addr)
    ClearEditText mEditCompAddr;
    @BindView(R.id.edit_comp_contact)
    ClearEditText mEditCompConta;
    @BindView(R.id.comp_contact_layout)
    View mCompContaLayout;
    @BindView(R.id.comp_postcode_layout)
    View mCompPostcodeLayout;
    @BindView(R.id.edit_comp_postcode)
    ClearEditText mEditCompPostcode;
    @BindView(R.id.comp_fixedtel_layout)
    View mCompFixedTelLayout;
    @BindView(R.id.edit_comp_fixedtel)
    ClearEditText mEditCompFixedTel;
    /**
     * Tapping this row opens the sex picker.
     */
    @BindView(R.id.layout_user_sex)
    View mLayoutUserSex;
    @BindView(R.id.user)
    TextView mUserView;
    @BindView(R.id.user_sex)
    TextView mUserSex;
    /**
     * Pressing Next runs the checks for whichever form userType selects.
     */
    @BindView(R.id.next)
    Button mNext;
    @BindView(R.id.layout_person_grade)
    RelativeLayout mPersonGradeLayout;
    @BindView(R.id.person_grade)
    TextView mPersonGradeView;
    /**
     * Exactly one of this and mCompanyLayout is made visible when a user type is confirmed.
     */
    @BindView(R.id.person_layout)
    LinearLayout mPersonLayout;
    @BindView(R.id.company_layout)
    LinearLayout mCompanyLayout;
    @BindView(R.id.layout_comp_grade)
    RelativeLayout mCompGradeLayout;
    @BindView(R.id.comp_grade)
    TextView mCompGradeView;
    @BindView(R.id.layout_comp_type)
    RelativeLayout mCompTypeLayout;
    @BindView(R.id.comp_type)
    TextView mCompTypeView;

    /**
     * Kept for the whole activity life and refilled on each Next press, so values from an earlier
     * failed attempt stay stored until overwritten.
     */
    private PersonalInfo personalInfo = new PersonalInfo();
    private CompanyInfo companyInfo = new CompanyInfo();
    /**
     * sex, grade and companyType start at -1, which Next rejects until a picker sets them;
     * userType starts at 0, so the individual checks run unless the type picker changes it. A
     * value of -1 in userType makes Next do nothing.
     */
    private int sex = -1, userType = 0, grade = -1, companyType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before binding, because the binder searches this layout for
        // every id.
        setContentView(R.layout.activity_oc_user_info);
        ButterKnife.bind(this);
        commonTitle.setOnTitleClickListener(this);
        mUserSelLayout.setOnClickListener(this);
        mLayoutUserSex.setOnClickListener(this);
        mPersonGradeLayout.setOnClickListener(this);
        mCompGradeLayout.setOnClickListener(this);
        mCompTypeLayout.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // Run once at start, so rows match the card before any picker is used.
        showCardClassFields();
    }

    @Override
    public void onTitleItemClick(int id) {
        // Only id 0 closes the screen; every other id is ignored.
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    // Shows the fields required by the card class ("1501" or "5201")
    private void showCardClassFields() {
        // The prefix is copied into both info objects, so whichever form is sent carries it.
        String cardPrefix = EtcCardReader.getInstance(this).getCardPrefix();
        personalInfo.cardClassNo = cardPrefix;
        companyInfo.cardClassNo = cardPrefix;
        // "1501" hides grade and sex and shows postcode and fixed line; "5201" does the reverse.
        // Any other value leaves every row as the layout or an earlier call set it.
        if (TextUtils.equals(cardPrefix, "1501")){
            mPersonGradeLayout.setVisibility(View.GONE);
            mLayoutUserSex.setVisibility(View.GONE);
            mPersPostcodeLayout.setVisibility(View.VISIBLE);
            mPersFixedTelLayout.setVisibility(View.VISIBLE);

            mCompGradeLayout.setVisibility(View.GONE);
            mCompContaLayout.setVisibility(View.GONE);
            mCompPostcodeLayout.setVisibility(View.VISIBLE);
            mCompFixedTelLayout.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(EtcCardReader.getInstance(this).getCardPrefix(), "5201")){
            mPersonGradeLayout.setVisibility(View.VISIBLE);
            mLayoutUserSex.setVisibility(View.VISIBLE);
            mPersPostcodeLayout.setVisibility(View.GONE);
            mPersFixedTelLayout.setVisibility(View.GONE);

            mCompGradeLayout.setVisibility(View.VISIBLE);
            mCompContaLayout.setVisibility(View.VISIBLE);
            mCompPostcodeLayout.setVisibility(View.GONE);
            mCompFixedTelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id here must also have a click listener set in onCreate, or its case is never
        // reached.
        switch (v.getId()) {
            case R.id.next:
                // Checks run top to bottom and stop at the first failure with one short toast, so
                // the user sees one message per press.
                if (userType == 0) {
                    // Trimmed, so a name of only spaces becomes empty and is rejected.
                    personalInfo.name = mEditUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(personalInfo.name)) {
                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    personalInfo.tel = mEditPhone.getText().toString().trim();
                    // The phone is trimmed before CommonUtils.isValidPhone judges it.
                    if (!CommonUtils.isValidPhone(personalInfo.tel)) {
                        Toast.makeText(this, "请输入正确的用户手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    personalInfo.address = mEditUserAddr.getText().toString().trim();
                    if (TextUtils.isEmpty(personalInfo.address)) {
                        Toast.makeText(this, "请输入用户联系地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Which extra fields are required follows the card reader's state checks here,
                    // not the rows showCardClassFields showed. If neither state holds, only name, phone
                    // and address are required.
                    if (EtcCardReader.getInstance(this).isCardNoEmpty()){
                        if (sex == -1) {
                            Toast.makeText(this, "请选择用户性别", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (grade == -1) {
                            Toast.makeText(this, "请选择用户等级", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // grade is copied in only after the checks above it pass.
                        personalInfo.grade = grade;
                        if (sex == -1) {
                            Toast.makeText(this, "请选择用户性别", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        personalInfo.sex = sex;
                    }else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                        // The postcode text is stored in the email field and is not trimmed, so a
                        // value of only spaces passes isEmpty.
                        personalInfo.email = mEditUserPostcode.getText().toString();
                        if (TextUtils.isEmpty(personalInfo.email)) {
                            Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        personalInfo.fixedTel = mEditUserFixedTel.getText().toString();
                        if (TextUtils.isEmpty(personalInfo.fixedTel)) {
                            Toast.makeText(this, "请输入固定电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // OCUserImgActivity must read the same "UserType" and "PersonalInfo" keys.
                    // This screen is not finished here, so Back returns to the filled form.
                    Intent intent = new Intent(OCUserInfoActivity.this, OCUserImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("UserType", userType);
                    bundle.putSerializable("PersonalInfo", personalInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (userType == 1) {
                    // The organisation form mirrors the individual one: name, then phone, then
                    // address, each stopping at the first failure.
                    companyInfo.name = mEditCompName.getText().toString().trim();
                    if (TextUtils.isEmpty(companyInfo.name)) {
                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    companyInfo.tel = mEditCompPhone.getText().toString().trim();
                    if (!CommonUtils.isValidPhone(companyInfo.tel)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    companyInfo.address = mEditCompAddr.getText().toString().trim();
                    if (TextUtils.isEmpty(companyInfo.address)) {
                        Toast.makeText(this, "请输入用户联系地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A company type is required for every card state, and a fixed line whenever
                    // its row is shown, before the state-dependent checks.
                    if (companyType == -1) {
                        Toast.makeText(this, "请选择单位类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    companyInfo.companyType = companyType;

                    // The fixed line is read every time but required only while its row is
                    // visible. For example, with prefix "1501" the row shows, so an empty field
                    // stops here.
                    companyInfo.fixedTel = mEditCompFixedTel.getText().toString();
                    if (mCompFixedTelLayout.getVisibility() == View.VISIBLE
                            && TextUtils.isEmpty(companyInfo.fixedTel)) {
                        Toast.makeText(this, "请输入单位固定电话", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (EtcCardReader.getInstance(this).isCardNoEmpty()){
                        if (grade == -1) {
                            Toast.makeText(this, "请选择用户等级", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        companyInfo.grade = grade;
                        // The business contact is not trimmed, unlike name, phone and address.
                        companyInfo.businessContact = mEditCompConta.getText().toString();
                        if (TextUtils.isEmpty(companyInfo.businessContact)) {
                            Toast.makeText(this, "请输入业务联系人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if (EtcCardReader.getInstance(this).isCardNoUnset()) {
                        // As in the individual form, the postcode goes into the email field.
                        companyInfo.email = mEditCompPostcode.getText().toString();
                        if (TextUtils.isEmpty(companyInfo.email)) {
                            Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Uses "CompanyInfo" as the key in place of "PersonalInfo"; "UserType" 1 tells
                    // the receiver which one to read.
                    Intent intent = new Intent(OCUserInfoActivity.this, OCUserImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("UserType", userType);
                    bundle.putSerializable("CompanyInfo", companyInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_user:
                showUserTypePicker(v);
                break;
            // Both grade rows share one picker, which uses userType to choose the label it
            // updates.
            case R.id.layout_person_grade:
            case R.id.layout_comp_grade:
                showGradePicker(v);
                break;
            case R.id.layout_user_sex:
            case R.id.layout_id:
                showSexPicker(v);
                break;
            case R.id.layout_comp_type:
                showCompanyTypePicker(v);
                break;
            default:
                break;
        }
    }

    /**
     * Offers six organisation types; the chosen list index (0 to 5) is what companyType and
     * CompanyInfo.companyType hold.
     */
    private void showCompanyTypePicker(View v) {
        final List<String> items = new ArrayList<String>();
        items.add("政府机关");
        items.add("事业单位");
        items.add("国有企业");
        items.add("外资企业");
        items.add("民营企业");
        items.add("其他");
        final WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(items)
                .setCyclic(false)
                .setCanceledOnTouchOutside(true);
        // The wheel opens on the first entry, but companyType changes only through the two
        // listeners below.
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Example: with the wheel at index 2, companyType becomes 2 and the label shows
                // items.get(2).
                companyType = sheet.getLeftPicker().getCurrentItemPosition();
                mCompTypeView.setText(items.get(companyType));
            }
        });
        // This runs as the wheel moves, so a position counts even if the sheet is then closed by
        // an outside touch without confirming; only the label waits for confirm.
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data,
                                       int position) {
                // A position outside the list resets companyType to -1, which makes Next ask for a
                // type again.
                if (items != null && items.size() > position) {
                    companyType = position;
                } else {
                    Toast.makeText(OCUserInfoActivity.this, "选择出错了", Toast.LENGTH_SHORT).show();
                    companyType = -1;
                }
            }
        });
        sheet.show();
    }

    /**
     * Index 0 is 女 and 1 is 男; that index is what sex and PersonalInfo.sex hold.
     */
    private void showSexPicker(View v) {
        final List<String> items = new ArrayList<String>();
        items.add("女");
        items.add("男");
        final WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(items)
                .setCyclic(false)
                .setCanceledOnTouchOutside(true);
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                sex = sheet.getLeftPicker().getCurrentItemPosition();
                // Written into personalInfo at once, as well as later by Next.
                personalInfo.sex = sex;
                mUserSex.setText(items.get(sex));
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data,
                                       int position) {
                if (items != null && items.size() > position) {
                    sex = position;
                } else {
                    Toast.makeText(OCUserInfoActivity.this, "选择出错了", Toast.LENGTH_SHORT).show();
                    sex = -1;
                }
            }
        });
        sheet.show();
    }

    /**
     * Index 0 selects the individual form and 1 the organisation form; these are the userType
     * values onClick tests.
     */
    private void showUserTypePicker(View v) {
        final List<String> items = new ArrayList<String>();
        items.add("个人");
        items.add("单位");
        final WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(items)
                .setCyclic(false)
                .setCanceledOnTouchOutside(true);
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                userType = sheet.getLeftPicker().getCurrentItemPosition();
                mUserView.setText(items.get(userType));
                // Any position other than 0 or 1 hides both forms.
                switch (userType) {
                    case 0:
                        mCompanyLayout.setVisibility(View.GONE);
                        mPersonLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mPersonLayout.setVisibility(View.GONE);
                        mCompanyLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mPersonLayout.setVisibility(View.GONE);
                        mCompanyLayout.setVisibility(View.GONE);
                        break;
                }
                // Reapplies the card-dependent rows after the form switch, reading the prefix
                // again.
                showCardClassFields();
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data,
                                       int position) {
                if (items != null && items.size() > position) {
                    // userType follows the wheel before confirm, so Next validates the form for
                    // the last wheel position even if the visible form has not switched.
                    userType = position;
                } else {
                    Toast.makeText(OCUserInfoActivity.this, "选择出错了", Toast.LENGTH_SHORT).show();
                    userType = -1;
                }
            }
        });
        sheet.show();
    }

    /**
     * Index 0 is 普通 and 1 is VIP; that index is what grade holds.
     */
    private void showGradePicker(View v) {
        final List<String> items = new ArrayList<String>();
        items.add("普通");
        items.add("VIP");
        final WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(items)
                .setCyclic(false)
                .setCanceledOnTouchOutside(true);
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // grade changes only on confirm, unlike the other pickers, whose values follow the
                // wheel.
                grade = sheet.getLeftPicker().getCurrentItemPosition();
                // userType 0 updates the individual label; any other value, including -1, updates
                // the organisation label.
                if (userType == 0)
                    mPersonGradeView.setText(items.get(grade));
                else
                    mCompGradeView.setText(items.get(grade));
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data,
                                       int position) {
                // An in-range position changes nothing; an out-of-range one shows a toast and
                // leaves grade as it was.
                if (items != null && items.size() > position) {
                } else {
                    Toast.makeText(OCUserInfoActivity.this, "选择出错了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sheet.show();
    }
}
