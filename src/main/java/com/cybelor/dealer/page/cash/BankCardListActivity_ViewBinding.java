/*
 * Butterknife binding for BankCardListActivity: the constructor looks up the title bar and the
 * RecyclerView in the source view and assigns them to the activity's fields, failing if either is
 * missing.
 */
package com.cybelor.dealer.page.cash;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class BankCardListActivity_ViewBinding implements Unbinder {
  private BankCardListActivity activity;

  public BankCardListActivity_ViewBinding(BankCardListActivity activity, View source) {
    this.activity = activity;

    activity.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BankCardListActivity activity = this.activity;
    // A second unbind finds the activity reference already cleared and throws, so the fields are
    // never cleared twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.commonTitle = null;
    activity.mRecyclerView = null;
  }
}
