/*
 * Binds one returns record into each row of a BaseQuickAdapter list: the order code through a
 * formatted string resource, the total price, the date, and a status label whose color depends on
 * the status code. convert casts each item to DealerReturnInfo, so the data list must hold only
 * that type or binding throws ClassCastException. The Context passed in is kept only to reach
 * resources.
 */
package com.cybelor.dealer.page.returns;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.DealerReturnInfo;

import java.util.List;

public class DealerReturnsRecordAdapter extends BaseQuickAdapter {
    private Context mContext;

    public DealerReturnsRecordAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindReturnInfo(helper, (DealerReturnInfo) item);
    }

    /**
     * Status 1 gets the blue color, 4 the red color, and 0, 2 and 3 share one color. Any other
     * code sets the text but no color, so a recycled row keeps the color its previous item left.
     */
    protected void bindReturnInfo(BaseViewHolder helper, DealerReturnInfo info) {
        helper.setText(R.id.return_code, mContext.getResources().getString(R.string.format_returns_order_code, new Object[]{info.mOrderCode}));
        helper.setText(R.id.return_money, String.format("", new Object[]{Float.valueOf(info.mTotalPrice)}));
        helper.setText(R.id.return_date, info.mDate);
        switch (info.mStatus) {
            case 0:
                helper.setText(R.id.return_status, "");
                helper.setTextColor(R.id.return_status, mContext.getResources().getColor(R.color.server_item_color));
                return;
            case 1:
                helper.setText(R.id.return_status, "");
                helper.setTextColor(R.id.return_status, mContext.getResources().getColor(R.color.user_blue1));
                return;
            case 2:
                helper.setText(R.id.return_status, "");
                helper.setTextColor(R.id.return_status, mContext.getResources().getColor(R.color.server_item_color));
                return;
            case 3:
                helper.setText(R.id.return_status, "");
                helper.setTextColor(R.id.return_status, mContext.getResources().getColor(R.color.server_item_color));
                return;
            case 4:
                helper.setText(R.id.return_status, "");
                helper.setTextColor(R.id.return_status, mContext.getResources().getColor(R.color.user_red1));
                return;
            default:
                helper.setText(R.id.return_status, "");
                return;
        }
    }
}
