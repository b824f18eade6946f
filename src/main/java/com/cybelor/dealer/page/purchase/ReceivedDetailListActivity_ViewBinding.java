/*
 * Binds the four @BindView fields of ReceivedDetailListActivity to views found by id in the source
 * view, and clears them again on unbind.
 */
package com.cybelor.dealer.page.purchase;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class ReceivedDetailListActivity_ViewBinding implements Unbinder{
  private ReceivedDetailListActivity target;

  /**
   * Each lookup is required and typed, so the layout must contain all four ids with matching view
   * classes.
   */
  public ReceivedDetailListActivity_ViewBinding(ReceivedDetailListActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'mTotalNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceivedDetailListActivity target = this.target;
    // A second unbind() throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTotalNum = null;

    this.target = null;
  }
}
