/*
 * Binds each item to a detail row: name, in-stock date and the code filled into the format_imei
 * string.
 */
package com.cybelor.dealer.page.stock;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProItemInfo;

import java.util.List;

public class InStockDetailListAdapter extends BaseQuickAdapter<StockProItemInfo, BaseViewHolder> {
    /**
     * Used only to reach string resources for the code line.
     */
    private Context context;

    public InStockDetailListAdapter(int layoutResId, List<StockProItemInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StockProItemInfo item) {
        // Delegates to the protected convertItem, so a subclass can change the binding by
        // overriding it.
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, StockProItemInfo entity) {
        helper.setText(R.id.product_name, entity.mName);
        helper.setText(R.id.instock_time, entity.mInStockDate);
        helper.setText(R.id.product_imei, context.getResources().getString(R.string.format_imei,
                entity.mProCode));
    }
}
