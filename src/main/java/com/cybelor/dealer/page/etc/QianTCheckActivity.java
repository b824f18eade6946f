/*
 * Collects a vehicle's plate (a province prefix plus the typed number), plate colour, toll vehicle
 * class and brand/model, then checks the plate with the server before moving on. Next validates
 * the inputs and calls submitCheck. If the server returns a true "result", queryCarInfo looks the
 * car up, saves the entry in VehiclePreferences and opens QianTUserInfoActivity. The wheel
 * pickers' confirm callbacks set plateColorIndex and vehicleType, which Next reads. onCreate reads
 * cardClassNo and the class-row visibility from EtcCardReader before any click can reach them.
 * Tapping the province views opens or closes the province grid; picking a province, tapping the
 * background or pressing back closes it.
 */
package com.cybelor.dealer.page.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.session.VehiclePreferences;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.util.PlateInputTransformation;
import com.cybelor.dealer.entity.QTCarInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.MyGridView;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QianTCheckActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Singleton obtained in onCreate; it supplies the card prefix sent as cardClassNo and decides
     * whether the toll vehicle class row is shown at all.
     */
    private EtcCardReader checkConfig;
    @BindView(R.id.all_view) View mAllView;
    // 自定义标题栏
    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    /**
     * 车牌省份简称
     */
    @BindView(R.id.car_province) TextView mCarPro;
    /**
     * 选择省份
     */
    @BindView(R.id.car_sel_icon) ImageView mSelIcon;
    /**
     * 车牌号码(不含省份简称)
     */
    @BindView(R.id.edit_plate) ClearEditText mEditPlate;
    /**
     * 品牌型号
     */
    @BindView(R.id.edit_model) ClearEditText mEditModel;
    /**
     * 车牌颜色
     */
    @BindView(R.id.plate_color_layout) RelativeLayout mLayoutPlateColor;
    /**
     * 车牌颜色
     */
    @BindView(R.id.plate_color_txt) TextView mPlateColorTxt;
    /**
     * 车型类型
     */
    @BindView(R.id.layout_car_style) RelativeLayout mLayoutCarStyle;
    /**
     * 车型类型
     */
    @BindView(R.id.car_style_txt) TextView mCarStyleTxt;
    /**
     * 下一步
     */
    @BindView(R.id.next) Button mNext;
    /**
     * 选择省份面板
     */
    @BindView(R.id.gridview_layout) View mGridLayoutView;
    /**
     * Item clicks arrive in onItemClick, whose position indexes the provinces array in the same
     * order the adapter was given.
     */
    @BindView(R.id.grid_province) MyGridView mGridpro;
    /**
     * 省份列表适配器
     */
    private BelongsGridAdapter provinceAdapter;

    // 车牌颜色参数，取颜色列表中的索引
    private int plateColorIndex = -1;
    // 车牌颜色索引
    private int plateColorPos = -1;
    // 卡类型编号
    private String cardClassNo;
    /**
     * 0 means no toll vehicle class chosen yet, and the Next step rejects it while the vehicle
     * class row is shown. Only a confirmed
     * pick from the car style sheet changes it.
     */
    private int vehicleType = 0;
    // 车型索引
    private int carStylePos = -1;
    // 车辆收费车型
    private int[] vehicleTypes = { 1, 2, 3, 4, 11, 12, 13, 14, 15 };
    /** 车型 */
    private List<String> carStyles = new ArrayList<String>();
    /**
     * Parallel to vehicleTypes by index: onConfirm uses the picked position to read both lists, so
     * position 4 "一型货车" maps to toll code 11. Both arrays must keep nine entries in the same
     * order.
     */
    private String[] carStyleNames = { "一型客车", "二型客车", "三型客车", "四型客车", "一型货车",
            "二型货车", "三型货车", "四型货车", "五型货车" };
    /**
     * 选择车牌号码--省--
     */
    private String[] provinces = new String[] { "川", "京", "津", "沪", "渝", "冀", "豫", "云",
            "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉",
            "闽", "贵", "粤", "青", "藏", "宁", "琼" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiant_check);
        // Must run after setContentView and before any bound field is touched; it fills every
        // @BindView field from the inflated layout.
        ButterKnife.bind(this);
        // A TransformationMethod only changes how the text is displayed; the text read on Next is
        // the raw input, which is upper-cased there.
        mEditPlate.setTransformationMethod(new PlateInputTransformation());
        // 设置标题栏
        commonTitle.setOnTitleClickListener(this);

        mCarPro.setOnClickListener(this);
        mSelIcon.setOnClickListener(this);
        mLayoutCarStyle.setOnClickListener(this);
        mLayoutPlateColor.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mAllView.setOnClickListener(this);

        checkConfig = EtcCardReader.getInstance(this);
        provinceAdapter = new BelongsGridAdapter(this, provinces);
        mGridpro.setAdapter(provinceAdapter);
        mGridpro.setOnItemClickListener(this);

        // Read once here and sent unchanged in every plate check request.
        cardClassNo = checkConfig.getCardPrefix();
        //隐藏收费车型选择
        if (checkConfig.isCardNoUnset()) {
            // With the row hidden, the Next check no longer requires a class, so vehicleType 0 is
            // sent.
            mLayoutCarStyle.setVisibility(View.GONE);
        }

        //初始化车型列表
        for(int i=0;i<carStyleNames.length;i++) {
            // Copies the names into the list the car style wheel shows, keeping carStyleNames
            // order.
            carStyles.add(carStyleNames[i]);
        }
    }

    @Override
    public void onTitleItemClick(int position) {
        // Only title item 0 reacts, by closing the screen; other positions are ignored.
        if (position == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background only closes the province panel; it does nothing when the
            // panel is already hidden.
            case R.id.all_view: {
                if (mGridLayoutView.getVisibility() == View.VISIBLE) {
                    mGridLayoutView.setVisibility(View.GONE);
                }
            }
            break;
            // Checks run in a fixed order: plate, colour, class (only while its row is visible),
            // then brand/model. The first one that fails shows a toast and returns before any
            // request. The sent plate is the province text plus the upper-cased number, e.g. "川" +
            // "a12345" gives "川A12345".
            case R.id.next: {
                // 车牌号码
                String carNum = mEditPlate.getText().toString().trim();
                if (TextUtils.isEmpty(carNum)) {
                    Toast.makeText(QianTCheckActivity.this, "请输入车牌号", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // 车牌颜色
                if (plateColorIndex == -1) {
                    Toast.makeText(QianTCheckActivity.this, "请选择车牌颜色", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                // 车辆类型
                if (vehicleType == 0 && mLayoutCarStyle.getVisibility() == View.VISIBLE) {
                    // vehicleType stays 0 until a class is confirmed, so this blocks Next only
                    // while the class row is visible.
                    Toast.makeText(QianTCheckActivity.this, "请选择收费车型", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                // 品牌型号
                String carVersion = mEditModel.getText().toString().trim();
                if (TextUtils.isEmpty(carVersion)) {
                    Toast.makeText(QianTCheckActivity.this, "请输入品牌型号", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                //车牌号
                String carNumStr = mCarPro.getText().toString() + carNum.toUpperCase();
                //检测车牌是否已经注册
                submitCheck(carNumStr, plateColorIndex, vehicleType, carVersion);
            }
            break;

            case R.id.car_province:
            case R.id.car_sel_icon: {
                toggleProvincePanel();
            }
            break;

            case R.id.plate_color_layout: {
                showPlateColorPicker(v);
            }
            break;

            case R.id.layout_car_style: {
                showCarStylePicker(v);
            }
            break;
        }
    }

    /**
     * 省份面板展开时先收起面板
     */
    @Override
    public void onBackPressed() {
        // When the province panel is open, back closes it instead of leaving the screen.
        if (mGridLayoutView.getVisibility() == View.VISIBLE) {
            mGridLayoutView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 选择省份
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCarPro.setText(provinces[position]);
        if (mGridLayoutView.getVisibility() == View.VISIBLE) {
            mGridLayoutView.setVisibility(View.GONE);
        }
        // Returns focus to the plate field so typing can continue after a province is picked.
        mEditPlate.requestFocus();
    }

    /**
     * 展开或收起省份面板，展开时隐藏软键盘
     */
    private void toggleProvincePanel() {
        if (mGridLayoutView.getVisibility() == View.VISIBLE) {
            mGridLayoutView.setVisibility(View.GONE);
        } else {
            mGridLayoutView.setVisibility(View.VISIBLE);
            // peekDecorView returns null when the window has no decor view yet; in that case the
            // panel still opens but the keyboard is left alone.
            View peekDecorView = getWindow().peekDecorView();
            if (peekDecorView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 选择车型
     */
    private void showCarStylePicker(View v) {
        // Back cannot dismiss the sheet, but a touch outside it can, and that leaves the previous
        // choice unchanged.
        final WheelActionSheet sheet = new WheelActionSheet(this).buildDialog(v).setColumnCount(1)
                .setLeftData(carStyles).setCancelable(false).setCanceledOnTouchOutside(true);
        // The wheel opens on the first entry each time, not on the last confirmed choice.
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // The confirmed position is read from the wheel itself, e.g. position 5 gives
                // vehicleType 12 and the label "二型货车".
                carStylePos = sheet.getLeftPicker().getCurrentItemPosition();
                vehicleType = vehicleTypes[carStylePos];
                mCarStyleTxt.setText(carStyles.get(carStylePos));
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Scrolling only updates carStylePos; vehicleType and the label change only when
                // the pick is confirmed.
                if (carStyles != null && carStyles.size() > position) {
                    carStylePos = position;
                    return;
                }
                Toast.makeText(QianTCheckActivity.this, "出错", Toast.LENGTH_SHORT).show();
                carStylePos = -1;
            }
        });
        sheet.show();
    }

    /**
     * 选择车牌颜色类型
     */
    private void showPlateColorPicker(View v) {
        // The list is rebuilt on each open. The picked position becomes the vehicleColor code, so
        // the order defines the numbers: 蓝色 is 0, 黄色 1, up to 不确定 7.
        final List<String> colors = new ArrayList<String>();
        colors.add("蓝色");
        colors.add("黄色");
        colors.add("黑色");
        colors.add("白色");
        colors.add("渐变绿色");
        colors.add("黄绿双排色");
        colors.add("蓝白渐变色");
        colors.add("不确定");

        final WheelActionSheet sheet = new WheelActionSheet(this).buildDialog(v).setColumnCount(1)
                .setLeftData(colors).setCancelable(false).setCanceledOnTouchOutside(true);
        sheet.getLeftPicker().setSelectedItemPosition(0);
        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
            @Override
            public void onConfirm(View v) {
                plateColorPos = sheet.getLeftPicker().getCurrentItemPosition();
                // This is the only place plateColorIndex leaves its -1 "not chosen" value, which
                // Next checks for.
                plateColorIndex = plateColorPos;
                mPlateColorTxt.setText(colors.get(plateColorPos));
            }
        });
        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Scrolling only updates plateColorPos; the value that is sent changes only on
                // confirm.
                if (colors != null && colors.size() > position) {
                    plateColorPos = position;
                    return;
                }
                Toast.makeText(QianTCheckActivity.this, "出错", Toast.LENGTH_SHORT).show();
                plateColorPos = -1;
            }
        });

        sheet.show();
    }

    /***
     * 检测车牌是否已经被注册
     */
    private void submitCheck(final String carNum, final int plateColorIndex, final int vehicleType, final String carVersion) {
        // The request body carries the card prefix, the full plate, the colour code, the toll
        // class code (0 when none was chosen) and a fixed releaseType of 1.
        JSONObject object = new JSONObject();
        try {
            object.put("cardClassNo", cardClassNo);
            object.put("vehiclePlate", carNum);
            //车辆颜色
            object.put("vehicleColor", plateColorIndex);
            //车型
            object.put("vehicleType", vehicleType);
            object.put("releaseType", 1);
        } catch (JSONException e) {
            // If a put fails, the error is only printed and the request is still posted with
            // whatever fields were already set.
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocCarNumberCheckUrl,object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject)data;
                // 检测结果
                boolean result = JsonHelper.getBoolean2(object, "result", false);
                String info = JsonHelper.getString2(object, "info", "");
                // A missing "result" counts as false. On true, the same four values go on to
                // queryCarInfo. Otherwise the server's "info" text is shown, or a generic message
                // when it is empty.
                if (result) {
                    queryCarInfo(carNum, plateColorIndex, vehicleType, carVersion);
                } else {
                    if (!TextUtils.isEmpty(info)) {
                        Toast.makeText(QianTCheckActivity.this, info, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(QianTCheckActivity.this, "检测有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onException(SAException e) {
                // Request failures go to handleError and the flow stops here.
                handleError(e);
            }
        });
    }

    /***
     * 查询车辆信息，保存后进入用户信息页
     */
    private void queryCarInfo(final String carNum, final int plateColorIndex, final int vehicleType, final String carVersion) {
        JSONObject object = new JSONObject();
        try {
            // The lookup key joins the plate and colour code with an underscore, e.g. "川A12345_0"
            // for a blue plate.
            object.put("vehicleId", carNum + "_" + plateColorIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postJson(ApiUrls.ocEtcQtCarQueryUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject)data;
                // Only the "Car" object of the response is parsed into QTCarInfo.
                QTCarInfo carInfo = JsonParser.parseObject(QTCarInfo.class, JsonHelper.getJsonObject(object, "Car"));
                // Prepares VehiclePreferences for this context before the save below.
                VehiclePreferences.init(QianTCheckActivity.this);
                // The last saveVehicle argument is 1 when no car comes back or its plate is empty,
                // and 2 when a car is found.
                if (carInfo == null || TextUtils.isEmpty(carInfo.mvehiclePlate)) {
                    //未查到车辆信息
                    VehiclePreferences.saveVehicle(carNum, plateColorIndex, vehicleType, carVersion, 1);
                } else {
                    //已有车辆信息
                    VehiclePreferences.saveVehicle(carNum, plateColorIndex, vehicleType, carVersion, 2);
                }
                // This screen is not finished, so going back from the user info page returns here
                // with the inputs still filled in.
                Intent intent = new Intent(QianTCheckActivity.this, QianTUserInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onException(SAException e) {
                handleError(e);
            }
        });
    }
}
