/*
 * Connects ForgotPayPasswordActivity's @BindView fields, including the phone label, to the views
 * of a layout and clears them again later. The constructor looks up each id under source and
 * assigns the view to its field. ButterKnife's findRequiredViewAsType throws, naming the field in
 * the message, when a view is missing or has the wrong type. unbind nulls every field and may run
 * only once.
 */
package com.cybelor.dealer.page.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class ForgotPayPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. It is null afterwards, which is how a repeated unbind is
   * detected and rejected with IllegalStateException.
   */
  private ForgotPayPasswordActivity target;

  public ForgotPayPasswordActivity_ViewBinding(ForgotPayPasswordActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mPhoneLable = Utils.findRequiredViewAsType(source, R.id.phone_lable, "field 'mPhoneLable'", TextView.class);
    target.mGetVerifiBtn = Utils.findRequiredViewAsType(source, R.id.get_verification_button, "field 'mGetVerifiBtn'", Button.class);
    target.mVerifiEdit = Utils.findRequiredViewAsType(source, R.id.verification_edit, "field 'mVerifiEdit'", ClearEditText.class);
    target.mForgotPasswordEdit = Utils.findRequiredViewAsType(source, R.id.forgot_password_edit, "field 'mForgotPasswordEdit'", ClearEditText.class);
    target.mCheckPasswordEdit = Utils.findRequiredViewAsType(source, R.id.check_password_edit, "field 'mCheckPasswordEdit'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    ForgotPayPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mPhoneLable = null;
    target.mGetVerifiBtn = null;
    target.mVerifiEdit = null;
    target.mForgotPasswordEdit = null;
    target.mCheckPasswordEdit = null;
  }
}
