/*
 * Binds the date-grouped stock list: header entries show their day text, and item entries unwrap
 * the stock row and show the name, the formatted IMEI, the time of day and the status.
 */
package com.cybelor.dealer.page.stock;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.StockProItemInfo;
import com.cybelor.dealer.entity.StockProItemSection;
import com.cybelor.dealer.util.CommonUtils;

import java.util.List;

public class StockDetailListAdapter extends BaseSectionQuickAdapter<StockProItemSection, BaseViewHolder> {

    public StockDetailListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, StockProItemSection articleSection) {
        bindHeader(baseViewHolder, articleSection);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StockProItemSection articleSection) {
        bindItem(baseViewHolder, articleSection);
    }

    protected void bindHeader(BaseViewHolder helper, StockProItemSection item) {
        helper.setText(R.id.head_textview, item.header);
    }

    protected void bindItem(BaseViewHolder helper, StockProItemSection item) {
        StockProItemInfo serviceItem = item.t;
        helper.setText(R.id.product_name, serviceItem.mName);
        helper.setText(R.id.product_code, mContext.getResources().getString(R.string.format_imei, serviceItem.mProCode));
        // Only the time is shown here because the day already appears in the section header above.
        helper.setText(R.id.product_time, CommonUtils.formatDate(serviceItem.mInStockDate, "HH:mm:ss"));
        helper.setText(R.id.product_status, serviceItem.mStatusMsg);
        // The status message must be non-null, since contains is called on it. A message holding
        // the marker text turns red and any other gets the normal color; both branches set a
        // color, so a recycled holder never keeps the previous row's red.
        if (serviceItem.mStatusMsg.contains("破损")) {
            helper.setTextColor(R.id.product_status,
                    mContext.getResources().getColor(R.color.user_red1));
        } else {
            helper.setTextColor(R.id.product_status,
                    mContext.getResources().getColor(R.color.server_item_color));
        }
    }
}
