/*
 * Connects UserModifyActivity's six view fields to views found by id in a source view, and clears
 * them again on unbind. Each lookup casts the view to its field's type, for example the
 * permissions view to Button. unbind drops the stored target before nulling the fields, so a
 * second call is rejected.
 */
package com.cybelor.dealer.page.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class UserModifyActivity_ViewBinding implements Unbinder {
  private UserModifyActivity target;

  public UserModifyActivity_ViewBinding(UserModifyActivity target, View source) {
    this.target = target;

    // Each id must exist in the source view with the stated type, or the lookup fails and names
    // the quoted field in its error; the order of these lookups does not matter.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mForbidCheckbox = Utils.findRequiredViewAsType(source, R.id.forbid_checkbox, "field 'mForbidCheckbox'", CheckBox.class);
    target.mLoginNameView = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'mLoginNameView'", TextView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'mNameEdit'", ClearEditText.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEditText.class);
    target.mPermisView = Utils.findRequiredViewAsType(source, R.id.permis_text_view, "field 'mPermisView'", Button.class);
  }

  @Override
  public void unbind() {
    UserModifyActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every view bound in the constructor, the same six fields.
    target.commonTitle = null;
    target.mForbidCheckbox = null;
    target.mLoginNameView = null;
    target.mNameEdit = null;
    target.mPhoneEdit = null;
    target.mPermisView = null;
  }
}
