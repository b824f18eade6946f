/*
 * Wires the views of SaleProFinishListActivity to its fields, and clears them again. The
 * constructor looks up each view by id under source and casts it to the field's declared type.
 * ButterKnife raises an error naming the field when a view is missing or has the wrong type.
 * unbind nulls the same four fields.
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

public class SaleProFinishListActivity_ViewBinding implements Unbinder {
  private SaleProFinishListActivity target;

  public SaleProFinishListActivity_ViewBinding(SaleProFinishListActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SaleProFinishListActivity target = this.target;
    // The reference is dropped before the fields are cleared, so a second unbind finds it null and
    // throws; each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mSearchEdit = null;
  }
}
