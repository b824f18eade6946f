/*
 * Connects the fourteen view fields of SaleOrderDetailActivity to views found by id under the
 * given root, and clears them on unbind. Each lookup names its field in the message, so a missing
 * view is reported against that field.
 */
package com.cybelor.dealer.page.sale;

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

public class SaleOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards is what marks the bindings as cleared.
     */
    private SaleOrderDetailActivity target;

    /**
     * Each findRequiredViewAsType call throws when the id is absent from source or the view is not
     * of the requested class, so the layout under source must contain all fourteen ids.
     */
    public SaleOrderDetailActivity_ViewBinding(SaleOrderDetailActivity target, View source) {
        this.target = target;

        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
        target.mProductLayout = Utils.findRequiredViewAsType(source, R.id.product_item_layout, "field 'mProductLayout'", LinearLayout.class);
        target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
        target.mCustomerPhone = Utils.findRequiredViewAsType(source, R.id.customer_phone, "field 'mCustomerPhone'", TextView.class);
        target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mOrderCode'", TextView.class);
        target.mOrderDate = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'mOrderDate'", TextView.class);
        target.mOperator = Utils.findRequiredViewAsType(source, R.id.operator_name, "field 'mOperator'", TextView.class);
        target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
        target.mPayChannel = Utils.findRequiredViewAsType(source, R.id.pay_channel_txt, "field 'mPayChannel'", TextView.class);
        target.mExpImgView = Utils.findRequiredViewAsType(source, R.id.express_img_view, "field 'mExpImgView'", ImageView.class);
        target.mExpLayout = Utils.findRequiredViewAsType(source, R.id.express_layout, "field 'mExpLayout'", RelativeLayout.class);
        target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_btn_view, "field 'mBottomView'", LinearLayout.class);
        target.mReceiptBtn = Utils.findRequiredViewAsType(source, R.id.receipt_btn, "field 'mReceiptBtn'", Button.class);
        target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    }

    @Override
    public void unbind() {
        SaleOrderDetailActivity target = this.target;
        // A second unbind throws IllegalStateException because the first one set target to null.
        // The fields are then nulled so the activity no longer holds references to the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.mProductLayout = null;
        target.mCustomerName = null;
        target.mCustomerPhone = null;
        target.mOrderCode = null;
        target.mOrderDate = null;
        target.mOperator = null;
        target.mTotalPrice = null;
        target.mPayChannel = null;
        target.mExpImgView = null;
        target.mExpLayout = null;
        target.mBottomView = null;
        target.mReceiptBtn = null;
        target.mCancelBtn = null;
    }
}
