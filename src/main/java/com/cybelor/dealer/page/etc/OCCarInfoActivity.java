/*
 * Collects the vehicle details for an ETC account opening, validates them, and forwards them as a
 * serialized CarInfo to OCCarImgActivity. Picker sheets and the plate radio group write their
 * choices into the shared carInfo record. The "next" handler then reads the text fields into that
 * same record, checking them in a fixed order and stopping at the first failure with a toast. When
 * EtcCardReader reports isCardNoUnset, onCreate shows the extra mLayoutHeiLongJ section and
 * onClick runs the long validation block. Otherwise only the model and the passenger or load
 * figure are required.
 */
package com.cybelor.dealer.page.etc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.CarInfo;
import com.cybelor.dealer.entity.EtcCardInfo;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.WheelActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 开户填写车辆信息
 */
public class OCCarInfoActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		CommonTitle.OnTitleClickListener {
	@BindView(R.id.common_title)
	CommonTitle commonTitle;
	@BindView(R.id.next)
	Button mNext;

	@BindView(R.id.edit_vin)
	ClearEditText mEditVin; // 车辆识别代号
	@BindView(R.id.edit_engine_num)
	ClearEditText mEditEngNum; // 发动机号
	@BindView(R.id.edit_model)
	ClearEditText mEditModel; // 行驶证品牌型号
	@BindView(R.id.edit_department)
	ClearEditText mEditDepart; // 单位部门/分支机构
	@BindView(R.id.edit_total_mass)
	ClearEditText mEditTotalMass;
	@BindView(R.id.edit_tow_weight)
	ClearEditText mEditTowWeight;
	@BindView(R.id.edit_mainte_mass)
	ClearEditText mEditMainteMass;
	@BindView(R.id.edit_agentid_num)
	ClearEditText mEditAgentidNum;
	@BindView(R.id.edit_wheels)
	ClearEditText mEditWheels;
	@BindView(R.id.edit_wheel_bases)
	ClearEditText mEditWhellBases;
	@BindView(R.id.edit_vehicle_width)
	ClearEditText mEditVehicleWidth;
	@BindView(R.id.edit_vehicle_height)
	ClearEditText mEditVehicleHeight;
	@BindView(R.id.edit_vehicle_long)
	ClearEditText mEditVehicleLong;
	@BindView(R.id.edit_load)
	ClearEditText mEditLoad;
	@BindView(R.id.edit_nuclear)
	ClearEditText mEditNuclear;
	@BindView(R.id.edit_axles)
	ClearEditText mEditAxles;
	@BindView(R.id.edit_agent_name)
	ClearEditText mEditAgentName;
	@BindView(R.id.edit_agent_tel)
	ClearEditText mEditAgentTel;

	@BindView(R.id.car_vehicletype)
	TextView mCarVehicleType; // 车辆类型
	@BindView(R.id.user_type)
	TextView mUserTypeView; // 使用性质
	@BindView(R.id.card_user_type)
	TextView mCardUserTypeView;
	@BindView(R.id.protect_film)
	TextView mProtFilmView;
	@BindView(R.id.agentid_type)
	TextView mAgentidTypeView;

	/**
	 * Only one of mLayoutNuclear and mLayoutLoad is visible at a time. showVehicleTypePicker
	 * toggles them, and onClick reads only the field that matches the confirmed vehicle type.
	 */
	@BindView(R.id.layout_nuclear)
	View mLayoutNuclear; // 核载人数
	@BindView(R.id.layout_load)
	View mLayoutLoad; // 核载重量
	@BindView(R.id.layout_vehicletype)
	View mLayoutVehiclType; // 车辆类型
	@BindView(R.id.user_type_layout)
	View mLayoutUserType; // 使用性质
	@BindView(R.id.card_user_type_layout)
	View mLayoutCardUserType; // 用户类型
	@BindView(R.id.protect_film_layout)
	View mLayoutProtFilm; // 防爆膜
	@BindView(R.id.agentid_type_layout)
	View mLayoutAgentidType; // 单位经办人证件类型

	@BindView(R.id.rg_common_plate)
	RadioGroup mRgCommonPlate; // 常用号牌
	@BindView(R.id.common_plate_layout)
	View mCommPlateLayout;
	/**
	 * Shown, with mCommPlateLayout hidden, only when onCreate sees isCardNoUnset. This is the same
	 * test that onClick uses to decide whether the extra fields are validated.
	 */
	@BindView(R.id.heilongjiang_layout)
	View mLayoutHeiLongJ; // 黑龙江

	/**
	 * The single record shared by every picker, the radio group and onClick. Fields are written in
	 * place, so values parsed during a failed validation attempt stay set until the next attempt
	 * overwrites them.
	 */
	private CarInfo carInfo = new CarInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oc_carinfo);
		// Binding must follow setContentView and come before any listener is attached. Otherwise
		// the @BindView fields are still null when the setOnClickListener calls below run.
		ButterKnife.bind(this);
		commonTitle.setOnTitleClickListener(this);
		mLayoutVehiclType.setOnClickListener(this);
		mLayoutUserType.setOnClickListener(this);
		mLayoutCardUserType.setOnClickListener(this);
		mLayoutProtFilm.setOnClickListener(this);
		mLayoutAgentidType.setOnClickListener(this);

		mNext.setOnClickListener(this);

		mRgCommonPlate.setOnCheckedChangeListener(this);
		// The order id comes from the launching intent (null if the extra is absent) and travels
		// inside carInfo to the next screen.
		carInfo.orderId = getIntent().getStringExtra("orderId");

		if (EtcCardReader.getInstance(this).isCardNoUnset()) {
			mLayoutHeiLongJ.setVisibility(View.VISIBLE);
			mCommPlateLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTitleItemClick(int pos) {
		// Position 0 of the title bar closes this screen. Other positions are ignored.
		if (pos == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Validation runs top to bottom and returns at the first failure, so the user sees one
			// toast at a time. Later fields are not read until the earlier ones pass.
			carInfo.model = mEditModel.getText().toString().trim();
			if (TextUtils.isEmpty(carInfo.model)) {
				Toast.makeText(OCCarInfoActivity.this, "请输入行驶证品牌型号",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// vehicleType is set only by the vehicle type picker, as index + 1. The value -1 is
			// treated as "not chosen". For example, confirming 货车 (index 1) gives 2, so the weight
			// is read from mEditLoad. Both branches store into the same nuclearLoad field. Any
			// other value skips the load check.
			if (carInfo.vehicleType == -1) {
				Toast.makeText(OCCarInfoActivity.this, "请选择客货类别",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (carInfo.vehicleType == 1) {
				carInfo.nuclearLoad = mEditNuclear.getText().toString().trim();
				if (TextUtils.isEmpty(carInfo.nuclearLoad)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入核载人数",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (carInfo.vehicleType == 2) {
				carInfo.nuclearLoad = mEditLoad.getText().toString().trim();
				if (TextUtils.isEmpty(carInfo.nuclearLoad)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入核载重量",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// This block runs only when the card number is unset. Otherwise control jumps straight
			// to the intent, carrying just model, vehicleType, nuclearLoad, isCommonPlate and
			// orderId.
			if (EtcCardReader.getInstance(this).isCardNoUnset()) {
				// Each picker-backed value is compared with -1. The user must open and confirm
				// every sheet before these checks pass.
				if (carInfo.userType == -1) {
					Toast.makeText(OCCarInfoActivity.this, "请选择使用性质",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (carInfo.cardUserType == -1) {
					Toast.makeText(OCCarInfoActivity.this, "请选择用户类型",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (carInfo.protectFilm == -1) {
					Toast.makeText(OCCarInfoActivity.this, "请选择防爆膜",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (carInfo.agentIdType == -1) {
					Toast.makeText(OCCarInfoActivity.this, "请选择单位经办人证件类型",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleEngineNumber = mEditEngNum.getText().toString()
						.trim();
				if (TextUtils.isEmpty(carInfo.vehicleEngineNumber)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入发动机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vin = mEditVin.getText().toString();
				if (TextUtils.isEmpty(carInfo.vin)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入车辆识别代号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// All dimension and mass fields go through parseIntOrZero, so "" or "abc" becomes
				// 0 and is rejected by the <= 0 test. So is "-5". "12.5" is not a valid int,
				// parses to 0, and is rejected as well.
				carInfo.vehicleLong = parseIntOrZero(mEditVehicleLong.getText()
						.toString().trim());
				if (carInfo.vehicleLong <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入车长",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleWidth = parseIntOrZero(mEditVehicleWidth
						.getText().toString().trim());
				if (carInfo.vehicleWidth <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入车宽",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleHeight = parseIntOrZero(mEditVehicleHeight
						.getText().toString().trim());
				if (carInfo.vehicleHeight <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入车高",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleAxles = parseIntOrZero(mEditAxles.getText()
						.toString().trim());
				if (carInfo.vehicleAxles <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入轴数",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleWheelBases = parseIntOrZero(mEditWhellBases
						.getText().toString().trim());
				if (carInfo.vehicleWheelBases <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入轴距",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.vehicleWheels = parseIntOrZero(mEditWheels.getText()
						.toString().trim());
				if (carInfo.vehicleWheels <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入轮数",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.permittedTowWeight = parseIntOrZero(mEditTowWeight
						.getText().toString().trim());
				if (carInfo.permittedTowWeight <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入准牵引总质量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.permittedTowWeight = parseIntOrZero(mEditTowWeight
						.getText().toString().trim());
				if (carInfo.permittedTowWeight <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入准牵引总质量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.totalMass = parseIntOrZero(mEditTotalMass.getText()
						.toString().trim());
				if (carInfo.totalMass <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入总质量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.maintenanceMass = parseIntOrZero(mEditMainteMass
						.getText().toString().trim());
				if (carInfo.maintenanceMass <= 0) {
					Toast.makeText(OCCarInfoActivity.this, "请输入整备质量",
							Toast.LENGTH_SHORT).show();
					return;
				}

				carInfo.department = mEditDepart.getText().toString();
				if (TextUtils.isEmpty(carInfo.department)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入单位部门/分支机构",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.agentIdNum = mEditAgentidNum.getText().toString()
						.trim();
				if (TextUtils.isEmpty(carInfo.agentIdNum)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入单位经办人证件号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.agentName = mEditAgentName.getText().toString();

				if (TextUtils.isEmpty(carInfo.agentName)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入单位经办人",
							Toast.LENGTH_SHORT).show();
					return;
				}
				carInfo.agentTel = mEditAgentTel.getText().toString();
				// The phone number is checked with CommonUtils.isValidPhone rather than an
				// emptiness test, so an empty string is rejected only if that helper rejects it.
				if (!CommonUtils.isValidPhone(carInfo.agentTel)) {
					Toast.makeText(OCCarInfoActivity.this, "请输入正确的单位经办人手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The card info must already be cached by EtcCardReader. A null result stops here
				// with a toast, after every form field has passed.
				EtcCardInfo cardInfo = EtcCardReader.getInstance(this)
						.getCachedCardInfo();
				if (cardInfo == null) {
					Toast.makeText(OCCarInfoActivity.this, "读取15指令失败，请确保卡片处于已连接状态。",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The card type decides cardBusiness: 23 gives 2 and 22 gives 1. Any other card
				// type leaves cardBusiness at whatever value the record already had.
				if (cardInfo.cardType == 23) {
					carInfo.cardBusiness = 2;
				} else if (cardInfo.cardType == 22) {
					carInfo.cardBusiness = 1;
				}

			}

			// carInfo is passed under the key "CarInfo". This activity is not finished, so going
			// back returns to the filled-in form.
			Intent intent = new Intent(OCCarInfoActivity.this,
					OCCarImgActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("CarInfo", carInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		// Each clickable row opens its own single-column sheet, passing the clicked view to
		// buildDialog.
		case R.id.layout_vehicletype:
			showVehicleTypePicker(v);
			break;
		case R.id.user_type_layout:
			showUserTypePicker(v);
			break;
		case R.id.card_user_type_layout:
			showCardUserTypePicker(v);
			break;
		case R.id.protect_film_layout:
			showProtectFilmPicker(v);
			break;
		case R.id.agentid_type_layout:
			showAgentIdTypePicker(v);
			break;
		default:
			break;

		}
	}

	// Empty or non-numeric input yields 0 so the "<= 0" checks report it
	private int parseIntOrZero(String text) {
		try {
			// Integer.parseInt accepts a leading sign and throws for values outside the int range.
			// So "99999999999" also becomes 0 and is reported as missing.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showAgentIdTypePicker(View v) {
		// The stored agentIdType is the wheel index, 0 to 3 in the order added here. The same
		// index is used to read the label back for display.
		final List<String> items = new ArrayList<String>();
		items.add("身份证");
		items.add("军官证");
		items.add("护照");
		items.add("入境证（限港台居民）");
		final WheelActionSheet sheet = new WheelActionSheet(this)
				.buildDialog(v).setColumnCount(1).setLeftData(items)
				.setCancelable(false).setCanceledOnTouchOutside(true);
		// Every time a sheet opens, the wheel starts at index 0, not at the previously confirmed
		// choice.
		sheet.getLeftPicker().setSelectedItemPosition(0);
		sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
			@Override
			public void onConfirm(View view) {
				carInfo.agentIdType = sheet.getLeftPicker()
						.getCurrentItemPosition();
				mAgentidTypeView.setText(items.get(carInfo.agentIdType));
			}
		});
		sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// In-range positions return without doing anything, and only an out-of-range
				// position shows the toast. carInfo therefore changes only when the sheet is
				// confirmed, never while scrolling.
				if (items != null && items.size() > position) {
					return;
				} else {
					Toast.makeText(OCCarInfoActivity.this, "出错",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sheet.show();
	}

	private void showProtectFilmPicker(View v) {
		// protectFilm stores the index: 0 for 未安装, 1 for 安装.
		final List<String> items = new ArrayList<String>();
		items.add("未安装");
		items.add("安装");
		final WheelActionSheet sheet = new WheelActionSheet(this)
				.buildDialog(v).setColumnCount(1).setLeftData(items)
				.setCancelable(false).setCanceledOnTouchOutside(true);
		sheet.getLeftPicker().setSelectedItemPosition(0);
		sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
			@Override
			public void onConfirm(View view) {
				carInfo.protectFilm = sheet.getLeftPicker()
						.getCurrentItemPosition();
				mProtFilmView.setText(items.get(carInfo.protectFilm));
			}
		});
		sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				if (items != null && items.size() > position) {
					return;
				} else {
					Toast.makeText(OCCarInfoActivity.this, "出错",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sheet.show();
	}

	private void showCardUserTypePicker(View v) {
		final List<String> items = new ArrayList<String>();
		items.add("普通用户");
		items.add("公务车用户");
		items.add("军警车用户");
		items.add("紧急车用户");
		items.add("免费用户");
		items.add("车队用户");
		items.add("折扣用户");
		final WheelActionSheet sheet = new WheelActionSheet(this)
				.buildDialog(v).setColumnCount(1).setLeftData(items)
				.setCancelable(false).setCanceledOnTouchOutside(true);
		sheet.getLeftPicker().setSelectedItemPosition(0);
		sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
			@Override
			public void onConfirm(View view) {
				// Unlike the other pickers, the stored cardUserType is a code rather than the
				// index. It is chosen by matching the label text. For example, 公务车用户 at index 1
				// stores 6, and 折扣用户 at index 6 stores 20. A label in items with no matching
				// branch leaves the code unchanged while the view still shows the new text.
				int selectedItem = sheet.getLeftPicker()
						.getCurrentItemPosition();
				String text = items.get(selectedItem);
				mCardUserTypeView.setText(text);
				if (TextUtils.equals("普通用户", text)) {
					carInfo.cardUserType = 0;
				} else if (TextUtils.equals("公务车用户", text)) {
					carInfo.cardUserType = 6;
				} else if (TextUtils.equals("军警车用户", text)) {
					carInfo.cardUserType = 8;
				} else if (TextUtils.equals("紧急车用户", text)) {
					carInfo.cardUserType = 10;
				} else if (TextUtils.equals("免费用户", text)) {
					carInfo.cardUserType = 12;
				} else if (TextUtils.equals("车队用户", text)) {
					carInfo.cardUserType = 14;
				} else if (TextUtils.equals("折扣用户", text)) {
					carInfo.cardUserType = 20;
				}
			}
		});
		sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				if (items != null && items.size() > position) {
					return;
				} else {
					Toast.makeText(OCCarInfoActivity.this, "出错",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sheet.show();
	}

	private void showUserTypePicker(View v) {
		// userType stores the index: 0 for 非营运, 1 for 营运.
		final List<String> items = new ArrayList<String>();
		items.add("非营运");
		items.add("营运");
		final WheelActionSheet sheet = new WheelActionSheet(this)
				.buildDialog(v).setColumnCount(1).setLeftData(items)
				.setCancelable(false).setCanceledOnTouchOutside(true);
		sheet.getLeftPicker().setSelectedItemPosition(0);
		sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
			@Override
			public void onConfirm(View view) {
				carInfo.userType = sheet.getLeftPicker()
						.getCurrentItemPosition();
				mUserTypeView.setText(items.get(carInfo.userType));
			}
		});
		sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				if (items != null && items.size() > position) {
					return;
				} else {
					Toast.makeText(OCCarInfoActivity.this, "出错",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sheet.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// radio_yes stores 1 and radio_no stores 0. Any other id leaves isCommonPlate unchanged.
		// onClick never checks this value.
		if (checkedId == R.id.radio_yes) {
			carInfo.isCommonPlate = 1;
		} else if (checkedId == R.id.radio_no) {
			carInfo.isCommonPlate = 0;
		}
	}

	private void showVehicleTypePicker(View v) {
		final List<String> items = new ArrayList<String>();
		items.add("客车");
		items.add("货车");
		final WheelActionSheet sheet = new WheelActionSheet(this)
				.buildDialog(v).setColumnCount(1).setLeftData(items)
				.setCancelable(false).setCanceledOnTouchOutside(true);
		sheet.getLeftPicker().setSelectedItemPosition(0);
		sheet.setConfirmListener(new WheelActionSheet.OnSheetConfirmListener() {
			@Override
			public void onConfirm(View view) {
				int left = sheet.getLeftPicker().getCurrentItemPosition();

				// Adding 1 makes 客车 map to 1 and 货车 map to 2, matching the branches in onClick.
				// Text typed into the hidden input stays in its view but is not read.
				carInfo.vehicleType = left + 1;
				mCarVehicleType.setText(items.get(left));
				if (left == 0) {
					mLayoutNuclear.setVisibility(View.VISIBLE);
					mLayoutLoad.setVisibility(View.GONE);
				} else {
					mLayoutNuclear.setVisibility(View.GONE);
					mLayoutLoad.setVisibility(View.VISIBLE);
				}
			}
		});
		sheet.setLeftItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				if (items != null && items.size() > position) {
					return;
				} else {
					Toast.makeText(OCCarInfoActivity.this, "出错",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sheet.show();
	}
}
