/*
 * Binds the record activity's title, swipe layout and RecyclerView fields to views under the given
 * root, and nulls them on unbind. ButterKnife.bind(this) in onCreate creates it. A missing id
 * throws during the lookup, and a second unbind throws because target is cleared first.
 */
package com.cybelor.dealer.page.returns;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class DealerReturnsRecordActivity_ViewBinding implements Unbinder {
  private DealerReturnsRecordActivity target;

  public DealerReturnsRecordActivity_ViewBinding(DealerReturnsRecordActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DealerReturnsRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
