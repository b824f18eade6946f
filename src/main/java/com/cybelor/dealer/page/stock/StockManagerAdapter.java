/*
 * Binds one product-model row per StockProInfo: the image with a large placeholder at normal load
 * priority, the model name and the stock count.
 */
package com.cybelor.dealer.page.stock;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProInfo;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class StockManagerAdapter extends BaseQuickAdapter<StockProInfo, BaseViewHolder> {

    private Context context;

    public StockManagerAdapter(int layoutResId, List<StockProInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StockProInfo serviceItem) {
        bindItem(baseViewHolder, serviceItem);
    }

    protected void bindItem(BaseViewHolder helper, StockProInfo item) {
        ImageLoader.loadImageWithPlaceholder(context, item.mProImg, R.drawable.def_img_large, (ImageView) helper.getView(R.id.product_img), Priority.NORMAL);
        helper.setText(R.id.product_name, item.mName);
        // Concatenating with an empty string turns the stock value into its text form, so a stock
        // of 12 is shown as "12".
        helper.setText(R.id.product_stock, item.mStock + "");

    }
}
