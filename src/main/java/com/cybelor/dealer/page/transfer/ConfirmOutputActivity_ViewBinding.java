/*
 * Connects the seven view fields of ConfirmOutputActivity to views found by id under a root view,
 * and clears them again on unbind. The constructor fails through findRequiredViewAsType when an id
 * is missing or holds the wrong view class, and unbind works only once.
 */
package com.cybelor.dealer.page.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class ConfirmOutputActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fields; it becomes null after the first unbind.
   */
  private ConfirmOutputActivity target;

  public ConfirmOutputActivity_ViewBinding(ConfirmOutputActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name for its error message, so a layout with a missing id or
    // the wrong view class names the affected field.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mExpressNameEdit = Utils.findRequiredViewAsType(source, R.id.express_name_edit, "field 'mExpressNameEdit'", ClearEditText.class);
    target.mExpressNumEdit = Utils.findRequiredViewAsType(source, R.id.express_num_edit, "field 'mExpressNumEdit'", ClearEditText.class);
    target.mSelWarehouseView = Utils.findRequiredViewAsType(source, R.id.sel_warehouse, "field 'mSelWarehouseView'", RelativeLayout.class);
    target.mWarehouseName = Utils.findRequiredViewAsType(source, R.id.warehouse_name, "field 'mWarehouseName'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmOutputActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mConfirmBtn = null;
    target.mProductView = null;
    target.mExpressNameEdit = null;
    target.mExpressNumEdit = null;
    target.mSelWarehouseView = null;
    target.mWarehouseName = null;
  }
}
