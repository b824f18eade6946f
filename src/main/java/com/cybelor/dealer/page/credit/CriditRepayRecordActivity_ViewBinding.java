/*
 * Fills and clears the two bound view fields of CriditRepayRecordActivity. The constructor finds
 * each view by id and casts it, and it fails if a required view is missing. unbind sets the fields
 * to null and releases the target.
 */
package com.cybelor.dealer.page.credit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class CriditRepayRecordActivity_ViewBinding implements Unbinder {
  private CriditRepayRecordActivity target;

  public CriditRepayRecordActivity_ViewBinding(CriditRepayRecordActivity target, View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CriditRepayRecordActivity target = this.target;
    // Calling unbind a second time throws, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mRecyclerView = null;
  }
}
