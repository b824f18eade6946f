/*
 * Connects the views of a LoanReturnActivity layout to the activity's fields and later detaches
 * them. The constructor looks up each view by its id under the given root and casts it to the
 * field's type. unbind sets every one of those fields back to null, and it can run only once per
 * binding.
 */
package com.cybelor.dealer.page.loan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class LoanReturnActivity_ViewBinding implements Unbinder {
  private LoanReturnActivity target;

  /**
   * Each lookup throws an exception naming the quoted field when its id is missing from source, so
   * the layout must contain all nine ids before the constructor can return.
   */
  public LoanReturnActivity_ViewBinding(LoanReturnActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.addr_name, "field 'mConsigneeName'", TextView.class);
    target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.addr_phone, "field 'mConsigneePhone'", TextView.class);
    target.mDetailAddr = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddr'", TextView.class);
    target.mAddrRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mAddrRightIcon'", ImageView.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mExpressNameEdit = Utils.findRequiredViewAsType(source, R.id.express_name_edit, "field 'mExpressNameEdit'", ClearEditText.class);
    target.mExpressNoEdit = Utils.findRequiredViewAsType(source, R.id.express_no_edit, "field 'mExpressNoEdit'", ClearEditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind call hit the null check and
    // throw, instead of nulling the fields again.
    LoanReturnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity must not use these fields, because each now reads null.
    target.commonTitle = null;
    target.mConsigneeName = null;
    target.mConsigneePhone = null;
    target.mDetailAddr = null;
    target.mAddrRightIcon = null;
    target.mProductView = null;
    target.mExpressNameEdit = null;
    target.mExpressNoEdit = null;
    target.mSubmit = null;
  }
}
