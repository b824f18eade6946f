/*
 * Assigns each of the activity's seven view fields from the given root view by id. Each lookup
 * fails with the field name when the view is missing or has the wrong type. unbind clears the
 * fields again and may be called only once.
 */
package com.cybelor.dealer.page.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;
import com.cybelor.dealer.widget.sortlistview.SideBar;

public class SelectWarehouseActivity_ViewBinding implements Unbinder {
  private SelectWarehouseActivity target;

  public SelectWarehouseActivity_ViewBinding(SelectWarehouseActivity target, View source) {
    this.target = target;

    // All fields are set in the constructor, so the activity can use them as soon as binding
    // returns.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
    target.mSearchInputEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchInputEdit'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.auto_city_listView, "field 'mListView'", ListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSideBar'", SideBar.class);
    target.mChDlg = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mChDlg'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_layout_catalog, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectWarehouseActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.mSearchInputEdit = null;
    target.mListView = null;
    target.mSideBar = null;
    target.mChDlg = null;
    target.mTitleLayout = null;
    target.mTitle = null;
  }
}
