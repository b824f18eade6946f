/*
 * Lets a reviewer approve an application by choosing a dealer type and a rebate plan. onCreate
 * reads "key_pid" and fetches a TypeRebate, whose code and option names fill the lists both
 * pickers display. Confirming a picker stores the chosen entry, updates the code and fills a table
 * of models with prices or rebates. onClickSubmit needs both choices and a confirmation dialog
 * before submitPass posts the approval and reopens the list in review mode.
 */
package com.cybelor.dealer.page.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.cybelor.dealer.entity.ProModelInfo;
import com.cybelor.dealer.entity.RebateInfo;
import com.cybelor.dealer.entity.TypeInfo;
import com.cybelor.dealer.entity.TypeRebate;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantPassActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle common_title;
    @BindView(R.id.code_view)
    TextView mCodeView;
    @BindView(R.id.type_list_layout)
    LinearLayout mTypeListLayout;
    @BindView(R.id.rebate_list_layout)
    LinearLayout mRebateListLayout;
    @BindView(R.id.type_layout)
    RelativeLayout mTypeLayout;
    @BindView(R.id.rebate_layout)
    RelativeLayout mRebateLayout;
    @BindView(R.id.type_text_view)
    TextView mTypeTextView;
    @BindView(R.id.rebate_text_view)
    TextView mRebateTextView;

    /**
     * The pickers get these same list objects when first built, and loadTypeRebate clears and
     * refills them rather than replacing them.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> rebateNames = new ArrayList<>();

    /**
     * Holds the server reply. Names are added in server order, so picker index i corresponds to
     * mType.get(i) or mRebate.get(i).
     */
    private TypeRebate typeRebate;
    private TypeInfo selectedType;
    private RebateInfo selectedRebate;

    private WheelActionSheet typePicker;
    private WheelActionSheet rebatePicker;

    /**
     * The record id passed from the list screen and sent as "Pid".
     */
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_pass);
        ButterKnife.bind(this);
        common_title.setOnTitleClickListener(this);
        pid = getIntent().getStringExtra("key_pid");
        // Loads the type and rebate options that both pickers offer.
        loadTypeRebate();
    }

    @Override
    public void onTitleItemClick(int position) {
        if (position == 0) {
            finish();
        }
    }

    /**
     * Clears the group. A null or empty model list leaves it empty with no header. Otherwise one
     * header row carries the two column titles, followed by one row per model; a price of 12.5,
     * for example, shows as the rmb string followed by 12.50.
     */
    private void fillModelList(ViewGroup viewGroup, List<ProModelInfo> modelList, String firstColumn, String secondColumn) {
        viewGroup.removeAllViews();
        if (modelList == null || modelList.size() == 0) {
            return;
        }

        // The header row is added without explicit layout params, while each data row gets
        // MATCH_PARENT width and WRAP_CONTENT height.
        View firstView = LayoutInflater.from(this).inflate(R.layout.merch_pass_list_item, null);
        TextView firstColumnView = (TextView) firstView.findViewById(R.id.name_view);
        TextView secondColumnView = (TextView) firstView.findViewById(R.id.price_view);
        firstColumnView.setText(firstColumn);
        secondColumnView.setText(secondColumn);
        viewGroup.addView(firstView);

        for (ProModelInfo info : modelList) {
            View view = LayoutInflater.from(this).inflate(R.layout.merch_pass_list_item, null);
            TextView model = (TextView) view.findViewById(R.id.name_view);
            TextView price = (TextView) view.findViewById(R.id.price_view);
            model.setText(info.mModel);
            price.setText(getString(R.string.rmb) + String.format("%.2f", info.mMoney));
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            viewGroup.addView(view);
        }
    }

    private void loadTypeRebate() {
        HttpUtils httpUtils = new HttpUtils(false);
        httpUtils.postJson(ApiUrls.typeRebateUrl, null, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast expects a JSON object reply. A null parse result leaves the code view
                // and both name lists unchanged.
                typeRebate = JsonParser.parseObject(TypeRebate.class, (JSONObject) response);
                if (typeRebate == null) {
                    return;
                }

                // The bare server code is shown until a type is confirmed, and then the type
                // letter is prefixed to it.
                mCodeView.setText(typeRebate.mCode);
                typeNames.clear();
                for (TypeInfo item : typeRebate.mType) {
                    typeNames.add(item.mName);
                }

                rebateNames.clear();
                for (RebateInfo item : typeRebate.mRebate) {
                    rebateNames.add(item.mName);
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

            @Override
            public void showError(String msg) {
                super.showError(msg);
            }
        });
    }

    private void showTypePicker() {
        // Each picker is built on the first tap and reused afterwards, so later calls only show
        // it.
        if (this.typePicker == null) {
            this.typePicker = new WheelActionSheet(this).buildDialog(mTypeLayout)
                    .setColumnCount(1)
                    .setLeftData(typeNames)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);

            this.typePicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    // Moving to the scrolled position lets the confirm handler read the choice
                    // through getSelectedItemPosition.
                    picker.setSelectedItemPosition(position);
                }
            });

            this.typePicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    int index = typePicker.getLeftPicker().getSelectedItemPosition();
                    // Confirm is ignored when no reply has arrived or the position falls outside
                    // the type list, for example when the picker holds no entries.
                    if (typeRebate == null || typeRebate.mType == null || index < 0 || index >= typeRebate.mType.size()) {
                        return;
                    }
                    selectedType = typeRebate.mType.get(index);
                    // The code is always rebuilt from typeRebate.mCode, so with letter "A" and
                    // code "0012" repeated confirms give "A0012" rather than stacking letters.
                    mCodeView.setText(selectedType.mLetter + typeRebate.mCode);
                    mTypeTextView.setText(selectedType.mName);
                    fillModelList(mTypeListLayout, selectedType.mModeInfo, "型号", "采购价");
                }
            });
        }
        this.typePicker.show();
    }

    private void showRebatePicker() {
        if (this.rebatePicker == null) {
            this.rebatePicker = new WheelActionSheet(this).buildDialog(mRebateLayout)
                    .setColumnCount(1)
                    .setLeftData(rebateNames)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);

            this.rebatePicker.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    picker.setSelectedItemPosition(position);
                }
            });

            this.rebatePicker.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    int index = rebatePicker.getLeftPicker().getSelectedItemPosition();
                    // Same guard as the type picker, applied to the rebate list.
                    if (typeRebate == null || typeRebate.mRebate == null || index < 0 || index >= typeRebate.mRebate.size()) {
                        return;
                    }
                    selectedRebate = typeRebate.mRebate.get(index);
                    mRebateTextView.setText(selectedRebate.mName);
                    fillModelList(mRebateListLayout, selectedRebate.mModeInfo, "型号", "返利");
                }
            });
        }

        this.rebatePicker.show();
    }

    /**
     * Opens the rebate picker. clickTypeLayout below does the same for the type picker.
     */
    public void clickRebateLayout(View view) {
        showRebatePicker();
    }

    public void clickTypeLayout(View view) {
        showTypePicker();
    }

    public void onClickSubmit(View view) {
        if (selectedType == null) {
            Toast.makeText(MerchantPassActivity.this, "请选择经销商类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedRebate == null) {
            Toast.makeText(MerchantPassActivity.this, "请选择返利方案", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a result of -1 from the dialog submits, and any other result leaves the screen as
        // it is.
        CustomDialogs.showAlertDialog(this, 2, "", "确定通过审核吗？", new CustomDialogs.IntResultListener() {
            @Override
            public void onResult(int status) {
                if (-1 == status) {
                    submitPass();
                }
            }
        });
    }

    private void submitPass() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Pid", pid);
            jsonRequest.put("Result", 0);
            // Read from the view, so the value includes the type letter once a type has been
            // confirmed.
            jsonRequest.put("Code", mCodeView.getText().toString().trim());
            if (selectedType != null) {
                jsonRequest.put("TypePid", selectedType.mPID);
            }
            if (selectedRebate != null) {
                jsonRequest.put("RebatePid", selectedRebate.mPID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils(true);
        httpUtils.postJson(ApiUrls.verifyApplyInfoUrl, jsonRequest, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // A reply without "msg" makes getString throw, so message stays empty and the
                // toast path runs.
                String message = "";
                try {
                    JSONObject jsonResult = (JSONObject) response;
                    message = jsonResult.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(message)) {
                    // Both paths open the list with is_verify true and finish this screen. The
                    // dialog path waits for any result from the dialog before doing so.
                    CustomDialogs.showAlertDialog(MerchantPassActivity.this, 3, "", message, new CustomDialogs.IntResultListener() {
                        @Override
                        public void onResult(int status) {
                            Intent intent = new Intent(MerchantPassActivity.this, MerchantListActivity.class);
                            intent.putExtra("is_verify", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(MerchantPassActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MerchantPassActivity.this, MerchantListActivity.class);
                    intent.putExtra("is_verify", true);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onException(SAException exception) {
                handleError(exception);
            }

            @Override
            public void showError(String msg) {
                super.showError(msg);
            }
        });
    }
}
