/*
 * Binds the confirmation activity's eight view fields to views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each id as a required view of the expected
 * type. unbind can run only once: it drops the target reference first, so a second call throws
 * IllegalStateException.
 */
package com.cybelor.dealer.page.loan;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class LoanConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private LoanConfirmOrderActivity target;

  public LoanConfirmOrderActivity_ViewBinding(LoanConfirmOrderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mAddrLayout = Utils.findRequiredViewAsType(source, R.id.addr_layout, "field 'mAddrLayout'", LinearLayout.class);
    target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.addr_name, "field 'mConsigneeName'", TextView.class);
    target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.addr_phone, "field 'mConsigneePhone'", TextView.class);
    target.mDetailAddr = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddr'", TextView.class);
  }

  @Override
  public void unbind() {
    LoanConfirmOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.commonTitle = null;
    target.mSubmitBtn = null;
    target.mTotalNum = null;
    target.mProductView = null;
    target.mAddrLayout = null;
    target.mConsigneeName = null;
    target.mConsigneePhone = null;
    target.mDetailAddr = null;
  }
}
