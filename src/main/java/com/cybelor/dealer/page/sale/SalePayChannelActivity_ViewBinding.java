/*
 * Connects each annotated view field of SalePayChannelActivity to its view in the given source
 * view and releases them again. The constructor looks up every id with findRequiredViewAsType,
 * which throws an exception naming the field when a view is absent or of another type. unbind sets
 * the same fields back to null.
 */
package com.cybelor.dealer.page.sale;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class SalePayChannelActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which marks the bindings as cleared.
   */
  private SalePayChannelActivity target;

  public SalePayChannelActivity_ViewBinding(SalePayChannelActivity target, View source) {
    this.target = target;

    // Each lookup checks the view's class, so a layout whose view type changed fails here at bind
    // time rather than on a later cast.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mOrderName = Utils.findRequiredViewAsType(source, R.id.order_name, "field 'mOrderName'", TextView.class);
    target.mOrderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'mOrderDate'", TextView.class);
    target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.pay_chann_order_code, "field 'mOrderCode'", TextView.class);
    target.mSaleTime = Utils.findRequiredViewAsType(source, R.id.pay_chann_sale_time, "field 'mSaleTime'", TextView.class);
    target.mTotalMoney = Utils.findRequiredViewAsType(source, R.id.pay_chann_total_money, "field 'mTotalMoney'", TextView.class);
    target.mPayChannelLayout = Utils.findRequiredViewAsType(source, R.id.pay_channel_layout, "field 'mPayChannelLayout'", LinearLayout.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmit'", Button.class);
    target.mMallOrderCodeEdit = Utils.findRequiredViewAsType(source, R.id.mall_ordercode, "field 'mMallOrderCodeEdit'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SalePayChannelActivity target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mOrderName = null;
    target.mOrderDate = null;
    target.mOrderCode = null;
    target.mSaleTime = null;
    target.mTotalMoney = null;
    target.mPayChannelLayout = null;
    target.mSubmit = null;
    target.mMallOrderCodeEdit = null;
  }
}
