/*
 * Finds every view that CustomerReturnsDetailActivity declares with @BindView in a given root view
 * and assigns it to the matching field, and unbind later sets those fields back to null.
 * ButterKnife.bind in the activity's onCreate creates this binding after setContentView, so the
 * lookups run against the activity's inflated layout. The stored target is the only state, and it
 * makes unbind usable once.
 */
package com.cybelor.dealer.page.returns;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class CustomerReturnsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind. It is nulled by unbind so that a second call
   * can be detected.
   */
  private CustomerReturnsDetailActivity target;

  /**
   * Every id listed here must exist in activity_cus_returns_detail with a compatible view type.
   * Otherwise the lookup throws IllegalStateException naming the field, and the activity fails in
   * onCreate before any data is fetched.
   */
  public CustomerReturnsDetailActivity_ViewBinding(CustomerReturnsDetailActivity target, View source) {
    this.target = target;

    // Field names match the activity's declarations exactly, including common_title, because each
    // value is assigned straight to that field.
    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mReturnsCodeView = Utils.findRequiredViewAsType(source, R.id.returns_order_id, "field 'mReturnsCodeView'", TextView.class);
    target.mReturnsTimeView = Utils.findRequiredViewAsType(source, R.id.returns_time, "field 'mReturnsTimeView'", TextView.class);
    target.mReturnsOperatorView = Utils.findRequiredViewAsType(source, R.id.returns_operator, "field 'mReturnsOperatorView'", TextView.class);
    target.mProdImgView = Utils.findRequiredViewAsType(source, R.id.returns_prod_img, "field 'mProdImgView'", ImageView.class);
    target.mProdNameView = Utils.findRequiredViewAsType(source, R.id.returns_prod_name, "field 'mProdNameView'", TextView.class);
    target.mProdImeiView = Utils.findRequiredViewAsType(source, R.id.returns_prod_imei, "field 'mProdImeiView'", TextView.class);
    target.mProdPriceView = Utils.findRequiredViewAsType(source, R.id.returns_prod_price, "field 'mProdPriceView'", TextView.class);
    target.mCusNameView = Utils.findRequiredViewAsType(source, R.id.returns_cus_name, "field 'mCusNameView'", TextView.class);
    target.mCusPhoneView = Utils.findRequiredViewAsType(source, R.id.returns_cus_phone, "field 'mCusPhoneView'", TextView.class);
    target.mSaleCodeView = Utils.findRequiredViewAsType(source, R.id.returns_sale_id, "field 'mSaleCodeView'", TextView.class);
    target.mSaleTimeView = Utils.findRequiredViewAsType(source, R.id.returns_sale_time, "field 'mSaleTimeView'", TextView.class);
    target.mSaleOperatorView = Utils.findRequiredViewAsType(source, R.id.returns_sale_operator, "field 'mSaleOperatorView'", TextView.class);
    target.mSaleAgainView = Utils.findRequiredViewAsType(source, R.id.returns_sale_again, "field 'mSaleAgainView'", TextView.class);
    target.mInstallerView = Utils.findRequiredViewAsType(source, R.id.returns_installer, "field 'mInstallerView'", TextView.class);
    target.mReasonLabelView = Utils.findRequiredViewAsType(source, R.id.returns_reason_label, "field 'mReasonLabelView'", TextView.class);
    target.mReasonView = Utils.findRequiredViewAsType(source, R.id.returns_reason, "field 'mReasonView'", TextView.class);
    // The exchange section and new product layout are found here regardless of record type.
    // bindDetail later only changes their visibility.
    target.mRechangeLayout = Utils.findRequiredViewAsType(source, R.id.more_rechange_layout, "field 'mRechangeLayout'", LinearLayout.class);
    target.mNewSaleCodeView = Utils.findRequiredViewAsType(source, R.id.returns_new_sale_id, "field 'mNewSaleCodeView'", TextView.class);
    target.mNewSaleOperatorView = Utils.findRequiredViewAsType(source, R.id.returns_new_installer, "field 'mNewSaleOperatorView'", TextView.class);
    target.mNewProdLayout = Utils.findRequiredViewAsType(source, R.id.new_prod_layout, "field 'mNewProdLayout'", LinearLayout.class);
    target.mNewProdImgView = Utils.findRequiredViewAsType(source, R.id.new_prod_img, "field 'mNewProdImgView'", ImageView.class);
    target.mNewProdNameView = Utils.findRequiredViewAsType(source, R.id.new_prod_name, "field 'mNewProdNameView'", TextView.class);
    target.mNewProdImeiView = Utils.findRequiredViewAsType(source, R.id.new_prod_imei, "field 'mNewProdImeiView'", TextView.class);
    target.mNewProdPriceView = Utils.findRequiredViewAsType(source, R.id.new_prod_price, "field 'mNewProdPriceView'", TextView.class);
    target.mDiffNameView = Utils.findRequiredViewAsType(source, R.id.diff_name, "field 'mDiffNameView'", TextView.class);
    target.mDiffPriceView = Utils.findRequiredViewAsType(source, R.id.diff_price, "field 'mDiffPriceView'", TextView.class);
    // The two label views come last. The lookups do not depend on each other, so their order has
    // no effect on the result.
    target.mReturnsCodeNameView = Utils.findRequiredViewAsType(source, R.id.order_code_name, "field 'mReturnsCodeNameView'", TextView.class);
    target.mTimeNameView = Utils.findRequiredViewAsType(source, R.id.time_name, "field 'mTimeNameView'", TextView.class);
  }

  /**
   * Nulling the target first makes any repeat call throw, so the fields are cleared only once.
   */
  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for the field clearing after this.target is gone.
    CustomerReturnsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity must not use any bound view. For example, a late fetch callback
    // reaching bindDetail would throw NullPointerException on the first view it touches.
    target.common_title = null;
    target.mReturnsCodeView = null;
    target.mReturnsTimeView = null;
    target.mReturnsOperatorView = null;
    target.mProdImgView = null;
    target.mProdNameView = null;
    target.mProdImeiView = null;
    target.mProdPriceView = null;
    target.mCusNameView = null;
    target.mCusPhoneView = null;
    target.mSaleCodeView = null;
    target.mSaleTimeView = null;
    target.mSaleOperatorView = null;
    target.mSaleAgainView = null;
    target.mInstallerView = null;
    target.mReasonLabelView = null;
    target.mReasonView = null;
    target.mRechangeLayout = null;
    target.mNewSaleCodeView = null;
    target.mNewSaleOperatorView = null;
    target.mNewProdLayout = null;
    target.mNewProdImgView = null;
    target.mNewProdNameView = null;
    target.mNewProdImeiView = null;
    target.mNewProdPriceView = null;
    target.mDiffNameView = null;
    target.mDiffPriceView = null;
    target.mReturnsCodeNameView = null;
    target.mTimeNameView = null;
  }
}
