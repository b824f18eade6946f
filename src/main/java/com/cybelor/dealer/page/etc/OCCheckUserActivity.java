/*
 * Lets the user pick an ID type and enter an ID number, then asks the server to check that
 * identity for the card being processed. The type picker's entries depend on the card prefix from
 * EtcCardReader. Its confirm callback turns the chosen name into the numeric code kept in idType,
 * which the Next button later sends. A result code of 0 or 1030035 saves the type and number in
 * EtcPreferences for later pages. Code 0 then opens the car-info page with the returned orderId,
 * and 1030035 opens the user-info entry page.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.session.EtcPreferences;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC开户检查用户的页面
 */
public class OCCheckUserActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.layout_id)
    View mLayoutIdType;
    @BindView(R.id.id_type_txt)
    TextView mIdType;
    @BindView(R.id.edit_idno)
    ClearEditText mEditIdNo;
    @BindView(R.id.next)
    Button mNext;

    /**
     * Position of the picker entry last confirmed or scrolled to; set to -1 after an out-of-range
     * selection.
     */
    private int selectedIdTypeIndex = 0;
    /**
     * Code sent as idType. It starts at 1, the code the confirm callback gives the first entry, so
     * submitting without opening the picker sends 1.
     */
    private int idType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occheck_user);
        // Binding runs after setContentView because the views are looked up in the inflated
        // layout, and a missing required view throws.
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);
        mLayoutIdType.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // The text is trimmed first, so an entry of only spaces counts as empty and stops
                // here.
                String idNo = mEditIdNo.getText().toString().trim();
                if (TextUtils.isEmpty(idNo)) {
                    Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitIdInfo(idType, idNo);

                break;
            case R.id.layout_id:
                showIdTypePicker(v);
                break;
        }
    }

    @Override
    public void onTitleItemClick(int position) {
        switch (position) {
            // Only title position 0 has an action, which closes this page.
            case 0:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Builds a fresh list on each call: two entries always, then five more for prefix "1501" or
     * one for "5201"; any other prefix keeps just the two. Positions in this list differ by
     * prefix, which is why the confirm handler maps by name rather than by index.
     */
    private void showIdTypePicker(View v) {
        final List<String> idTypes = new ArrayList<>();
        idTypes.add("身份证");
        idTypes.add("军官证");

        String cardPrefix = EtcCardReader.getInstance(this).getCardPrefix();
        if (TextUtils.equals(cardPrefix, "1501")) {
            idTypes.add("护照");
            idTypes.add("营业执照");
            idTypes.add("组织机构代码证");
            idTypes.add("团体法人");
            idTypes.add("入境证");
        } else if (TextUtils.equals(cardPrefix, "5201")){
            idTypes.add("其他");
        }

        final WheelActionSheet sheet = new WheelActionSheet(this)
                .buildDialog(v)
                .setColumnCount(1)
                .setLeftData(idTypes)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        // Each opening starts at the first entry, whatever was chosen before.
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // Reads the wheel directly at confirm time rather than relying on the value the
                // scroll listener stored.
                selectedIdTypeIndex = sheet.getLeftPicker().getCurrentItemPosition();
                String idTypeName = idTypes.get(selectedIdTypeIndex);
                mIdType.setText(idTypeName);

                // 将所选证件名称转换为证件类型编码
                if (TextUtils.equals(idTypeName, "身份证")) {
                    // Codes follow the name, not the index. With prefix "5201" the list is [身份证,
                    // 军官证, 其他], so index 2 gives code 3. With prefix "1501", index 2 is 护照 and
                    // gives code 4.
                    idType = 1;
                }else if(TextUtils.equals(idTypeName, "军官证")){
                    idType = 2;
                }else if(TextUtils.equals(idTypeName, "其他")){
                    idType = 3;
                }else if(TextUtils.equals(idTypeName, "护照")){
                    idType = 4;
                }else if(TextUtils.equals(idTypeName, "营业执照")){
                    idType = 5;
                }else if(TextUtils.equals(idTypeName, "组织机构代码证")){
                    idType = 6;
                }else if(TextUtils.equals(idTypeName, "团体法人")){
                    idType = 7;
                }else if(TextUtils.equals(idTypeName, "入境证")){
                    idType = 8;
                }
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A position past the end of the list is reported and marked with -1.
                if (idTypes != null && idTypes.size() > position) {
                    selectedIdTypeIndex = position;
                } else {
                    Toast.makeText(OCCheckUserActivity.this, "选择出错了", Toast.LENGTH_SHORT).show();
                    selectedIdTypeIndex = -1;
                }
            }
        });
        sheet.show();
    }

    private void submitIdInfo(final int idType, final String idNum) {
        // 调用接口提交身份信息
        JSONObject param = new JSONObject();
        // A JSONException is only printed, so the request still goes out with whichever fields
        // were added before it.
        try {
            param.put("cardClassNo", EtcCardReader.getInstance(this).getCardPrefix());
            param.put("userId", getUserManager().getUserInfo().mUserName);
            param.put("idType", idType);
            param.put("idNum", idNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocCheckUserUrl, param, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                // A missing rc is read as -1. Only 0 and 1030035 lead anywhere; any other code
                // leaves the user on this page.
                int rc = JsonHelper.getInt2(response, "rc", -1);
                if (rc == 0) {
                    String orderId = JsonHelper.getString2(response, "orderId", "");
                    // 将身份证 类型和 证件号码保存起来
                    EtcPreferences.init(OCCheckUserActivity.this);
                    EtcPreferences.saveEtcUserInfo(idType, idNum);

                    Intent intent = new Intent(OCCheckUserActivity.this, OCCarInfoActivity.class);
                    // orderId falls back to an empty string when the response lacks it.
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else if (rc == 1030035) {
                    // 跳转到用户信息录入页面
                    EtcPreferences.init(OCCheckUserActivity.this);
                    EtcPreferences.saveEtcUserInfo(idType, idNum);

                    // Unlike the rc 0 branch, no orderId is passed on here.
                    Intent intent = new Intent(OCCheckUserActivity.this, OCUserInfoActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onException(SAException exception) {
                // Request failures go to the inherited handleError.
                handleError(exception);
            }
        });
    }
}
