/*
 * Binds stock item rows for a draggable list: each row gets the product image with a placeholder,
 * the name, the formatted IMEI text and a last line whose content depends on the hosting context
 * and a flag.
 */
package com.cybelor.dealer.page.stock;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.page.transfer.InOutStockActivity;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class InStockListAdapter extends BaseItemDraggableAdapter<StockProItemInfo, BaseViewHolder> {

    private Context context;
    /**
     * This flag is read only while binding, so changing it affects only rows bound afterwards, and
     * it has no effect inside InOutStockActivity, where the price branch wins.
     */
    private boolean showOrderCode = true;

    public InStockListAdapter(int layoutResId, List<StockProItemInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setShowOrderCode(boolean showOrderCode) {
        this.showOrderCode = showOrderCode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StockProItemInfo serviceItem) {
        bindItem(baseViewHolder, serviceItem);
    }

    protected void bindItem(BaseViewHolder helper, StockProItemInfo item) {
        ImageLoader.loadImageWithPlaceholder(context, item.mProImg, R.drawable.def_img_large, (ImageView) helper.getView(R.id.product_img), Priority.NORMAL);
        helper.setText(R.id.product_name, item.mName);
        helper.setText(R.id.product_imei, context.getResources().getString(R.string.format_imei, item.mProCode));
        // The host check comes first: inside InOutStockActivity the order_code view shows the
        // retail price with two decimals, for example 12.5 becomes "12.50" before the format
        // resource wraps it.
        if (context instanceof InOutStockActivity) {
            helper.setText(R.id.order_code, context.getResources().getString(R.string.format_reference_price, String.format("%.2f", item.mRetailPrice)));
        } else if (showOrderCode) {
            helper.setText(R.id.order_code, context.getResources().getString(R.string.format_order_code, item.mOrderCode));
        } else {
            helper.setVisible(R.id.order_code, false);
        }
    }
}
