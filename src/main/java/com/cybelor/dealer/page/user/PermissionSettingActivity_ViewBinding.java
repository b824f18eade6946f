/*
 * Binds the five views of PermissionSettingActivity from a root view into its fields, and clears
 * them again on unbind.
 */
package com.cybelor.dealer.page.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PermissionSettingActivity_ViewBinding implements Unbinder {
  private PermissionSettingActivity target;

  public PermissionSettingActivity_ViewBinding(PermissionSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // a different type.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSelectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_grid, "field 'mSelectedRecyclerView'", TagFlowLayout.class);
    target.mLabelRecyclerView = Utils.findRequiredViewAsType(source, R.id.label_grid, "field 'mLabelRecyclerView'", RecyclerView.class);
    target.mSeledCountView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'mSeledCountView'", TextView.class);
    target.mSeledScrollView = Utils.findRequiredViewAsType(source, R.id.seled_scrollview, "field 'mSeledScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    PermissionSettingActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.commonTitle = null;
    target.mSelectedRecyclerView = null;
    target.mLabelRecyclerView = null;
    target.mSeledCountView = null;
    target.mSeledScrollView = null;
  }
}
