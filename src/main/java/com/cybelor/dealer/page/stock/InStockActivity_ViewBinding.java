/*
 * Connects InStockActivity's view fields to the views in a given root. The constructor finds each
 * id with a required, typed lookup and stores the view in the matching field. unbind then clears
 * those fields and forgets the activity.
 */
package com.cybelor.dealer.page.stock;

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

public class InStockActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which makes this object usable for only one
   * unbind.
   */
  private InStockActivity target;

  public InStockActivity_ViewBinding(InStockActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, and the field name in the message shows
    // which one.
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
    InStockActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
