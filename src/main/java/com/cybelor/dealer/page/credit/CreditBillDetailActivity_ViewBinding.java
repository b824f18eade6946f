/*
 * Connects the activity's annotated view fields to the views in a layout and later clears them.
 * The constructor looks up each id under source with findRequiredViewAsType, which throws with the
 * quoted field description when a view is missing or is not of the given class. unbind clears the
 * target and nulls every field; after that the activity must not touch the bound views.
 */
package com.cybelor.dealer.page.credit;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class CreditBillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null here means the bindings are already cleared.
   */
  private CreditBillDetailActivity target;

  public CreditBillDetailActivity_ViewBinding(CreditBillDetailActivity target, View source) {
    this.target = target;

    // Each id is cast to its field's declared type, so a layout that changes a view's class fails
    // here at bind time rather than at first use.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSettledBillDateLayout = Utils.findRequiredViewAsType(source, R.id.settled_bill_date_layout, "field 'mSettledBillDateLayout'", RelativeLayout.class);
    target.mTabsRadiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mTabsRadiogroup'", RadioGroup.class);
    target.mSettledRadioBtn = Utils.findRequiredViewAsType(source, R.id.bill_settled_radiobtn, "field 'mSettledRadioBtn'", RadioButton.class);
    target.mUnsettledRadioBtn = Utils.findRequiredViewAsType(source, R.id.bill_unsettled_radiobtn, "field 'mUnsettledRadioBtn'", RadioButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mYearMonthView = Utils.findRequiredViewAsType(source, R.id.year_month_view, "field 'mYearMonthView'", TextView.class);
    target.mMonthTitleView = Utils.findRequiredViewAsType(source, R.id.month_title_view, "field 'mMonthTitleView'", TextView.class);
    target.mRemainMoneyView = Utils.findRequiredViewAsType(source, R.id.remain_money_view, "field 'mRemainMoneyView'", TextView.class);
    target.mDueDateView = Utils.findRequiredViewAsType(source, R.id.due_date_view, "field 'mDueDateView'", TextView.class);
    target.mTotalMoneyView = Utils.findRequiredViewAsType(source, R.id.total_money_view, "field 'mTotalMoneyView'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'mPayBtn'", Button.class);
    target.mBillSummaryLayout = Utils.findRequiredViewAsType(source, R.id.bill_summary_layout, "field 'mBillSummaryLayout'", LinearLayout.class);
    target.mEmptyBillView = Utils.findRequiredViewAsType(source, R.id.empty_bill_view, "field 'mEmptyBillView'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditBillDetailActivity target = this.target;
    // Makes unbind one-shot: a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a later unbind call reaches the guard above and
    // throws.
    this.target = null;

    // The activity keeps no view references after this; any later code that reads these fields
    // gets null.
    target.commonTitle = null;
    target.mSettledBillDateLayout = null;
    target.mTabsRadiogroup = null;
    target.mSettledRadioBtn = null;
    target.mUnsettledRadioBtn = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mYearMonthView = null;
    target.mMonthTitleView = null;
    target.mRemainMoneyView = null;
    target.mDueDateView = null;
    target.mTotalMoneyView = null;
    target.mPayBtn = null;
    target.mBillSummaryLayout = null;
    target.mEmptyBillView = null;
  }
}
