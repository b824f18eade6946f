/*
 * Collects a vehicle's plate and class on a form and submits them in a check request. The user
 * picks a province prefix from a grid, types the plate number, picks a plate color and, when
 * shown, a vehicle class, then taps next. onCreate binds the views through butterknife, registers
 * this activity as the listener for clicks, grid taps and title taps, and reads the card prefix
 * from EtcCardReader. The click handler validates the input and calls submitVehicleInfo, which
 * posts the data and routes on the returned rc code. The picker dialogs write their confirmed
 * choices into the shared fields plateColorType and carType, which stay at 0 until a choice is
 * confirmed.
 */
package com.cybelor.dealer.page.etc;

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
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.session.EtcPreferences;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.PlateInputTransformation;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.MyGridView;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OCCheckActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;

    @BindView(R.id.car_province)
    TextView mCarPro;

    @BindView(R.id.car_sel_icon)
    ImageView mSelIcon;

    @BindView(R.id.edit_plate)
    ClearEditText mEditPlate;

    @BindView(R.id.plate_color_layout)
    RelativeLayout mLayoutPlateColor;

    @BindView(R.id.plate_color_txt)
    TextView mPlateColorTxt;

    @BindView(R.id.layout_car_style)
    RelativeLayout mLayoutCarStyle;

    @BindView(R.id.car_style_txt)
    TextView mCarStyleTxt;

    @BindView(R.id.next)
    Button mNext;

    @BindView(R.id.gridview_layout)
    View mGridLayoutView;

    @BindView(R.id.grid_province)
    MyGridView mGridpro;

    /**
     * Supplies the card prefix and the card-number checks that decide which fields are shown and
     * which are required. It is obtained once, in onCreate.
     */
    private EtcCardReader session;

    @BindView(R.id.all_view)
    View mAllView;

    /**
     * Sent as vehiclePlateColor and equal to the index of the confirmed item in the color list.
     * Its initial 0 is the first list entry, so a user who never opens the picker submits that
     * entry.
     */
    private int plateColorType = 0;

    /**
     * Holds the last position the color picker reported. It is -1 when no choice has been made yet
     * or when a reported position fell outside the list.
     */
    private int plateColorPosition = -1;

    private EtcCardInfo cardInfo;

    private BelongsGridAdapter provinceAdapter;

    /**
     * Holds the card prefix read in onCreate, which is sent as cardClassNo with the request.
     */
    private String cardClassNo;

    /**
     * 0 means no class has been chosen. It is replaced by a value from vehicleTypeCodes only when
     * a choice is confirmed.
     */
    private int carType = 0;
    private int carStylePosition = -1;
    /**
     * Parallel to carStyleLabels: picker index i maps to code vehicleTypeCodes[i]. The four
     * passenger classes become 1 to 4 and the five truck classes become 11 to 15; for example, the
     * third truck class at index 6 gives 13. Both arrays must keep the same length and order.
     */
    private int[] vehicleTypeCodes = new int[] {
                                    1, 2, 3, 4, 11, 12, 13, 14, 15
                                };
    /**
     * Filled from carStyleLabels in onCreate, in the same order, because the picker takes a List.
     */
    private List<String> carStyleItems = new ArrayList<>();
    private String[] carStyleLabels = {"一型客车", "二型客车", "三型客车", "四型客车", "一型货车", "二型货车", "三型货车", "四型货车", "五型货车"};

    /**
     * Order matters here: onItemClick indexes this array directly by grid position, and the same
     * array feeds the grid adapter.
     */
    private String[] provinces = {
            "川", "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕",
            "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occheck);
        ButterKnife.bind(this);
        mEditPlate.setTransformationMethod(new PlateInputTransformation());
        commonTitle.setOnTitleClickListener(this);
        mCarPro.setOnClickListener(this);
        mSelIcon.setOnClickListener(this);
        mLayoutCarStyle.setOnClickListener(this);
        mLayoutPlateColor.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mAllView.setOnClickListener(this);
        // The card prefix and the visibility of the class row both come from this reader, so it
        // must be obtained before the checks below.
        session = EtcCardReader.getInstance(this);
        cardInfo = session.readCardInfo();
        provinceAdapter = new BelongsGridAdapter(this, provinces);
        mGridpro.setAdapter(provinceAdapter);
        mGridpro.setOnItemClickListener(this);
        cardClassNo = session.getCardPrefix();
        // When the reader reports no card number, the vehicle class row is hidden, so carType
        // stays 0.
        if (session.isCardNoUnset()) {
            mLayoutCarStyle.setVisibility(View.GONE);
        }

        for (int i = 0; i < carStyleLabels.length; i++) {
            carStyleItems.add(carStyleLabels[i]);
        }
    }

    @Override
    public void onTitleItemClick(int pos) {
        // Only title position 0 is handled, and it closes the screen; other positions do nothing.
        switch (pos) {
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        String strPlate;
        switch (v.getId()) {
            case R.id.next:
                // The plate is trimmed before the empty check, so input made only of spaces is
                // rejected too.
                strPlate = mEditPlate.getText().toString().trim();
                if (TextUtils.isEmpty(strPlate)) {
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A vehicle class is required only while isCardNoEmpty is true. Otherwise carType
                // may be sent as 0.
                if (session.isCardNoEmpty() && carType == 0) {
                    Toast.makeText(this, "请选择收费车型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The full plate is the province text followed by the upper-cased input; for
                // example, 川 and a12345 become 川A12345. Upper-casing is applied here to the
                // submitted value, whatever the field displays.
                String strCarPro = mCarPro.getText().toString();
                submitVehicleInfo(getUserManager().getUserInfo().mUserName, strCarPro + strPlate.toUpperCase(), plateColorType,
                        carType);
                break;
            case R.id.car_province:
            case R.id.car_sel_icon:
                toggleProvinceGrid();
                break;
            case R.id.plate_color_layout:
                showPlateColorPicker(v);
                break;
            case R.id.layout_car_style:
                showCarStylePicker(v);
                break;
            // A tap on the background closes the province grid if it is open.
            case R.id.all_view:
                if (mGridLayoutView.getVisibility() == View.VISIBLE) {
                    mGridLayoutView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open province grid, and the next back press leaves
        // the screen.
        if (mGridLayoutView.getVisibility() == View.VISIBLE) {
            mGridLayoutView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes provinces directly because the adapter was built from the same array.
        mCarPro.setText(provinces[position]);
        if (mGridLayoutView.getVisibility() == View.VISIBLE) {
            mGridLayoutView.setVisibility(View.GONE);
        }
        // Focus moves to the plate field so the user can type the rest of the plate right after
        // choosing a prefix.
        mEditPlate.requestFocus();
    }

    private void toggleProvinceGrid() {
        if (mGridLayoutView.getVisibility() != View.VISIBLE) {
            mGridLayoutView.setVisibility(View.VISIBLE);
            // Showing the grid also hides the soft keyboard so that it does not cover the grid.
            // peekDecorView returns null while the window has no decor view, and hiding the
            // keyboard is then skipped.
            View view = this.getWindow().peekDecorView();
            if (null != view) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            mGridLayoutView.setVisibility(View.GONE);
        }
    }

    private void showCarStylePicker(View view) {
        final WheelActionSheet sheet = new WheelActionSheet(OCCheckActivity.this).buildDialog(view).setColumnCount(1)
                .setLeftData(carStyleItems).setCancelable(false).setCanceledOnTouchOutside(true);
        // The wheel starts at the first label each time the picker opens, not at the previous
        // choice.
        sheet.getLeftPicker().setSelectedItemPosition(0);

        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {

            @Override
            public void onConfirm(View v) {
                // The confirmed value is read from the picker's current position rather than from
                // carStylePosition, then mapped to its code and shown. carType changes only here.
                carStylePosition = sheet.getLeftPicker().getCurrentItemPosition();
                carType = vehicleTypeCodes[carStylePosition];
                mCarStyleTxt.setText(carStyleItems.get(carStylePosition));
            }
        });

        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The bounds check guards the list index. An out-of-range position shows an error
                // toast and resets carStylePosition to -1.
                if (carStyleItems == null || carStyleItems.size() <= position) {
                    Toast.makeText(OCCheckActivity.this, "出错", Toast.LENGTH_SHORT).show();
                    carStylePosition = -1;
                    return;
                }
                carStylePosition = position;
            }
        });

        sheet.show();
    }

    private void showPlateColorPicker(View v) {
        final List<String> colorItems = new ArrayList<>();
        colorItems.add("蓝色");
        colorItems.add("黄色");
        colorItems.add("黑色");
        colorItems.add("白色");
        // For the card prefix 1501, three more colors are appended after the first four, making
        // seven items, so plateColorType can reach 6. With any other prefix it ranges from 0 to 3.
        String mPrefix = session.getCardPrefix();
        if (TextUtils.equals(mPrefix, "1501")) {
            colorItems.add("渐变绿色");
            colorItems.add("黄绿双排色");
            colorItems.add("蓝白渐变色");
        }

        final WheelActionSheet sheet = new WheelActionSheet(OCCheckActivity.this).buildDialog(v).setColumnCount(1)
                .setLeftData(colorItems).setCancelable(false).setCanceledOnTouchOutside(true);
        sheet.getLeftPicker().setSelectedItemPosition(0);

        sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {

            @Override
            public void onConfirm(View v) {
                plateColorPosition = sheet.getLeftPicker().getCurrentItemPosition();
                // The color code sent to the server is the list index itself, so the order of
                // colorItems defines the codes.
                plateColorType = plateColorPosition;
                mPlateColorTxt.setText(colorItems.get(plateColorPosition));
            }
        });

        sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (colorItems == null || colorItems.size() <= position) {
                    Toast.makeText(OCCheckActivity.this, "出错", Toast.LENGTH_SHORT).show();
                    plateColorPosition = -1;
                    return;
                }
                plateColorPosition = position;
            }
        });

        sheet.show();
    }

    private void submitVehicleInfo(String userId, final String plate, final int plateColor, final int vehicleType) {
        // If building the body throws, the error is printed and the request is still sent with the
        // fields added so far.
        JSONObject params = new JSONObject();
        try {
            params.put("cardClassNo", cardClassNo);
            params.put("userId", userId);
            params.put("vehiclePlate", plate);
            params.put("vehiclePlateColor", plateColor);
            params.put("vehicleType", vehicleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils().postJson(ApiUrls.ocCheckUrl, params, new HttpUtils.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                int rc;
                JSONObject json = (JSONObject) result;
                // A missing or unreadable rc reads as -1, which matches no branch below, so such a
                // reply produces no visible response.
                rc = JsonHelper.getInt2(json, "rc", -1);
                if (rc == 0) {
                    // On rc 0, the plate, color and class are stored through EtcPreferences, which
                    // is initialised with this activity first, and then the next screen opens.
                    // This screen stays on the back stack because it is not finished.
                    EtcPreferences.init(OCCheckActivity.this);
                    EtcPreferences.saveEtcCarInfo(plate, plateColor, vehicleType);
                    Intent intent = new Intent(OCCheckActivity.this, OCCheckUserActivity.class);
                    startActivity(intent);
                } else if (rc == 1030034) {// 已开卡
                    // The server's rmsg is shown when present, and a fixed fallback text is shown
                    // otherwise.
                    String rmsg = JsonHelper.getString2(json, "rmsg", "");
                    if (!TextUtils.isEmpty(rmsg)) {
                        Toast.makeText(OCCheckActivity.this, rmsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OCCheckActivity.this, "您已开卡", Toast.LENGTH_SHORT).show();
                    }
                } else if (rc == 1030040) {
                    // The reply's orderId and orderStatus are passed to OCBtCardActivity,
                    // defaulting to an empty string and -1 when absent.
                    String orderId = JsonHelper.getString2(json, "orderId", "");
                    int orderStatus = JsonHelper.getInt2(json, "orderStatus", -1);
                    Intent intent = new Intent(OCCheckActivity.this, OCBtCardActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderStatus", orderStatus);
                    startActivity(intent);
                }
            }

            @Override
            public void onException(SAException e) {
                // Request failures are passed to handleError, and the user stays on this screen.
                handleError(e);
            }
        });
    }
}
