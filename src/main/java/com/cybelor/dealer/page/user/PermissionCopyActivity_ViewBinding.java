/*
 * Connects PermissionCopyActivity's title bar, recycler view and swipe-refresh layout to their
 * views by id and expected class, and clears them on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.cybelor.dealer.page.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class PermissionCopyActivity_ViewBinding implements Unbinder {
  private PermissionCopyActivity target;

  public PermissionCopyActivity_ViewBinding(PermissionCopyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another class, naming
    // the field in the message.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PermissionCopyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, which both releases the activity and marks the
    // binding as cleared for the check above.
    this.target = null;

    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
