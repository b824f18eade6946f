/*
 * Binds the activity's common_title field to the CommonTitle view with that id in the source view,
 * and clears it again on unbind.
 */
package com.cybelor.dealer.page.apply;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class MerchantApplyActivity_ViewBinding implements Unbinder {
  private MerchantApplyActivity target;

  public MerchantApplyActivity_ViewBinding(MerchantApplyActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
  }

  @Override
  public void unbind() {
    MerchantApplyActivity target = this.target;
    // The target is dropped after the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
  }
}
