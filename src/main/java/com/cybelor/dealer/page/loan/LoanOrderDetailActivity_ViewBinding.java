/*
 * Connects LoanOrderDetailActivity's annotated view fields to the inflated layout and later
 * releases them. The constructor looks up each id in source, casts the view to the field's type,
 * assigns it on target, and keeps target for unbind. unbind sets every one of those fields to null
 * and drops target, so a second call throws. The two methods handle the same fields, so a field
 * added to one must also be added to the other.
 */
package com.cybelor.dealer.page.loan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

/**
 * ButterKnife.bind(this) in the activity's onCreate constructs this class with the activity's
 * window view as source.
 */
public class LoanOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses its null state to detect a repeated
   * call.
   */
  private LoanOrderDetailActivity target;

  public LoanOrderDetailActivity_ViewBinding(LoanOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist. The quoted text names the field in the error raised
    // when an id is missing or has the wrong type.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.addr_name, "field 'mConsigneeName'", TextView.class);
    target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.addr_phone, "field 'mConsigneePhone'", TextView.class);
    target.mDetailAddr = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mDetailAddr'", TextView.class);
    target.mAddrRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mAddrRightIcon'", ImageView.class);
    target.mProductView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'mProductView'", LinearLayout.class);
    target.mExpressLayout = Utils.findRequiredViewAsType(source, R.id.express_layout, "field 'mExpressLayout'", LinearLayout.class);
    target.mCopyBtn = Utils.findRequiredViewAsType(source, R.id.copy_btn, "field 'mCopyBtn'", Button.class);
    target.mOrderCodeTxt = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mOrderCodeTxt'", TextView.class);
    target.mOrderDateTxt = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'mOrderDateTxt'", TextView.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.oder_status, "field 'mOrderStatus'", TextView.class);
    target.mLayoutReason = Utils.findRequiredViewAsType(source, R.id.layout_reason, "field 'mLayoutReason'", RelativeLayout.class);
    target.mRegReason = Utils.findRequiredViewAsType(source, R.id.reg_reason_txt, "field 'mRegReason'", TextView.class);
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
    target.mBtnImei = Utils.findRequiredViewAsType(source, R.id.btn_view_imei, "field 'mBtnImei'", Button.class);
    target.mExpressName = Utils.findRequiredViewAsType(source, R.id.express_name, "field 'mExpressName'", TextView.class);
    target.mExpressNum = Utils.findRequiredViewAsType(source, R.id.express_num, "field 'mExpressNum'", TextView.class);
    target.mExpressSendDate = Utils.findRequiredViewAsType(source, R.id.express_send_date, "field 'mExpressSendDate'", TextView.class);
    target.mExpressTrack = Utils.findRequiredViewAsType(source, R.id.express_track, "field 'mExpressTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first; a second unbind then sees null and
    // throws IllegalStateException.
    LoanOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references lets the views be collected with the activity; any later use of
    // these fields in the activity sees null.
    target.commonTitle = null;
    target.mConsigneeName = null;
    target.mConsigneePhone = null;
    target.mDetailAddr = null;
    target.mAddrRightIcon = null;
    target.mProductView = null;
    target.mExpressLayout = null;
    target.mCopyBtn = null;
    target.mOrderCodeTxt = null;
    target.mOrderDateTxt = null;
    target.mOrderStatus = null;
    target.mLayoutReason = null;
    target.mRegReason = null;
    target.mTotalNum = null;
    target.mBtnImei = null;
    target.mExpressName = null;
    target.mExpressNum = null;
    target.mExpressSendDate = null;
    target.mExpressTrack = null;
  }
}
