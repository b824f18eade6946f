/*
 * Binds the activity's view fields to views found in a given source view and clears them again.
 * The constructor looks up each id with findRequiredViewAsType, which fails with the quoted field
 * name if a view is missing or has the wrong type, and unbind nulls those fields.
 */
package com.cybelor.dealer.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private WXPayEntryActivity target;

  /**
   * Must run after the content view is set, since every listed id has to exist in source, which is
   * why onCreate calls ButterKnife.bind after setContentView.
   */
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mShowPayMoneyTxt = Utils.findRequiredViewAsType(source, R.id.pay_order_money_text, "field 'mShowPayMoneyTxt'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.pay_submit_btn, "field 'mPayBtn'", Button.class);
    target.mCreditCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_credit_select_checkbox, "field 'mCreditCheckBox'", RadioButton.class);
    target.mCashCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_cash_select_checkbox, "field 'mCashCheckBox'", RadioButton.class);
    target.mOfflineCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_offline_select_checkbox, "field 'mOfflineCheckBox'", RadioButton.class);
    target.mTianfuCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_tianfu_select_checkbox, "field 'mTianfuCheckBox'", RadioButton.class);
    target.mAliPayCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_ali_select_checkbox, "field 'mAliPayCheckBox'", RadioButton.class);
    target.mWeixinPayCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_weixin_select_checkbox, "field 'mWeixinPayCheckBox'", RadioButton.class);
    target.mJkbCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_jkb_select_checkbox, "field 'mJkbCheckBox'", RadioButton.class);
  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the activity object still
    // exists.
    target.commonTitle = null;
    target.mShowPayMoneyTxt = null;
    target.mPayBtn = null;
    target.mCreditCheckBox = null;
    target.mCashCheckBox = null;
    target.mOfflineCheckBox = null;
    target.mTianfuCheckBox = null;
    target.mAliPayCheckBox = null;
    target.mWeixinPayCheckBox = null;
    target.mJkbCheckBox = null;
  }
}
