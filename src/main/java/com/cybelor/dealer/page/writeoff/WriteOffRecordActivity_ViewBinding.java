/*
 * Binds WriteOffRecordActivity's title, recycler and swipe layout views by id from a source view,
 * and clears them on unbind. The constructor fills the fields directly, so they are set once it
 * returns; findRequiredViewAsType throws, naming the field, when a view is missing or of the wrong
 * type.
 */
package com.cybelor.dealer.page.writeoff;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.dealer.R;
import com.cybelor.dealer.widget.CommonTitle;

public class WriteOffRecordActivity_ViewBinding implements Unbinder {
    private WriteOffRecordActivity target;

    public WriteOffRecordActivity_ViewBinding(WriteOffRecordActivity target, View source) {
        this.target = target;
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title,
                "field 'commonTitle'", CommonTitle.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout,
                "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * A second call throws because target is nulled on the first; the view fields are nulled so
     * the activity no longer refers to its views.
     */
    @Override
    public void unbind() {
        WriteOffRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
