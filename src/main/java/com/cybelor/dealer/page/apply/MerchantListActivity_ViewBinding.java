/*
 * Connects MerchantListActivity's five @BindView fields to views found in source by id.
 * findRequiredViewAsType fails when a view is missing or has another type, and the quoted field
 * name appears in that error. unbind nulls the fields and forgets the target, and a second call
 * throws IllegalStateException.
 */
package com.cybelor.dealer.page.apply;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class MerchantListActivity_ViewBinding implements Unbinder {
  private MerchantListActivity target;

  public MerchantListActivity_ViewBinding(MerchantListActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", ClearEditText.class);
    target.mTabsRadiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mTabsRadiogroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the stored reference is cleared before the fields are
    // nulled, so a repeated call sees null and throws.
    MerchantListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.common_title = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSearchEdit = null;
    target.mTabsRadiogroup = null;
  }
}
