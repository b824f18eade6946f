/*
 * Finds the detail screen's title, count text and list in a root view by id and type, and clears
 * those fields in unbind. unbind works once; a second call throws.
 */
package com.cybelor.dealer.page.stock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class InStockDetailActivity_ViewBinding implements Unbinder {
  private InStockDetailActivity target;

  public InStockDetailActivity_ViewBinding(InStockDetailActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mInStockNumTxt = Utils.findRequiredViewAsType(source, R.id.instock_num, "field 'mInStockNumTxt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InStockDetailActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mInStockNumTxt = null;
    target.mRecyclerView = null;
  }
}
