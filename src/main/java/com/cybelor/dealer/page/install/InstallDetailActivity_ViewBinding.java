/*
 * Connects InstallDetailActivity's annotated fields to views in a layout and releases them again.
 * The constructor finds each view by id in source and stores it, typed, in the matching field of
 * target. unbind nulls every one of those fields and drops target.
 */
package com.cybelor.dealer.page.install;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class InstallDetailActivity_ViewBinding implements Unbinder {
	private InstallDetailActivity target;

	public InstallDetailActivity_ViewBinding(InstallDetailActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing from source or the view is not of the given
		// class; the quoted field name goes into that error message.
		target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
		target.mProdNameView = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'mProdNameView'", TextView.class);
		target.mProImeiView = Utils.findRequiredViewAsType(source, R.id.pro_imei, "field 'mProImeiView'", TextView.class);
		target.mCusPlateView = Utils.findRequiredViewAsType(source, R.id.cus_plate, "field 'mCusPlateView'", TextView.class);
		target.mCusNameView = Utils.findRequiredViewAsType(source, R.id.cus_name, "field 'mCusNameView'", TextView.class);
		target.mCusPhoneView = Utils.findRequiredViewAsType(source, R.id.cus_phone, "field 'mCusPhoneView'", TextView.class);
		target.mInstallOptorView = Utils.findRequiredViewAsType(source, R.id.install_optor, "field 'mInstallOptorView'", TextView.class);
		target.mInstallTimeView = Utils.findRequiredViewAsType(source, R.id.install_time, "field 'mInstallTimeView'", TextView.class);
		target.mInstallPriceView = Utils.findRequiredViewAsType(source, R.id.install_price, "field 'mInstallPriceView'", TextView.class);
		target.mSettStatusView = Utils.findRequiredViewAsType(source, R.id.install_settlement_status, "field 'mSettStatusView'", TextView.class);
		target.mSettTimeView = Utils.findRequiredViewAsType(source, R.id.install_settlement_time, "field 'mSettTimeView'", TextView.class);
		target.mUploadImgLayout = Utils.findRequiredViewAsType(source, R.id.upload_img_layout, "field 'mUploadImgLayout'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		InstallDetailActivity target = this.target;
		// A binding can be released only once; a second unbind fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields so that a repeated call hits the check above.
		this.target = null;

		// This field list must match the constructor's so that no view reference outlives the
		// unbind.
		target.common_title = null;
		target.mProdNameView = null;
		target.mProImeiView = null;
		target.mCusPlateView = null;
		target.mCusNameView = null;
		target.mCusPhoneView = null;
		target.mInstallOptorView = null;
		target.mInstallTimeView = null;
		target.mInstallPriceView = null;
		target.mSettStatusView = null;
		target.mSettTimeView = null;
		target.mUploadImgLayout = null;
	}
}
