/*
 * Shows one finished installation, identified by the "installed_pid" intent extra. onCreate binds
 * the views and calls loadDetail, which posts the id, parses the whole response object into
 * detailInfo, and fills the text fields, then the settlement rows, then the image row through
 * showInstallImages. detailInfo stays null until that succeeds, and clickCheckDetailBtn depends on
 * it to pass the check items on to InstalledCheckActivity.
 */
package com.cybelor.dealer.page.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.entity.InstallImg;
import com.cybelor.dealer.entity.InstalledDetailInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.JsonParser;
import com.cybelor.dealer.viewimage.ImagePagerActivity;
import com.cybelor.dealer.widget.CommonTitle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	@BindView(R.id.common_title)
	CommonTitle common_title;
	@BindView(R.id.product_name)
	TextView mProdNameView;
	@BindView(R.id.pro_imei)
	TextView mProImeiView;
	@BindView(R.id.cus_plate)
	TextView mCusPlateView;
	@BindView(R.id.cus_name)
	TextView mCusNameView;
	@BindView(R.id.cus_phone)
	TextView mCusPhoneView;
	@BindView(R.id.install_optor)
	TextView mInstallOptorView;
	@BindView(R.id.install_time)
	TextView mInstallTimeView;
	@BindView(R.id.install_price)
	TextView mInstallPriceView;
	@BindView(R.id.install_settlement_status)
	TextView mSettStatusView;
	@BindView(R.id.install_settlement_time)
	TextView mSettTimeView;

	@BindView(R.id.upload_img_layout)
	LinearLayout mUploadImgLayout;

	private String installedPid;
	private InstalledDetailInfo detailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_detail);
		ButterKnife.bind(this);

		common_title.setOnTitleClickListener(this);
		installedPid = getIntent().getStringExtra("installed_pid");
		loadDetail();
	}

	@Override
	public void onTitleItemClick(int index) {
		// Only the title item at index 0 closes the screen; other indexes are ignored.
		if (index == 0) {
			finish();
		}
	}

	public void clickCheckDetailBtn(View view) {
		// Tapping before the detail has loaded does nothing.
		if (detailInfo == null) return;
		Intent intent = new Intent(this, InstalledCheckActivity.class);
		Bundle bundle = new Bundle();
		// The cast lets the list go in as a Serializable; it holds only when the parsed
		// mCheckItems is an ArrayList, and otherwise a ClassCastException is thrown here.
		bundle.putSerializable("check_info", (ArrayList)detailInfo.mCheckItems);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadDetail() {
		JSONObject object = new JSONObject();
		try {
			object.put("InstallPid", installedPid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpUtils(false).postJson(ApiUrls.installDetailInfoUrl, object, new HttpUtils.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				// The response object is parsed directly, without first extracting a "Data"
				// member.
				detailInfo = JsonParser.parseObject(InstalledDetailInfo.class, (JSONObject)data);
				if (detailInfo == null) return;
				mProdNameView.setText(detailInfo.mProName);
				mProImeiView.setText(detailInfo.mProCode);
				mCusPlateView.setText(detailInfo.mCustomerPlateNum);
				mCusNameView.setText(detailInfo.mCustomerName);
				mCusPhoneView.setText(detailInfo.mCustomerPhone);
				mInstallOptorView.setText(detailInfo.mInstallerName);
				mInstallTimeView.setText(detailInfo.mInstallDate);
				// The amount is shown with two decimals after the currency string; for example,
				// 120.5 becomes the rmb prefix followed by "120.50".
				mInstallPriceView.setText(getString(R.string.rmb)
						+ String.format("%.2f", detailInfo.mInstallMoney));

				// 显示结算状态和结算时间
				if (detailInfo.mIsSettled) {
					mSettStatusView.setText("已结算");
					mSettTimeView.setText(detailInfo.mSettledDate);
					mSettTimeView.setVisibility(View.VISIBLE);
				} else {
					mSettStatusView.setText("未结算");
					// Unsettled records hide the settlement time, and GONE also frees its space in
					// the layout.
					mSettTimeView.setVisibility(View.GONE);
				}
				showInstallImages();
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

	private void showInstallImages() {
		// Cleared before the null check so that a reload never stacks a second set of thumbnails.
		mUploadImgLayout.removeAllViews();
		if (detailInfo == null || detailInfo.mInstallImgs == null) return;
		// Holds one URL per image and is filled by the loop below before any thumbnail can be
		// tapped; the click listener shares this array and opens the pager at the tapped index.
		final String[] imageUrls = new String[detailInfo.mInstallImgs.size()];
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InstallDetailActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", imageUrls);
				// The index comes from the tag stored under the same key in the loop; for example,
				// the third thumbnail opens the pager at 2.
				intent.putExtra("image_index", (Integer) view.getTag(view.getId()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		for (int i=0; i<detailInfo.mInstallImgs.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.upload_img_layout, null);
			InstallImg img = detailInfo.mInstallImgs.get(i);
			TextView textView = (TextView)v.findViewById(R.id.name_view);
			textView.setText(img.mImgLoc);
			ImageView imageView = (ImageView)v.findViewById(R.id.upload_img);
			ImageLoader.loadImageWithPlaceholder(this, img.mImgURL,
					R.drawable.def_img_square, imageView, Priority.HIGH);
			imageUrls[i] = img.mImgURL;
			// Weight 1 on every thumbnail splits the row's width evenly among them.
			v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			v.setTag(v.getId(), i);
			v.setOnClickListener(listener);
			mUploadImgLayout.addView(v);
		}
	}
}
