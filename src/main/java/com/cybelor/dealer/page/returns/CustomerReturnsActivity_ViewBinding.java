/*
 * Looks up each view of a customer returns screen inside a given root view and stores it in the
 * matching field of a CustomerReturnsActivity, then clears those fields again on request. The
 * constructor does every lookup at once, so the layout holding all the listed ids must already be
 * inflated into source before it runs. The target reference is the only state: unbind reads it and
 * nulls it first, so one instance serves a single bind and unbind cycle. The assignments write
 * straight into the activity's fields, so those fields cannot be private and this class has to
 * stay in the same package.
 */
package com.cybelor.dealer.page.returns;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CustomerReturnsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set to null by unbind, and that null is how a
   * second unbind is detected.
   */
  private CustomerReturnsActivity target;

  /**
   * Each lookup throws IllegalStateException if the id is absent from source or the view found has
   * another type. The quoted description names the field in that message. So a layout change that
   * drops or retypes one of these ids fails here, when the screen is created, rather than later.
   * For example, if new_prod_layout became a FrameLayout, binding mNewProdLayout would throw.
   */
  public CustomerReturnsActivity_ViewBinding(CustomerReturnsActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mOrderIdView = Utils.findRequiredViewAsType(source, R.id.returns_order_id, "field 'mOrderIdView'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.returns_time, "field 'mTimeView'", TextView.class);
    target.mOperatorView = Utils.findRequiredViewAsType(source, R.id.returns_operator, "field 'mOperatorView'", TextView.class);
    target.mProdImgView = Utils.findRequiredViewAsType(source, R.id.returns_prod_img, "field 'mProdImgView'", ImageView.class);
    target.mProdNameView = Utils.findRequiredViewAsType(source, R.id.returns_prod_name, "field 'mProdNameView'", TextView.class);
    target.mProdImeiView = Utils.findRequiredViewAsType(source, R.id.returns_prod_imei, "field 'mProdImeiView'", TextView.class);
    target.mProdPriceView = Utils.findRequiredViewAsType(source, R.id.returns_prod_price, "field 'mProdPriceView'", TextView.class);
    target.mCusNameView = Utils.findRequiredViewAsType(source, R.id.returns_cus_name, "field 'mCusNameView'", TextView.class);
    target.mCusPhoneView = Utils.findRequiredViewAsType(source, R.id.returns_cus_phone, "field 'mCusPhoneView'", TextView.class);
    target.mReturnsTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.returns_type_radiogroup, "field 'mReturnsTypeRadioGroup'", RadioGroup.class);
    target.mRechaRadioBtn = Utils.findRequiredViewAsType(source, R.id.rechange_radiobtn, "field 'mRechaRadioBtn'", RadioButton.class);
    target.mOtherReasonLayout = Utils.findRequiredViewAsType(source, R.id.other_reason_layout, "field 'mOtherReasonLayout'", LinearLayout.class);
    // The two ClearEditText fields, the other reason here and the new sale price below, are the
    // editable inputs of this screen. The remaining views are display or selection widgets.
    target.mOtherReasonView = Utils.findRequiredViewAsType(source, R.id.returns_other_reason, "field 'mOtherReasonView'", ClearEditText.class);
    target.mReturnsReasonTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.returns_reason_grid, "field 'mReturnsReasonTagFlowLayout'", TagFlowLayout.class);
    // The checkbox is looked up directly in source, so it only needs to be somewhere in the
    // layout, not inside any particular parent.
    target.mSaleCheckbox = Utils.findRequiredViewAsType(source, R.id.sale_checkbox, "field 'mSaleCheckbox'", CheckBox.class);
    target.mReasonLayout = Utils.findRequiredViewAsType(source, R.id.returns_reason_layout, "field 'mReasonLayout'", LinearLayout.class);
    target.mNewProdLayout = Utils.findRequiredViewAsType(source, R.id.new_prod_layout, "field 'mNewProdLayout'", LinearLayout.class);
    target.mNewProdName = Utils.findRequiredViewAsType(source, R.id.new_prod_name, "field 'mNewProdName'", TextView.class);
    target.mNewProdImg = Utils.findRequiredViewAsType(source, R.id.new_prod_img, "field 'mNewProdImg'", ImageView.class);
    target.mNewProdImei = Utils.findRequiredViewAsType(source, R.id.new_prod_imei, "field 'mNewProdImei'", TextView.class);
    target.mNewProdPrice = Utils.findRequiredViewAsType(source, R.id.new_prod_price, "field 'mNewProdPrice'", TextView.class);
    target.mNewProdSalePrice = Utils.findRequiredViewAsType(source, R.id.new_prod_sale_price, "field 'mNewProdSalePrice'", ClearEditText.class);
    target.mRechargeSubmitLayout = Utils.findRequiredViewAsType(source, R.id.recharge_pay_layout, "field 'mRechargeSubmitLayout'", LinearLayout.class);
    target.mReturnSubmitBtn = Utils.findRequiredViewAsType(source, R.id.returns_confirm_btn, "field 'mReturnSubmitBtn'", Button.class);
    target.mOrigSalePrice = Utils.findRequiredViewAsType(source, R.id.original_sale_price, "field 'mOrigSalePrice'", TextView.class);
    target.mNewSalePrice = Utils.findRequiredViewAsType(source, R.id.new_sale_price, "field 'mNewSalePrice'", TextView.class);
    target.mDiffNameView = Utils.findRequiredViewAsType(source, R.id.diff_name, "field 'mDiffNameView'", TextView.class);
    target.mDiffPriceView = Utils.findRequiredViewAsType(source, R.id.diff_price, "field 'mDiffPriceView'", TextView.class);
    target.mSubmitPayBtn = Utils.findRequiredViewAsType(source, R.id.submit_pay_btn, "field 'mSubmitPayBtn'", Button.class);
  }

  /**
   * The target is cleared before any field is touched, so a repeated call throws at the check
   * below instead of running twice.
   */
  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for the field clearing after this.target has been
    // nulled.
    CustomerReturnsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so the views can be
    // freed even if the activity object lives on. Any later use of these fields in the activity
    // throws NullPointerException.
    target.commonTitle = null;
    target.mOrderIdView = null;
    target.mTimeView = null;
    target.mOperatorView = null;
    target.mProdImgView = null;
    target.mProdNameView = null;
    target.mProdImeiView = null;
    target.mProdPriceView = null;
    target.mCusNameView = null;
    target.mCusPhoneView = null;
    target.mReturnsTypeRadioGroup = null;
    target.mRechaRadioBtn = null;
    target.mOtherReasonLayout = null;
    target.mOtherReasonView = null;
    target.mReturnsReasonTagFlowLayout = null;
    target.mSaleCheckbox = null;
    target.mReasonLayout = null;
    target.mNewProdLayout = null;
    target.mNewProdName = null;
    target.mNewProdImg = null;
    target.mNewProdImei = null;
    target.mNewProdPrice = null;
    target.mNewProdSalePrice = null;
    target.mRechargeSubmitLayout = null;
    target.mReturnSubmitBtn = null;
    target.mOrigSalePrice = null;
    target.mNewSalePrice = null;
    target.mDiffNameView = null;
    target.mDiffPriceView = null;
    target.mSubmitPayBtn = null;
  }
}
