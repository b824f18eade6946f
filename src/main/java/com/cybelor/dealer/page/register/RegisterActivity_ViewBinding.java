/*
 * Connects the phone registration screen's widgets to RegisterActivity's fields, which is why
 * those fields are package-private. The constructor looks up each view by id in the root view and
 * fails if one is missing or of the wrong class. unbind clears the target and every field, and
 * throws if it is called a second time.
 */
package com.cybelor.dealer.page.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when the lookup fails.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'mTitle'", CommonTitle.class);
    target.mLayoutPhone = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mLayoutPhone'", LinearLayout.class);
    target.mStepBtn = Utils.findRequiredViewAsType(source, R.id.step_btn, "field 'mStepBtn'", Button.class);
    target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warning_view, "field 'mWarningView'", TextView.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEditText.class);
    target.mVerifyEdit = Utils.findRequiredViewAsType(source, R.id.verify_edit, "field 'mVerifyEdit'", ClearEditText.class);
    target.mFirstPwEdit = Utils.findRequiredViewAsType(source, R.id.first_pw_edit, "field 'mFirstPwEdit'", ClearEditText.class);
    target.mSecondPwEdit = Utils.findRequiredViewAsType(source, R.id.second_pw_edit, "field 'mSecondPwEdit'", ClearEditText.class);
    target.mGetVeriBtn = Utils.findRequiredViewAsType(source, R.id.get_verification_button, "field 'mGetVeriBtn'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLayoutPhone = null;
    target.mStepBtn = null;
    target.mWarningView = null;
    target.mPhoneEdit = null;
    target.mVerifyEdit = null;
    target.mFirstPwEdit = null;
    target.mSecondPwEdit = null;
    target.mGetVeriBtn = null;
  }
}
