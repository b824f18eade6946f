/*
 * Connects MyBuyOrderDetailActivity's view fields to a view hierarchy. The constructor looks up
 * each id in source and assigns the typed view to the matching field, and unbind sets those same
 * fields back to null. It covers every @BindView field the activity declares. unbind works once; a
 * second call throws.
 */
package com.cybelor.dealer.page.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class MyBuyOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there; that null is how a repeated unbind is detected.
   */
  private MyBuyOrderDetailActivity target;

  public MyBuyOrderDetailActivity_ViewBinding(MyBuyOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws an exception naming the field (the
    // description string) when the id is missing from source or the view has a different type. A
    // layout that drops one of these ids therefore fails at bind time, not later.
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
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mExpressName = Utils.findRequiredViewAsType(source, R.id.express_name, "field 'mExpressName'", TextView.class);
    target.mExpressNum = Utils.findRequiredViewAsType(source, R.id.express_num, "field 'mExpressNum'", TextView.class);
    target.mExpressSendDate = Utils.findRequiredViewAsType(source, R.id.express_send_date, "field 'mExpressSendDate'", TextView.class);
    target.mExpressTrack = Utils.findRequiredViewAsType(source, R.id.express_track, "field 'mExpressTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    MyBuyOrderDetailActivity target = this.target;
    // Clearing target before the fields are nulled means a second unbind finds null and throws
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views. Any activity code that
    // runs after unbind would find them null.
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
    target.mTotalNum = null;
    target.mTotalPrice = null;
    target.mExpressName = null;
    target.mExpressNum = null;
    target.mExpressSendDate = null;
    target.mExpressTrack = null;
  }
}
