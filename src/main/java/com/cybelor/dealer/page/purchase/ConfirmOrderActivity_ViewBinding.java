/*
 * Attaches nine views of a ConfirmOrderActivity layout to the activity's fields and later detaches
 * them. The constructor looks up each id under source and casts the view to the field's type.
 * unbind clears target and then nulls every field, so it can run only once per binding.
 */
package com.cybelor.dealer.page.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  private ConfirmOrderActivity target;

  /**
   * A missing id, or a view of another type, makes the lookup throw with the quoted field name, so
   * the layout must hold all nine views.
   */
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mAddrLayout = Utils.findRequiredViewAsType(source, R.id.addr_layout, "field 'mAddrLayout'", LinearLayout.class);
    target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.addr_name, "field 'mConsigneeName'", TextView.class);
    target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.addr_phone, "field 'mConsigneePhone'", TextView.class);
    target.mDetailAddr = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddr'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity must not use any of these fields, because each now reads null.
    target.commonTitle = null;
    target.mSubmitBtn = null;
    target.mTotalNum = null;
    target.mTotalPrice = null;
    target.mProductView = null;
    target.mAddrLayout = null;
    target.mConsigneeName = null;
    target.mConsigneePhone = null;
    target.mDetailAddr = null;
  }
}
