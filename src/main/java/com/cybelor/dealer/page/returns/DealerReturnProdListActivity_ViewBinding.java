/*
 * Connects DealerReturnProdListActivity's title, header text and list fields to views found by id
 * in the given root view, and nulls them on unbind.
 */
package com.cybelor.dealer.page.returns;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class DealerReturnProdListActivity_ViewBinding implements Unbinder {
  private DealerReturnProdListActivity target;

  public DealerReturnProdListActivity_ViewBinding(DealerReturnProdListActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the quoted field
    // in the message.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mNameCountView = Utils.findRequiredViewAsType(source, R.id.product_name_count, "field 'mNameCountView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DealerReturnProdListActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mNameCountView = null;
    target.mRecyclerView = null;
  }
}
