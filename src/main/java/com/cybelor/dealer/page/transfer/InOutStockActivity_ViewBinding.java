/*
 * Connects the transfer screen's views to InOutStockActivity's @BindView fields and later clears
 * them. The constructor finds each view by id in source and fails, naming the quoted field, if a
 * view is missing or of another type. unbind sets the same nine fields to null.
 */
package com.cybelor.dealer.page.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class InOutStockActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks the bindings as cleared.
   */
  private InOutStockActivity target;

  public InOutStockActivity_ViewBinding(InOutStockActivity target, View source) {
    this.target = target;

    // Ids and types here mirror the activity's annotations; the quoted text is used only in the
    // error when a view cannot be found.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTotalNumTxt = Utils.findRequiredViewAsType(source, R.id.total_num_txt, "field 'mTotalNumTxt'", TextView.class);
    target.mInStockBtn = Utils.findRequiredViewAsType(source, R.id.instock_btn, "field 'mInStockBtn'", Button.class);
    target.mInputQrLayout = Utils.findRequiredViewAsType(source, R.id.input_qr_code_layout, "field 'mInputQrLayout'", RelativeLayout.class);
    target.mInputQRBtn = Utils.findRequiredViewAsType(source, R.id.btn_input_qrcode, "field 'mInputQRBtn'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_qr_edit, "field 'mEditText'", ClearEditText.class);
    target.mChangeScanBtn = Utils.findRequiredViewAsType(source, R.id.change_scan_btn, "field 'mChangeScanBtn'", TextView.class);
    target.mConfirBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    InOutStockActivity target = this.target;
    // A second unbind finds target already null and throws, so each instance can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mTotalNumTxt = null;
    target.mInStockBtn = null;
    target.mInputQrLayout = null;
    target.mInputQRBtn = null;
    target.mEditText = null;
    target.mChangeScanBtn = null;
    target.mConfirBtn = null;
  }
}
