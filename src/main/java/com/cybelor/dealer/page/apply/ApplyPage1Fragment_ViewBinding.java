/*
 * Connects ApplyPage1Fragment to its layout. The constructor looks up each bound id in the given
 * root view and assigns it to the fragment's matching field, and unbind sets those fields back to
 * null. ButterKnife.bind in the fragment's onCreateView is the call that creates this object.
 */
package com.cybelor.dealer.page.apply;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;

public class ApplyPage1Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is null after unbind, which is how a second unbind is detected.
   */
  private ApplyPage1Fragment target;

  /**
   * Each lookup throws with the quoted field name if the id is missing from source or the view has
   * another type. A layout change that drops or retypes one of these ids therefore fails at bind
   * time, not at first use.
   */
  public ApplyPage1Fragment_ViewBinding(ApplyPage1Fragment target, View source) {
    this.target = target;

    // The fragment's fields are package-private so this class, in the same package, can assign
    // them directly.
    target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warning_view, "field 'mWarningView'", TextView.class);
    target.mCompanyEdit = Utils.findRequiredViewAsType(source, R.id.company_edit, "field 'mCompanyEdit'", ClearEditText.class);
    target.mCorporateEdit = Utils.findRequiredViewAsType(source, R.id.corporate_edit, "field 'mCorporateEdit'", ClearEditText.class);
    target.mExecutiveEdit = Utils.findRequiredViewAsType(source, R.id.executive_edit, "field 'mExecutiveEdit'", ClearEditText.class);
    target.mContactEdit = Utils.findRequiredViewAsType(source, R.id.contact_phone_edit, "field 'mContactEdit'", ClearEditText.class);
    target.mRegionView = Utils.findRequiredViewAsType(source, R.id.region_text_view, "field 'mRegionView'", TextView.class);
    target.mDetailAddrText = Utils.findRequiredViewAsType(source, R.id.detail_addr_text, "field 'mDetailAddrText'", TextView.class);
    target.mDetailAddrEdit = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddrEdit'", ClearEditText.class);
    target.mRegionLayout = Utils.findRequiredViewAsType(source, R.id.region_layout, "field 'mRegionLayout'", RelativeLayout.class);
    target.mBusTypeText = Utils.findRequiredViewAsType(source, R.id.bus_type_text_view, "field 'mBusTypeText'", TextView.class);
    target.mBusScopeText = Utils.findRequiredViewAsType(source, R.id.bus_scope_text_view, "field 'mBusScopeText'", TextView.class);
    target.mBusTypeLayout = Utils.findRequiredViewAsType(source, R.id.bus_type_layout, "field 'mBusTypeLayout'", RelativeLayout.class);
    target.mBusScopeLayout = Utils.findRequiredViewAsType(source, R.id.bus_scope_layout, "field 'mBusScopeLayout'", RelativeLayout.class);
    target.mNextStepBtn = Utils.findRequiredViewAsType(source, R.id.step_btn, "field 'mNextStepBtn'", Button.class);
    target.mUploadView = Utils.findRequiredViewAsType(source, R.id.upload, "field 'mUploadView'", ImageView.class);
    target.mDelView = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'mDelView'", ImageView.class);
    target.mUploadLayout = Utils.findRequiredViewAsType(source, R.id.store_img_layout, "field 'mUploadLayout'", RelativeLayout.class);
  }

  /**
   * Clears the stored target first and then all seventeen bound fields, so the fragment keeps no
   * references to the old views. A second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ApplyPage1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWarningView = null;
    target.mCompanyEdit = null;
    target.mCorporateEdit = null;
    target.mExecutiveEdit = null;
    target.mContactEdit = null;
    target.mRegionView = null;
    target.mDetailAddrText = null;
    target.mDetailAddrEdit = null;
    target.mRegionLayout = null;
    target.mBusTypeText = null;
    target.mBusScopeText = null;
    target.mBusTypeLayout = null;
    target.mBusScopeLayout = null;
    target.mNextStepBtn = null;
    target.mUploadView = null;
    target.mDelView = null;
    target.mUploadLayout = null;
  }
}
