/*
 * Connects CustomerReturnsRecordActivity's four bound fields to views looked up by id in the given
 * root view, and nulls them again on unbind.
 */
package com.cybelor.dealer.page.returns;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class CustomerReturnsRecordActivity_ViewBinding implements Unbinder {
  private CustomerReturnsRecordActivity target;

  /**
   * Each lookup must find a view of the stated type or it throws; the quoted field name appears in
   * that error message.
   */
  public CustomerReturnsRecordActivity_ViewBinding(CustomerReturnsRecordActivity target,
      View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mTabsRadiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mTabsRadiogroup'", RadioGroup.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.returns_listview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomerReturnsRecordActivity target = this.target;
    // Clearing target on the first unbind makes any second call throw here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mTabsRadiogroup = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
