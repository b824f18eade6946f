/*
 * Connects a CreditActivity to its layout: the constructor finds each view by id within source and
 * assigns it to the matching field, and unbind sets those fields back to null.
 * ButterKnife.bind(this) in the activity's onCreate creates this object after setContentView.
 */
package com.cybelor.dealer.page.credit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class CreditActivity_ViewBinding implements Unbinder {
  private CreditActivity target;

  public CreditActivity_ViewBinding(CreditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, naming the
    // field from the quoted string so the failing binding is clear.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mTotalOverdraftView = Utils.findRequiredViewAsType(source, R.id.credit_total_overdraft, "field 'mTotalOverdraftView'", TextView.class);
    target.mAvailableOverdraftView = Utils.findRequiredViewAsType(source, R.id.credit_available_overdraft, "field 'mAvailableOverdraftView'", TextView.class);
    target.mNeedPayView = Utils.findRequiredViewAsType(source, R.id.credit_bill_need_pay, "field 'mNeedPayView'", TextView.class);
    target.mPaymentDueDateView = Utils.findRequiredViewAsType(source, R.id.credit_payment_due_date, "field 'mPaymentDueDateView'", TextView.class);
    target.mBillingDateView = Utils.findRequiredViewAsType(source, R.id.credit_billing_date, "field 'mBillingDateView'", TextView.class);
    target.mOverDueFlagView = Utils.findRequiredViewAsType(source, R.id.credit_overdue_flag, "field 'mOverDueFlagView'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call throws at the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.commonTitle = null;
    target.mTotalOverdraftView = null;
    target.mAvailableOverdraftView = null;
    target.mNeedPayView = null;
    target.mPaymentDueDateView = null;
    target.mBillingDateView = null;
    target.mOverDueFlagView = null;
  }
}
