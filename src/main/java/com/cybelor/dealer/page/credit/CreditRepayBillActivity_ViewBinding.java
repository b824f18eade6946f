/*
 * Fills and clears the three bound view fields of CreditRepayBillActivity. The constructor looks
 * each view up by id in the source view and casts it to its type, and it fails if a required view
 * is missing. unbind sets the fields to null and drops the target.
 */
package com.cybelor.dealer.page.credit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class CreditRepayBillActivity_ViewBinding implements Unbinder {
  private CreditRepayBillActivity target;

  public CreditRepayBillActivity_ViewBinding(CreditRepayBillActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRemainSumView = Utils.findRequiredViewAsType(source, R.id.cash_remaining_sum, "field 'mRemainSumView'", TextView.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    CreditRepayBillActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRemainSumView = null;
    target.mMoneyView = null;
  }
}
