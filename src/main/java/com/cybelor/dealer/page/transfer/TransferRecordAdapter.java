/*
 * Binds each TransferOrder to a row of the given layout. The row shows the quantity with a unit
 * suffix, the date, the order code in a format chosen by type, and a status label with a matching
 * color.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.TransferOrder;

import java.util.List;

public class TransferRecordAdapter extends BaseQuickAdapter<TransferOrder, BaseViewHolder> {
    private Context context;

    /**
     * data is the list the adapter displays; TransferRecordActivity passes its own orders list.
     * context is kept only to read strings and colors.
     */
    public TransferRecordAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferOrder item) {
        convertOrder(helper, item);
    }

    protected void convertOrder(BaseViewHolder helper, TransferOrder order) {
        helper.setText(R.id.pro_num, order.mToatalNum + "台");
        helper.setText(R.id.order_date, order.mDate);
        // Type 1 uses the transfer-out code format and type 2 the transfer-in format. Any other
        // type leaves order_code untouched.
        if (order.mType == 1) {
            helper.setText(R.id.order_code, context.getResources().getString(R.string.format_tranfer_out_ordercode, order.mOrderCode));
        } else if (order.mType == 2) {
            helper.setText(R.id.order_code, context.getResources().getString(R.string.format_tranfer_in_ordercode, order.mOrderCode));
        }

        // Status 0 shows an awaiting-receipt label in red, and status 1 shows a completed label in
        // server_item_color. Other values leave the status view untouched.
        switch (order.mStatus) {
            case 0:
                helper.setText(R.id.order_status, "待收货");
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.user_red1));
                break;
            case 1:
                helper.setText(R.id.order_status,"已完结");
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.server_item_color));
                break;
        }
    }

}
