/*
 * Connects the four @BindView fields of InstallListActivity (title, list, refresh layout and
 * search box) to their views by id, and nulls them in unbind. Each lookup is a required one: a
 * missing id or a view of another type makes binding fail. It must therefore run after
 * setContentView.
 */
package com.cybelor.dealer.page.install;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.ClearEditText;
import com.cybelor.dealer.widget.CommonTitle;

public class InstallListActivity_ViewBinding implements Unbinder {
    private InstallListActivity target;

    public InstallListActivity_ViewBinding(InstallListActivity target, View source) {
        this.target = target;

        target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", CommonTitle.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", ClearEditText.class);
    }

    @Override
    public void unbind() {
        InstallListActivity target = this.target;
        // Unbinding is allowed once: target is cleared first, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.common_title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mSearchEdit = null;
    }
}
