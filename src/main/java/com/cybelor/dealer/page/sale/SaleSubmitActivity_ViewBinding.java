/*
 * Connects the sale-submit screen's fields to views in its layout and later releases them. The
 * constructor looks up each of the fourteen views in the source view by id and stores it on the
 * target activity. unbind then nulls every one of those fields and forgets the target, so it must
 * follow the constructor and may run only once.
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
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class SaleSubmitActivity_ViewBinding implements Unbinder {
  private SaleSubmitActivity target;

  /**
   * Each lookup throws if the id is absent from source or the view is not of the given class; the
   * quoted field name only appears in that error message. So the constructor either sets all the
   * target's fields or fails part way through.
   */
  public SaleSubmitActivity_ViewBinding(SaleSubmitActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    target.mProductLayout = Utils.findRequiredViewAsType(source, R.id.product_item_layout, "field 'mProductLayout'", LinearLayout.class);
    target.mOperatorEdit = Utils.findRequiredViewAsType(source, R.id.operator, "field 'mOperatorEdit'", ClearEditText.class);
    target.mCustomerNameEdit = Utils.findRequiredViewAsType(source, R.id.edit_customer_name, "field 'mCustomerNameEdit'", ClearEditText.class);
    target.mCustomerPhoneEdit = Utils.findRequiredViewAsType(source, R.id.edit_customer_phone, "field 'mCustomerPhoneEdit'", ClearEditText.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mPayLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayLayout'", LinearLayout.class);
    target.mPaySelView = Utils.findRequiredViewAsType(source, R.id.pay_channel_layout, "field 'mPaySelView'", RelativeLayout.class);
    target.mPayChannelText = Utils.findRequiredViewAsType(source, R.id.pay_channel_text_view, "field 'mPayChannelText'", TextView.class);
    target.mMallOrdercodeEdit = Utils.findRequiredViewAsType(source, R.id.mall_order_code, "field 'mMallOrdercodeEdit'", ClearEditText.class);
    target.mUploadView = Utils.findRequiredViewAsType(source, R.id.upload, "field 'mUploadView'", ImageView.class);
    target.mDelView = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'mDelView'", ImageView.class);
    target.mUploadPhotoLayout = Utils.findRequiredViewAsType(source, R.id.upload_photo_layout, "field 'mUploadPhotoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SaleSubmitActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail here rather than repeat
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields keeps the activity from holding its views after unbinding; code that
    // reads them afterwards gets null.
    target.commonTitle = null;
    target.mSubmitBtn = null;
    target.mProductLayout = null;
    target.mOperatorEdit = null;
    target.mCustomerNameEdit = null;
    target.mCustomerPhoneEdit = null;
    target.mTotalPrice = null;
    target.mPayLayout = null;
    target.mPaySelView = null;
    target.mPayChannelText = null;
    target.mMallOrdercodeEdit = null;
    target.mUploadView = null;
    target.mDelView = null;
    target.mUploadPhotoLayout = null;
  }
}
