/*
 * Connects ApplyPage2Fragment's @BindView fields to views in its inflated layout and clears them
 * again. The constructor finds each id under source and casts the view to the field's type,
 * failing with a message that names the field when a view is absent. unbind nulls every bound
 * field and may run only once per binding.
 */
package com.cybelor.dealer.page.apply;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;

public class ApplyPage2Fragment_ViewBinding implements Unbinder {
  private ApplyPage2Fragment target;

  public ApplyPage2Fragment_ViewBinding(ApplyPage2Fragment target, View source) {
    this.target = target;

    target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warning_view, "field 'mWarningView'", TextView.class);
    target.mBusinessIdEdit = Utils.findRequiredViewAsType(source, R.id.business_id_edit, "field 'mBusinessIdEdit'", ClearEditText.class);
    target.mNextStepBtn = Utils.findRequiredViewAsType(source, R.id.step_btn, "field 'mNextStepBtn'", Button.class);
    target.mLicenseTypeView = Utils.findRequiredViewAsType(source, R.id.license_text_view, "field 'mLicenseTypeView'", TextView.class);
    target.mLicenseUploadLayout = Utils.findRequiredViewAsType(source, R.id.license_upload_layout, "field 'mLicenseUploadLayout'", LinearLayout.class);
    target.mLicenseTypeLayout = Utils.findRequiredViewAsType(source, R.id.license_type_layout, "field 'mLicenseTypeLayout'", RelativeLayout.class);
    target.mAgreeCheckbox = Utils.findRequiredViewAsType(source, R.id.reg_agree, "field 'mAgreeCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ApplyPage2Fragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call fails here instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWarningView = null;
    target.mBusinessIdEdit = null;
    target.mNextStepBtn = null;
    target.mLicenseTypeView = null;
    target.mLicenseUploadLayout = null;
    target.mLicenseTypeLayout = null;
    target.mAgreeCheckbox = null;
  }
}
