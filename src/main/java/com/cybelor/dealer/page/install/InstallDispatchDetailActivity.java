/*
 * Shows one dispatch order, identified by the "dispat_code" intent extra. onCreate binds the views
 * and calls loadDetail, which posts the code as DispatOrderCode, takes the "Data" object from the
 * response, parses it into DispatDetailInfo and writes its fields into the text views. The install
 * status decides whether the install-time row is shown and which color the status text uses.
 */
package com.cybelor.dealer.page.install;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.DispatDetailInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.JsonHelper;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallDispatchDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	private String dispatCode;

	@BindView(R.id.common_title)
	CommonTitle common_title;
	@BindView(R.id.dispat_detail_plate_numr)
	TextView mPlateNumrView;
	@BindView(R.id.dispat_detail_car_style)
	TextView mCarStyleView;
	@BindView(R.id.dispat_detail_cus_name)
	TextView mCusNameView;
	@BindView(R.id.dispat_detail_cus_phone)
	TextView mCusPhoneView;
	@BindView(R.id.dispat_detail_prod_name)
	TextView mProdNameView;
	@BindView(R.id.dispat_detail_prod_imei)
	TextView mProdImeiView;
	@BindView(R.id.dispat_detail_sale_code)
	TextView mSaleCodeView;
	@BindView(R.id.dispat_detail_code)
	TextView mDispatCodeView;
	@BindView(R.id.dispat_detail_resv_time)
	TextView mResvTimeView;
	@BindView(R.id.dispat_detail_agency_receive)
	TextView mAgencyReceiveView;
	@BindView(R.id.dispat_detail_install_status)
	TextView mInstallStatusView;
	@BindView(R.id.dispat_detail_install_time_layout)
	RelativeLayout mInstallTimeLayout;
	@BindView(R.id.dispat_detail_install_time)
	TextView mInstallTimeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_dispatch_detail);
		ButterKnife.bind(this);

		common_title.setOnTitleClickListener(this);
		// A missing extra yields null, and JSONObject.put with a null value leaves DispatOrderCode
		// out of the request.
		dispatCode = getIntent().getStringExtra("dispat_code");
		loadDetail();
	}

	@Override
	public void onTitleItemClick(int index) {
		// Any title item closes the screen, whatever its index.
		finish();
	}

	private void loadDetail() {
		JSONObject object = new JSONObject();
		try {
			object.put("DispatOrderCode", dispatCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpUtils(false).postJson(ApiUrls.dispatDetailInfoUrl, object, new HttpUtils.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				// The order details sit under the "Data" member of the response rather than at its
				// top level.
				JSONObject dataJson = JsonHelper.getJsonObject((JSONObject) data,
						"Data");
				DispatDetailInfo info = JsonParser.parseObject(DispatDetailInfo.class, dataJson);
				// When parsing yields null, the views keep whatever text they already show.
				if (info == null) return;
				mPlateNumrView.setText(info.mPlateNumr);
				mCarStyleView.setText(info.mCarStyle);
				mCusNameView.setText(info.mCustomerName);
				mCusPhoneView.setText(info.mCustomerPhone);
				mProdNameView.setText(info.mProductName);
				mProdImeiView.setText(info.mProductImei);
				mSaleCodeView.setText(info.mSaleOrderCode);
				mDispatCodeView.setText(info.mOrderCode);
				mResvTimeView.setText(info.mBookingDate);
				// The collection flag is shown as 是 for true and 否 for false.
				mAgencyReceiveView.setText(info.mIsCollection ? "是" : "否");

				// Installed orders show the install-time row and draw the status in dispat_black3;
				// otherwise the row is GONE, so it takes no space, and the status uses
				// common_blue.
				if (info.mIsInstalled) {
					mInstallTimeView.setText(info.mInstalledDate);
					mInstallTimeLayout.setVisibility(View.VISIBLE);
					mInstallStatusView.setText("已安装");
					mInstallStatusView.setTextColor(getResources().getColor(R.color.dispat_black3));
				} else {
					mInstallTimeLayout.setVisibility(View.GONE);
					mInstallStatusView.setText("未安装");
					mInstallStatusView.setTextColor(getResources().getColor(R.color.common_blue));
				}
			}

			@Override
			public void onException(SAException e) {
				handleError(e);
			}

			@Override
			public void showError(String errMsg) {
				super.showError(errMsg);
			}
		});
	}
}
