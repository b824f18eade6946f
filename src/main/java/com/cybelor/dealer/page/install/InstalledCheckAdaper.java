/*
 * Binds each CheckItem to one grid cell, showing its name as the checkbox text and its flag as the
 * checked state.
 */
package com.cybelor.dealer.page.install;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CheckItem;

import java.util.List;

public class InstalledCheckAdaper extends BaseQuickAdapter<CheckItem, BaseViewHolder> {

    private Context context;

    public InstalledCheckAdaper(int layoutResId, List<CheckItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CheckItem item) {
        // Binding is delegated to bindItem, which runs each time a cell is bound to a position.
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, CheckItem item) {
        baseViewHolder.setText(R.id.install_checkbox, item.mName);
        baseViewHolder.setChecked(R.id.install_checkbox, item.mIsChecked);
        // The cell's root view is made non-clickable, so the cell as a whole does not react to
        // taps.
        baseViewHolder.itemView.setClickable(false);
    }
}
