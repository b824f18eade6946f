/*
 * Wires InstallDispatchDetailActivity's fields to views and releases them again. The constructor
 * looks up fourteen ids in source and assigns each typed view to its field: mInstallTimeLayout as
 * a RelativeLayout, common_title as a CommonTitle and the rest as TextView. unbind clears target
 * and then nulls the same fourteen fields.
 */
package com.cybelor.dealer.page.install;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class InstallDispatchDetailActivity_ViewBinding implements Unbinder {
	private InstallDispatchDetailActivity target;

	/**
	 * target must be the activity whose content view already contains these ids, since every
	 * lookup is required.
	 */
	public InstallDispatchDetailActivity_ViewBinding(InstallDispatchDetailActivity target, View source) {
		this.target = target;

		// A missing id or a view of another class throws, with the quoted field name in the
		// message.
		target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
		target.mPlateNumrView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_plate_numr, "field 'mPlateNumrView'", TextView.class);
		target.mCarStyleView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_car_style, "field 'mCarStyleView'", TextView.class);
		target.mCusNameView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_cus_name, "field 'mCusNameView'", TextView.class);
		target.mCusPhoneView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_cus_phone, "field 'mCusPhoneView'", TextView.class);
		target.mProdNameView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_prod_name, "field 'mProdNameView'", TextView.class);
		target.mProdImeiView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_prod_imei, "field 'mProdImeiView'", TextView.class);
		target.mSaleCodeView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_sale_code, "field 'mSaleCodeView'", TextView.class);
		target.mDispatCodeView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_code, "field 'mDispatCodeView'", TextView.class);
		target.mResvTimeView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_resv_time, "field 'mResvTimeView'", TextView.class);
		target.mAgencyReceiveView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_agency_receive, "field 'mAgencyReceiveView'", TextView.class);
		target.mInstallStatusView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_install_status, "field 'mInstallStatusView'", TextView.class);
		// This is the only container looked up; the activity toggles its visibility as a whole.
		target.mInstallTimeLayout = Utils.findRequiredViewAsType(source, R.id.dispat_detail_install_time_layout, "field 'mInstallTimeLayout'", RelativeLayout.class);
		target.mInstallTimeView = Utils.findRequiredViewAsType(source, R.id.dispat_detail_install_time, "field 'mInstallTimeView'", TextView.class);
	}

	@Override
	public void unbind() {
		InstallDispatchDetailActivity target = this.target;
		// Unbinding twice fails here instead of quietly clearing an already released target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so that the guard above trips on any later call.
		this.target = null;

		// Nulling the fields drops the activity's references to these views after unbinding; the
		// list must cover every field the constructor set.
		target.common_title = null;
		target.mPlateNumrView = null;
		target.mCarStyleView = null;
		target.mCusNameView = null;
		target.mCusPhoneView = null;
		target.mProdNameView = null;
		target.mProdImeiView = null;
		target.mSaleCodeView = null;
		target.mDispatCodeView = null;
		target.mResvTimeView = null;
		target.mAgencyReceiveView = null;
		target.mInstallStatusView = null;
		target.mInstallTimeLayout = null;
		target.mInstallTimeView = null;
	}
}
