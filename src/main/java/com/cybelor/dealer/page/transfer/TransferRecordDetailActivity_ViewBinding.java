/*
 * Connects TransferRecordDetailActivity's view fields to the views under a given root. The
 * constructor looks up each field by id and expected class, and unbind sets them all back to null.
 * One instance serves one activity, and unbind may run only once.
 */
package com.cybelor.dealer.page.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class TransferRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private TransferRecordDetailActivity target;

  public TransferRecordDetailActivity_ViewBinding(TransferRecordDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another
    // class; the quoted field name is used in that error message.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mOrderCodeTitle = Utils.findRequiredViewAsType(source, R.id.order_code_title, "field 'mOrderCodeTitle'", TextView.class);
    target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mOrderCode'", TextView.class);
    target.mOrderDateTitle = Utils.findRequiredViewAsType(source, R.id.order_date_title, "field 'mOrderDateTitle'", TextView.class);
    target.mOrderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'mOrderDate'", TextView.class);
    target.mOperatorName = Utils.findRequiredViewAsType(source, R.id.operator_name, "field 'mOperatorName'", TextView.class);
    target.mOrderStatusTitle = Utils.findRequiredViewAsType(source, R.id.order_status_title, "field 'mOrderStatusTitle'", TextView.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'mOrderStatus'", TextView.class);
    target.mWarehouseTitle = Utils.findRequiredViewAsType(source, R.id.warehouse_name_title, "field 'mWarehouseTitle'", TextView.class);
    target.mWarehouse = Utils.findRequiredViewAsType(source, R.id.warehouse_name, "field 'mWarehouse'", TextView.class);
    target.mExpressName = Utils.findRequiredViewAsType(source, R.id.express_name, "field 'mExpressName'", TextView.class);
    target.mExpressNum = Utils.findRequiredViewAsType(source, R.id.express_num, "field 'mExpressNum'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferRecordDetailActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before the fields are cleared, so this binding no longer
    // keeps the activity reachable.
    this.target = null;

    // Nulling every field releases the views, so the activity no longer holds the old view tree
    // through them.
    target.commonTitle = null;
    target.mProductView = null;
    target.mOrderCodeTitle = null;
    target.mOrderCode = null;
    target.mOrderDateTitle = null;
    target.mOrderDate = null;
    target.mOperatorName = null;
    target.mOrderStatusTitle = null;
    target.mOrderStatus = null;
    target.mWarehouseTitle = null;
    target.mWarehouse = null;
    target.mExpressName = null;
    target.mExpressNum = null;
  }
}
