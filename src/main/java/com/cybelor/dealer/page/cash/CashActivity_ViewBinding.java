/*
 * Links CashActivity's three view fields (balance text, recycler view and swipe-refresh layout) to
 * the inflated layout by id. The constructor fails through findRequiredViewAsType if any view is
 * missing or of another type. unbind nulls all three fields and throws IllegalStateException if it
 * is called again after the target has been cleared.
 */
package com.cybelor.dealer.page.cash;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;

public class CashActivity_ViewBinding implements Unbinder {
  private CashActivity target;

  public CashActivity_ViewBinding(CashActivity target, View source) {
    this.target = target;

    target.mTotalMoney = Utils.findRequiredViewAsType(source, R.id.cash_total_money, "field 'mTotalMoney'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalMoney = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
