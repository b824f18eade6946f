/*
 * Attaches the title bar and the IMEI container of a LoanShowImeiActivity layout to the activity's
 * fields, looking each up by id and casting it. unbind nulls both fields, and a second unbind
 * throws because the first one clears target.
 */
package com.cybelor.dealer.page.loan;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class LoanShowImeiActivity_ViewBinding implements Unbinder {
  private LoanShowImeiActivity target;

  public LoanShowImeiActivity_ViewBinding(LoanShowImeiActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mLayoutImei = Utils.findRequiredViewAsType(source, R.id.layout_imei, "field 'mLayoutImei'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoanShowImeiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mLayoutImei = null;
  }
}
