/*
 * Wires the detail activity's sixteen view fields to views found under a root view, and clears
 * them again. ButterKnife.bind(this) in the activity builds this class with the activity and its
 * window's decor view. Each field is therefore set before onCreate goes on to use it. unbind nulls
 * the same fields and drops the activity reference.
 */
package com.cybelor.dealer.page.returns;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class DealerReturnsDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which marks the binding as
   * cleared.
   */
  private DealerReturnsDetailActivity target;

  public DealerReturnsDetailActivity_ViewBinding(DealerReturnsDetailActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. A missing view throws with
    // the quoted field description in the message, so a layout lacking any of these ids fails
    // inside onCreate.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mBtnWrite = Utils.findRequiredViewAsType(source, R.id.btn_write, "field 'mBtnWrite'", Button.class);
    target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mOrderCode'", TextView.class);
    target.mOrderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'mOrderDate'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
    target.mStatusTxt = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusTxt'", TextView.class);
    target.mRejectLayout = Utils.findRequiredViewAsType(source, R.id.reject_layout, "field 'mRejectLayout'", RelativeLayout.class);
    target.mReasonTxt = Utils.findRequiredViewAsType(source, R.id.return_reason, "field 'mReasonTxt'", TextView.class);
    target.mRejectReason = Utils.findRequiredViewAsType(source, R.id.reject_reason, "field 'mRejectReason'", TextView.class);
    target.mExpLayout = Utils.findRequiredViewAsType(source, R.id.express_layout, "field 'mExpLayout'", LinearLayout.class);
    target.mExpName = Utils.findRequiredViewAsType(source, R.id.express_name, "field 'mExpName'", TextView.class);
    target.mExpNumber = Utils.findRequiredViewAsType(source, R.id.express_num, "field 'mExpNumber'", TextView.class);
    target.mCopyBtn = Utils.findRequiredViewAsType(source, R.id.copy_btn, "field 'mCopyBtn'", Button.class);
    target.mExpSendDate = Utils.findRequiredViewAsType(source, R.id.express_send_date, "field 'mExpSendDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DealerReturnsDetailActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.commonTitle = null;
    target.mProductView = null;
    target.mBtnWrite = null;
    target.mOrderCode = null;
    target.mOrderDate = null;
    target.mTotalPrice = null;
    target.mTotalNum = null;
    target.mStatusTxt = null;
    target.mRejectLayout = null;
    target.mReasonTxt = null;
    target.mRejectReason = null;
    target.mExpLayout = null;
    target.mExpName = null;
    target.mExpNumber = null;
    target.mCopyBtn = null;
    target.mExpSendDate = null;
  }
}
