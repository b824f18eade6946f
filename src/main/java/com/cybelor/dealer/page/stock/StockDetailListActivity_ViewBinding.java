/*
 * Connects StockDetailListActivity's three annotated view fields to views found by id in the given
 * source view, and clears them again on unbind.
 */
package com.cybelor.dealer.page.stock;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class StockDetailListActivity_ViewBinding implements Unbinder {
  private StockDetailListActivity target;

  public StockDetailListActivity_ViewBinding(StockDetailListActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type, and the quoted field name labels
    // the failure if it does not.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StockDetailListActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
