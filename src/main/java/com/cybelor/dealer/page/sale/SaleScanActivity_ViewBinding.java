/*
 * Connects the nine view fields of SaleScanActivity to their views, and releases them. The
 * constructor finds each view by id under source and casts it to the field's declared type. When a
 * view is missing or has another type, ButterKnife raises an error that names the field given in
 * the description string. The ids must exist in the activity's layout, and the classes must match
 * the field types the activity declares. unbind drops this binding's reference first, then nulls
 * the same nine fields so the views can be freed.
 */
package com.cybelor.dealer.page.sale;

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

public class SaleScanActivity_ViewBinding implements Unbinder {
  private SaleScanActivity target;

  public SaleScanActivity_ViewBinding(SaleScanActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommitBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'mCommitBtn'", Button.class);
    target.mTotalNumTxt = Utils.findRequiredViewAsType(source, R.id.total_num_txt, "field 'mTotalNumTxt'", TextView.class);
    target.mInputQrLayout = Utils.findRequiredViewAsType(source, R.id.input_qr_code_layout, "field 'mInputQrLayout'", RelativeLayout.class);
    target.mInputQRBtn = Utils.findRequiredViewAsType(source, R.id.btn_input_qrcode, "field 'mInputQRBtn'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_qr_edit, "field 'mEditText'", ClearEditText.class);
    target.mChangeScanBtn = Utils.findRequiredViewAsType(source, R.id.change_scan_btn, "field 'mChangeScanBtn'", TextView.class);
    target.mConfirBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    SaleScanActivity target = this.target;
    // Calling unbind a second time finds the reference already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mCommitBtn = null;
    target.mTotalNumTxt = null;
    target.mInputQrLayout = null;
    target.mInputQRBtn = null;
    target.mEditText = null;
    target.mChangeScanBtn = null;
    target.mConfirBtn = null;
  }
}
