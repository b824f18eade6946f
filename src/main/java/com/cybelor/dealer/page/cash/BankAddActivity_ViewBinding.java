/*
 * Butterknife binding for BankAddActivity: the constructor finds common_title in the source view
 * and stores it on the activity, failing if it is missing; unbind clears the field and throws if
 * called a second time.
 */
package com.cybelor.dealer.page.cash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class BankAddActivity_ViewBinding implements Unbinder {
  private BankAddActivity activity;

  public BankAddActivity_ViewBinding(BankAddActivity activity, View source) {
    this.activity = activity;

    activity.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
  }

  @Override
  public void unbind() {
    BankAddActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.common_title = null;
  }
}
