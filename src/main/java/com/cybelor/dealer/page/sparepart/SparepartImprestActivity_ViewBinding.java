/*
 * Connects the imprest screen's balance text, bill list and refresh layout to views in its layout,
 * and unbind releases them. The constructor throws if any of the three ids is missing or has the
 * wrong view type.
 */
package com.cybelor.dealer.page.sparepart;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;

public class SparepartImprestActivity_ViewBinding implements Unbinder {
  private SparepartImprestActivity target;

  public SparepartImprestActivity_ViewBinding(SparepartImprestActivity target, View source) {
    this.target = target;

    target.mTotalMoney = Utils.findRequiredViewAsType(source, R.id.oil_impr_total_money, "field 'mTotalMoney'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SparepartImprestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalMoney = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
