/*
 * Fills SaleOrderListActivity's four @BindView fields by id from the given root view, and throws
 * when a required view is missing. unbind nulls those fields and may be called only once.
 */
package com.cybelor.dealer.page.sale;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class SaleOrderListActivity_ViewBinding implements Unbinder {
  private SaleOrderListActivity target;

  public SaleOrderListActivity_ViewBinding(SaleOrderListActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SaleOrderListActivity target = this.target;
    // target is nulled first, so a second unbind throws IllegalStateException instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mSearchEdit = null;
  }
}
