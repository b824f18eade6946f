/*
 * Connects InstalledCheckActivity to its title and grid views. The constructor looks each required
 * view up by id in the given root, casts it and stores it on the activity. unbind drops the
 * activity reference before clearing both fields.
 */
package com.cybelor.dealer.page.install;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class InstalledCheckActivity_ViewBinding implements Unbinder {
  private InstalledCheckActivity target;

  public InstalledCheckActivity_ViewBinding(InstalledCheckActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    // A missing or differently typed view makes this lookup throw, with the field name in the
    // message.
    target.mCheckRecycView = Utils.findRequiredViewAsType(source, R.id.check_recyclerview, "field 'mCheckRecycView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InstalledCheckActivity target = this.target;
    // Guards against unbinding twice, since the reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mCheckRecycView = null;
  }
}
