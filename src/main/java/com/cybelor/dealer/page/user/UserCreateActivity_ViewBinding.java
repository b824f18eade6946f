/*
 * Binds the five form views of UserCreateActivity from a root view into its fields, and clears
 * them again on unbind.
 */
package com.cybelor.dealer.page.user;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class UserCreateActivity_ViewBinding implements Unbinder {
  private UserCreateActivity target;

  public UserCreateActivity_ViewBinding(UserCreateActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view is not of the
    // expected type.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'mNameEdit'", ClearEditText.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEditText.class);
    target.mPwEdit = Utils.findRequiredViewAsType(source, R.id.pw_edit, "field 'mPwEdit'", ClearEditText.class);
    target.mPermisView = Utils.findRequiredViewAsType(source, R.id.permis_text_view, "field 'mPermisView'", Button.class);
  }

  @Override
  public void unbind() {
    UserCreateActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.commonTitle = null;
    target.mNameEdit = null;
    target.mPhoneEdit = null;
    target.mPwEdit = null;
    target.mPermisView = null;
  }
}
