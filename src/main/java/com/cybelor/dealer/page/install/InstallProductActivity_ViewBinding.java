/*
 * Wires and releases the title view of InstallProductActivity. The constructor finds the required
 * view by id in the given root and assigns it to the activity's field; unbind clears that field
 * and the link to the activity.
 */
package com.cybelor.dealer.page.install;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class InstallProductActivity_ViewBinding implements Unbinder {
  private InstallProductActivity target;

  public InstallProductActivity_ViewBinding(InstallProductActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
  }

  @Override
  public void unbind() {
    InstallProductActivity target = this.target;
    // A second unbind call fails here because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
  }
}
