/*
 * Adapter for the selected-products list; each row shows name, price and count, and its plus,
 * minus and count views are registered for child clicks.
 */
package com.cybelor.dealer.page.purchase;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ProductInfo;

import java.util.List;

/**
 * 已选的商品列表
 */

public class SelectedProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    public SelectedProductAdapter(@LayoutRes int layoutResId, @Nullable List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        fillItem(helper, item);
    }

    protected void fillItem(BaseViewHolder helper, ProductInfo item){
        // Registering the three views sends their clicks to the adapter's item-child click
        // listener, set by whoever owns the adapter.
        helper.addOnClickListener(R.id.sel_pro_add).addOnClickListener(R.id.sel_pro_reduce).addOnClickListener(R.id.sel_pro_num);
        helper.setText(R.id.sel_pro_name, item.mName);
        // Price is shown with two decimals after "¥"; for example, 3.5 becomes "¥3.50".
        helper.setText(R.id.sel_pro_price, "¥" + String.format("%.2f", item.mPrice));
        helper.setText(R.id.sel_pro_num, item.mCount + "");
    }
}
