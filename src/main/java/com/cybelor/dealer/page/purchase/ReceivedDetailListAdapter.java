/*
 * Adapter for the received-order item list; for each ReceivedInfo it sets the product name, the
 * code formatted with R.string.format_imei and a status label with its colour.
 */
package com.cybelor.dealer.page.purchase;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ReceivedInfo;

import java.util.List;

/**
 * 入库单商品详情列表
 */

public class ReceivedDetailListAdapter extends BaseQuickAdapter<ReceivedInfo, BaseViewHolder> {
    private Context context;

    /**
     * The context is kept only to read strings and colours while binding rows.
     */
    public ReceivedDetailListAdapter(@LayoutRes int layoutResId, @Nullable List<ReceivedInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceivedInfo item) {
        fillItem(helper, item);
    }

    protected void fillItem(BaseViewHolder helper,final ReceivedInfo info){
        helper.setText(R.id.product_name, info.mPName);
        helper.setText(R.id.product_code, context.getResources().getString(R.string.format_imei, info.mPCode));
        // Status 0 shows "未收" in user_red1 and status 1 shows "已收" in server_item_color; any other
        // value sets neither the text nor the colour.
        switch (info.mStatus){
            case 0://未收
                helper.setText(R.id.product_status, "未收");
                helper.setTextColor(R.id.product_status, context.getResources().getColor(R.color.user_red1));
                break;
            case 1://已收
                helper.setText(R.id.product_status, "已收");
                helper.setTextColor(R.id.product_status, context.getResources().getColor(R.color.server_item_color));
                break;
        }

    }
}
