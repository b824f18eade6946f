/*
 * Connects WriteOffActivity's annotated view fields to views in a given root. The constructor
 * looks up each required id in the source view and stores it in the matching field of the target;
 * unbind clears those fields and drops the target, so a second call throws. Lookups happen once,
 * at construction.
 */
package com.cybelor.dealer.page.writeoff;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class WriteOffActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private WriteOffActivity target;

  public WriteOffActivity_ViewBinding(WriteOffActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // or the view is not of the given class, so a layout missing any of these fourteen views fails
    // at bind time rather than later.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mUseTitleView = Utils.findRequiredViewAsType(source, R.id.use_title, "field 'mUseTitleView'", TextView.class);
    target.mCouponNumView = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'mCouponNumView'", TextView.class);
    target.mCouponCondView = Utils.findRequiredViewAsType(source, R.id.coupon_condition, "field 'mCouponCondView'", TextView.class);
    target.mCouponNameView = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'mCouponNameView'", TextView.class);
    target.mCouponDateView = Utils.findRequiredViewAsType(source, R.id.coupon_id_date, "field 'mCouponDateView'", TextView.class);
    target.mConfirmTextView = Utils.findRequiredViewAsType(source, R.id.confirm_text, "field 'mConfirmTextView'", TextView.class);
    target.mWashNameView = Utils.findRequiredViewAsType(source, R.id.wash_name, "field 'mWashNameView'", TextView.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'mTipView'", TextView.class);
    target.mCarPlateEdit = Utils.findRequiredViewAsType(source, R.id.car_plate, "field 'mCarPlateEdit'", EditText.class);
    target.mCouponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'mCouponLayout'", LinearLayout.class);
    target.mWashLayout = Utils.findRequiredViewAsType(source, R.id.wash_layout, "field 'mWashLayout'", LinearLayout.class);
    target.mSuccLayout = Utils.findRequiredViewAsType(source, R.id.succ_layout, "field 'mSuccLayout'", LinearLayout.class);
    target.mCheckLayout = Utils.findRequiredViewAsType(source, R.id.check_layout, "field 'mCheckLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WriteOffActivity target = this.target;
    // Guards against a second unbind; the target is detached before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mUseTitleView = null;
    target.mCouponNumView = null;
    target.mCouponCondView = null;
    target.mCouponNameView = null;
    target.mCouponDateView = null;
    target.mConfirmTextView = null;
    target.mWashNameView = null;
    target.mTipView = null;
    target.mCarPlateEdit = null;
    target.mCouponLayout = null;
    target.mWashLayout = null;
    target.mSuccLayout = null;
    target.mCheckLayout = null;
  }
}
