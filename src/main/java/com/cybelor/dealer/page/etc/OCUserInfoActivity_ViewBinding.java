/*
 * Connects OCUserInfoActivity's bound fields to views found under a given root, and later clears
 * them. The constructor looks up each id under source and assigns the result straight into the
 * activity's fields. ButterKnife's Utils methods fail on a missing view, naming the field from the
 * text given. unbind clears the same fields and may run only once per binder.
 */
package com.cybelor.dealer.page.etc;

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

/**
 * Returned as an Unbinder; calling unbind on it is the only way the fields are released.
 */
public class OCUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private OCUserInfoActivity target;

  /**
   * source is the view tree to search. Every lookup is required, so the layout must contain each
   * id below, or construction fails before the activity uses any field.
   */
  public OCUserInfoActivity_ViewBinding(OCUserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts to the class given, so the layout's widget must be of that
    // type (here CommonTitle).
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    // Fields declared as plain View use findRequiredView, which needs no cast.
    target.mUserSelLayout = Utils.findRequiredView(source, R.id.layout_user, "field 'mUserSelLayout'");
    target.mUserNameLayout = Utils.findRequiredView(source, R.id.edit_username_layout, "field 'mUserNameLayout'");
    target.mEditUserName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'mEditUserName'", ClearEditText.class);
    target.mPersPhoneLayout = Utils.findRequiredView(source, R.id.person_phone_layout, "field 'mPersPhoneLayout'");
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", ClearEditText.class);
    target.mPersAddrLayout = Utils.findRequiredView(source, R.id.person_addr_layout, "field 'mPersAddrLayout'");
    target.mEditUserAddr = Utils.findRequiredViewAsType(source, R.id.edit_user_addr, "field 'mEditUserAddr'", ClearEditText.class);
    target.mPersPostcodeLayout = Utils.findRequiredView(source, R.id.person_postcode_layout, "field 'mPersPostcodeLayout'");
    target.mEditUserPostcode = Utils.findRequiredViewAsType(source, R.id.edit_person_postcode, "field 'mEditUserPostcode'", ClearEditText.class);
    target.mPersFixedTelLayout = Utils.findRequiredView(source, R.id.person_fixedtel_layout, "field 'mPersFixedTelLayout'");
    target.mEditUserFixedTel = Utils.findRequiredViewAsType(source, R.id.edit_user_fixedtel, "field 'mEditUserFixedTel'", ClearEditText.class);
    target.mEditCompName = Utils.findRequiredViewAsType(source, R.id.edit_comp_name, "field 'mEditCompName'", ClearEditText.class);
    target.mEditCompPhone = Utils.findRequiredViewAsType(source, R.id.edit_comp_phone, "field 'mEditCompPhone'", ClearEditText.class);
    target.mEditCompAddr = Utils.findRequiredViewAsType(source, R.id.edit_comp_addr, "field 'mEditCompAddr'", ClearEditText.class);
    target.mEditCompConta = Utils.findRequiredViewAsType(source, R.id.edit_comp_contact, "field 'mEditCompConta'", ClearEditText.class);
    target.mCompContaLayout = Utils.findRequiredView(source, R.id.comp_contact_layout, "field 'mCompContaLayout'");
    target.mCompPostcodeLayout = Utils.findRequiredView(source, R.id.comp_postcode_layout, "field 'mCompPostcodeLayout'");
    target.mEditCompPostcode = Utils.findRequiredViewAsType(source, R.id.edit_comp_postcode, "field 'mEditCompPostcode'", ClearEditText.class);
    target.mCompFixedTelLayout = Utils.findRequiredView(source, R.id.comp_fixedtel_layout, "field 'mCompFixedTelLayout'");
    target.mEditCompFixedTel = Utils.findRequiredViewAsType(source, R.id.edit_comp_fixedtel, "field 'mEditCompFixedTel'", ClearEditText.class);
    target.mLayoutUserSex = Utils.findRequiredView(source, R.id.layout_user_sex, "field 'mLayoutUserSex'");
    target.mUserView = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserView'", TextView.class);
    target.mUserSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'mUserSex'", TextView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
    // The grade and type rows must be RelativeLayout in the layout to match their field types.
    target.mPersonGradeLayout = Utils.findRequiredViewAsType(source, R.id.layout_person_grade, "field 'mPersonGradeLayout'", RelativeLayout.class);
    target.mPersonGradeView = Utils.findRequiredViewAsType(source, R.id.person_grade, "field 'mPersonGradeView'", TextView.class);
    // The two form containers are LinearLayout; the user type picker toggles their visibility.
    target.mPersonLayout = Utils.findRequiredViewAsType(source, R.id.person_layout, "field 'mPersonLayout'", LinearLayout.class);
    target.mCompanyLayout = Utils.findRequiredViewAsType(source, R.id.company_layout, "field 'mCompanyLayout'", LinearLayout.class);
    target.mCompGradeLayout = Utils.findRequiredViewAsType(source, R.id.layout_comp_grade, "field 'mCompGradeLayout'", RelativeLayout.class);
    target.mCompGradeView = Utils.findRequiredViewAsType(source, R.id.comp_grade, "field 'mCompGradeView'", TextView.class);
    target.mCompTypeLayout = Utils.findRequiredViewAsType(source, R.id.layout_comp_type, "field 'mCompTypeLayout'", RelativeLayout.class);
    target.mCompTypeView = Utils.findRequiredViewAsType(source, R.id.comp_type, "field 'mCompTypeView'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException, because the first call already set target to null.
   */
  @Override
  public void unbind() {
    OCUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Each of the fields assigned in the constructor is nulled, so the activity keeps no view
    // references after unbinding.
    target.commonTitle = null;
    target.mUserSelLayout = null;
    target.mUserNameLayout = null;
    target.mEditUserName = null;
    target.mPersPhoneLayout = null;
    target.mEditPhone = null;
    target.mPersAddrLayout = null;
    target.mEditUserAddr = null;
    target.mPersPostcodeLayout = null;
    target.mEditUserPostcode = null;
    target.mPersFixedTelLayout = null;
    target.mEditUserFixedTel = null;
    target.mEditCompName = null;
    target.mEditCompPhone = null;
    target.mEditCompAddr = null;
    target.mEditCompConta = null;
    target.mCompContaLayout = null;
    target.mCompPostcodeLayout = null;
    target.mEditCompPostcode = null;
    target.mCompFixedTelLayout = null;
    target.mEditCompFixedTel = null;
    target.mLayoutUserSex = null;
    target.mUserView = null;
    target.mUserSex = null;
    target.mNext = null;
    target.mPersonGradeLayout = null;
    target.mPersonGradeView = null;
    target.mPersonLayout = null;
    target.mCompanyLayout = null;
    target.mCompGradeLayout = null;
    target.mCompGradeView = null;
    target.mCompTypeLayout = null;
    target.mCompTypeView = null;
  }
}
