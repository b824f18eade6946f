/*
 * Binds the five view fields of an EditAddrActivity from a root view and clears them again on
 * unbind. Each lookup requires a view of the given id and type, and the quoted field name
 * identifies it if the lookup fails.
 */
package com.cybelor.dealer.page.address;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class EditAddrActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; it is what lets unbind detect a repeated call.
   */
  private EditAddrActivity target;

  public EditAddrActivity_ViewBinding(EditAddrActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mContactView = Utils.findRequiredViewAsType(source, R.id.contact_view, "field 'mContactView'", ImageView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'mNameEdit'", ClearEditText.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'mPhoneEdit'", ClearEditText.class);
    target.mAddrEdit = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mAddrEdit'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    EditAddrActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references leaves the activity holding none of the views after unbind.
    target.commonTitle = null;
    target.mContactView = null;
    target.mNameEdit = null;
    target.mPhoneEdit = null;
    target.mAddrEdit = null;
  }
}
