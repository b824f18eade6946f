/*
 * Links BankSelectActivity's two view fields to the inflated layout. The constructor looks up the
 * title bar and the recycler view by id in the source view and assigns them, and
 * findRequiredViewAsType fails if either is missing or of another type. unbind nulls both fields.
 */
package com.cybelor.dealer.page.cash;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class BankSelectActivity_ViewBinding implements Unbinder {
  private BankSelectActivity target;

  public BankSelectActivity_ViewBinding(BankSelectActivity target, View source) {
    this.target = target;

    target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bank_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BankSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind hit the IllegalStateException
    // check.
    this.target = null;

    target.common_title = null;
    target.mRecyclerView = null;
  }
}
