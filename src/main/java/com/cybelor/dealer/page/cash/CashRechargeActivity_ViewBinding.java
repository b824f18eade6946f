/*
 * Links CashRechargeActivity's title bar and amount field to the inflated layout by id, failing
 * through findRequiredViewAsType if either view is missing or of another type. unbind nulls both
 * fields and throws IllegalStateException on a repeated call.
 */
package com.cybelor.dealer.page.cash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class CashRechargeActivity_ViewBinding implements Unbinder {
  private CashRechargeActivity target;

  public CashRechargeActivity_ViewBinding(CashRechargeActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    CashRechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mMoneyView = null;
  }
}
