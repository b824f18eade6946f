/*
 * Connects OCCheckUserActivity's bound fields to views found by id under a root view, and clears
 * them again. ButterKnife.bind creates it, and unbind may run only once.
 */
package com.cybelor.dealer.page.etc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class OCCheckUserActivity_ViewBinding implements Unbinder {
  private OCCheckUserActivity target;

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has the
   * wrong type, so the layout must hold all five views.
   */
  public OCCheckUserActivity_ViewBinding(OCCheckUserActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mLayoutIdType = Utils.findRequiredView(source, R.id.layout_id, "field 'mLayoutIdType'");
    target.mIdType = Utils.findRequiredViewAsType(source, R.id.id_type_txt, "field 'mIdType'", TextView.class);
    target.mEditIdNo = Utils.findRequiredViewAsType(source, R.id.edit_idno, "field 'mEditIdNo'", ClearEditText.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
  }

  @Override
  public void unbind() {
    OCCheckUserActivity target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mLayoutIdType = null;
    target.mIdType = null;
    target.mEditIdNo = null;
    target.mNext = null;
  }
}
