/*
 * Connects the company-info registration screen's widgets to its fields, and later disconnects
 * them. The constructor looks up each view by resource id in the given root view, checks its type,
 * and assigns it straight into the activity's fields. Those fields therefore cannot be private,
 * and the layout must contain every id. unbind reverses this by nulling the same fields, and it
 * may run only once per binding.
 */
package com.cybelor.dealer.page.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class RegCompanyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; it is set in the constructor and cleared by unbind, so null
   * here means the bindings have already been released.
   */
  private RegCompanyInfoActivity target;

  public RegCompanyInfoActivity_ViewBinding(RegCompanyInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text only names the field in that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'mTitle'", CommonTitle.class);
    target.mLayoutDetail1 = Utils.findRequiredViewAsType(source, R.id.detail1_layout, "field 'mLayoutDetail1'", LinearLayout.class);
    target.mLayoutDetail2 = Utils.findRequiredViewAsType(source, R.id.detail2_layout, "field 'mLayoutDetail2'", LinearLayout.class);
    target.mLayoutCheck = Utils.findRequiredViewAsType(source, R.id.check_status_layout, "field 'mLayoutCheck'", RelativeLayout.class);
    target.mStepBtn = Utils.findRequiredViewAsType(source, R.id.step_btn, "field 'mStepBtn'", Button.class);
    target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warning_view, "field 'mWarningView'", TextView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'mCheckView'", TextView.class);
    target.mCompanyEdit = Utils.findRequiredViewAsType(source, R.id.company_edit, "field 'mCompanyEdit'", ClearEditText.class);
    target.mCorporateEdit = Utils.findRequiredViewAsType(source, R.id.corporate_edit, "field 'mCorporateEdit'", ClearEditText.class);
    target.mContactEdit = Utils.findRequiredViewAsType(source, R.id.contact_phone_edit, "field 'mContactEdit'", ClearEditText.class);
    target.mRegionView = Utils.findRequiredViewAsType(source, R.id.region_text_view, "field 'mRegionView'", TextView.class);
    target.mDetailAddrText = Utils.findRequiredViewAsType(source, R.id.detail_addr_text, "field 'mDetailAddrText'", TextView.class);
    target.mDetailAddrEdit = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddrEdit'", ClearEditText.class);
    target.mBusinessIdEdit = Utils.findRequiredViewAsType(source, R.id.business_id_edit, "field 'mBusinessIdEdit'", ClearEditText.class);
    target.mLicenseUploadLayout = Utils.findRequiredViewAsType(source, R.id.license_upload_layout, "field 'mLicenseUploadLayout'", LinearLayout.class);
    target.mLicenseTypeView = Utils.findRequiredViewAsType(source, R.id.license_text_view, "field 'mLicenseTypeView'", TextView.class);
    target.mRegionLayout = Utils.findRequiredViewAsType(source, R.id.region_layout, "field 'mRegionLayout'", RelativeLayout.class);
    target.mJumpView = Utils.findRequiredViewAsType(source, R.id.jump_btn, "field 'mJumpView'", TextView.class);
    target.mAgreeView = Utils.findRequiredViewAsType(source, R.id.reg_agree, "field 'mAgreeView'", TextView.class);
    target.mBusTypeText = Utils.findRequiredViewAsType(source, R.id.bus_type_text_view, "field 'mBusTypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local so the field can be cleared before the views are; a second
    // call then finds null and throws instead of touching the activity again.
    RegCompanyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be collected once the activity is done with
    // them; every field assigned in the constructor is cleared here.
    target.mTitle = null;
    target.mLayoutDetail1 = null;
    target.mLayoutDetail2 = null;
    target.mLayoutCheck = null;
    target.mStepBtn = null;
    target.mWarningView = null;
    target.mCheckView = null;
    target.mCompanyEdit = null;
    target.mCorporateEdit = null;
    target.mContactEdit = null;
    target.mRegionView = null;
    target.mDetailAddrText = null;
    target.mDetailAddrEdit = null;
    target.mBusinessIdEdit = null;
    target.mLicenseUploadLayout = null;
    target.mLicenseTypeView = null;
    target.mRegionLayout = null;
    target.mJumpView = null;
    target.mAgreeView = null;
    target.mBusTypeText = null;
  }
}
