/*
 * Fills one row per ReturnImeiInfo with product name, prefixed IMEI and a status label picked from
 * codes 0 to 4. Codes 0 to 3 share one text color and code 4 uses a red one.
 */
package com.cybelor.dealer.page.returns;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ReturnImeiInfo;

import java.util.List;

public class DealerReturnProdListAdapter extends BaseQuickAdapter {

    /**
     * Used only to look up colors for the status text.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ReturnImeiInfo imeiInfo = (ReturnImeiInfo) item;

        bindImeiInfo(helper, imeiInfo);
    }

    public DealerReturnProdListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);

        this.context = context;
    }

    protected void bindImeiInfo(BaseViewHolder helper, ReturnImeiInfo item) {
        helper.setText(R.id.return_product_name, item.mProName);
        helper.setText(R.id.return_product_imei, "IMEI: " + item.mImei);

        // A status outside 0 to 4 sets nothing, so a recycled row keeps its previous label and
        // color.
        switch (item.mStatus) {
            case 0:
                helper.setText(R.id.return_product_status, "审核中");
                helper.setTextColor(R.id.return_product_status,
                        context.getResources().getColor(R.color.server_item_color));
                break;
            case 1:
                helper.setText(R.id.return_product_status, "审核通过");
                helper.setTextColor(R.id.return_product_status,
                        context.getResources().getColor(R.color.server_item_color));
                break;
            case 2:
                helper.setText(R.id.return_product_status, "待收货");
                helper.setTextColor(R.id.return_product_status,
                        context.getResources().getColor(R.color.server_item_color));
                break;
            case 3:
                helper.setText(R.id.return_product_status, "完结");
                helper.setTextColor(R.id.return_product_status,
                        context.getResources().getColor(R.color.server_item_color));
                break;
            case 4:
                helper.setText(R.id.return_product_status, "审核驳回");
                helper.setTextColor(R.id.return_product_status,
                        context.getResources().getColor(R.color.user_red1));
                break;
        }
    }
}
