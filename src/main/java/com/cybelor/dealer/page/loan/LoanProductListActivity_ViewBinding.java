/*
 * Looks up each view of the loan product list layout by id, stores it in the matching field of
 * LoanProductListActivity, and clears those fields again on unbind.
 */
package com.cybelor.dealer.page.loan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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

public class LoanProductListActivity_ViewBinding implements Unbinder {
  private LoanProductListActivity target;

  /**
   * Every lookup is required: findRequiredViewAsType throws if source lacks the id or the view has
   * another type, so the layout must contain all twelve ids.
   */
  public LoanProductListActivity_ViewBinding(LoanProductListActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSelRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_pro_list, "field 'mSelRecyclerView'", RecyclerView.class);
    target.mClearProView = Utils.findRequiredViewAsType(source, R.id.clear_pro_view, "field 'mClearProView'", LinearLayout.class);
    target.mCartImg = Utils.findRequiredViewAsType(source, R.id.cart_img, "field 'mCartImg'", ImageView.class);
    target.mNoProTxtTips = Utils.findRequiredViewAsType(source, R.id.not_pro_txt_tips, "field 'mNoProTxtTips'", TextView.class);
    target.mShowPriceView = Utils.findRequiredViewAsType(source, R.id.show_price_view, "field 'mShowPriceView'", LinearLayout.class);
    target.mTotalPriceTxt = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPriceTxt'", TextView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmit'", Button.class);
    target.mSelProView = Utils.findRequiredViewAsType(source, R.id.selected_pro_view, "field 'mSelProView'", RelativeLayout.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'mMaskView'", TextView.class);
  }

  @Override
  public void unbind() {
    LoanProductListActivity target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSelRecyclerView = null;
    target.mClearProView = null;
    target.mCartImg = null;
    target.mNoProTxtTips = null;
    target.mShowPriceView = null;
    target.mTotalPriceTxt = null;
    target.mSubmit = null;
    target.mSelProView = null;
    target.mMaskView = null;
  }
}
