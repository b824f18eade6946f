/*
 * Fills SaleOrderProdListActivity's title, header text and list fields by id, and throws when a
 * required view is missing. unbind nulls them and may be called only once.
 */
package com.cybelor.dealer.page.sale;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class SaleOrderProdListActivity_ViewBinding implements Unbinder {
  private SaleOrderProdListActivity target;

  public SaleOrderProdListActivity_ViewBinding(SaleOrderProdListActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mNameCountView = Utils.findRequiredViewAsType(source, R.id.product_name_count, "field 'mNameCountView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SaleOrderProdListActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mNameCountView = null;
    target.mRecyclerView = null;
  }
}
