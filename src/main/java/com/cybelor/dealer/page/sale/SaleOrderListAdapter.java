/*
 * Renders each SaleOrderInfo as one list row: the formatted order code, the total price with two
 * decimals, the date, the customer's name and phone, and a coloured status label. The phone area
 * is registered as a child click target, which SaleOrderListActivity handles as a dial action.
 * convert delegates to the protected bindOrder, which holds all the binding.
 */
package com.cybelor.dealer.page.sale;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.SaleOrderInfo;

import java.util.List;

/**
 * 销售订单列表适配器
 */
public class SaleOrderListAdapter extends BaseQuickAdapter<SaleOrderInfo, BaseViewHolder> {

    private Context context;

    public SaleOrderListAdapter(int layoutResId, List<SaleOrderInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleOrderInfo saleOrderInfo) {
        bindOrder(helper, saleOrderInfo);
    }

    protected void bindOrder(BaseViewHolder helper, SaleOrderInfo saleOrderInfo) {
        helper.setText(R.id.order_code, context.getResources().getString(
                R.string.format_sale_order_code, saleOrderInfo.mOrderCode));
        // %.2f turns 12.5 into "¥12.50". String.format uses the default locale, so the decimal
        // separator can differ between devices.
        helper.setText(R.id.total_price, "¥" + String.format("%.2f", saleOrderInfo.mTotalPrice));
        helper.setText(R.id.order_date, saleOrderInfo.mDate);
        helper.setText(R.id.customer_name, "客户姓名：" + saleOrderInfo.mCustomerName);
        helper.setText(R.id.customer_phone, saleOrderInfo.mCustomerPhone);
        // Taps on this area reach onItemChildClick in the activity, not onItemClick.
        helper.addOnClickListener(R.id.customer_phone_view);

        // Statuses 0 and 1 share the not-installed label. Statuses 0, 1, 2 and 5 use user_blue1 or
        // user_red1, and 3 and 4 use server_item_color. Any other value blanks the label and does
        // not set its colour.
        switch (saleOrderInfo.mStatus) {
            case 0:
            case 1: {
                helper.setTextColor(R.id.status_text, context.getResources().getColor(R.color.user_blue1));
                helper.setText(R.id.status_text, "未安装");
            }
            break;

            case 2: {
                helper.setTextColor(R.id.status_text, context.getResources().getColor(R.color.user_blue1));
                helper.setText(R.id.status_text, "等待验收");
            }
            break;

            case 3: {
                helper.setTextColor(R.id.status_text, context.getResources().getColor(R.color.server_item_color));
                helper.setText(R.id.status_text, "已完结");
            }
            break;

            case 4:{
                helper.setTextColor(R.id.status_text, context.getResources().getColor(R.color.server_item_color));
                helper.setText(R.id.status_text, "已作废");
            }
            break;

            case 5:{
                helper.setTextColor(R.id.status_text, context.getResources().getColor(R.color.user_red1));
                helper.setText(R.id.status_text, "待支付");
            }
            break;

            default: {
                helper.setText(R.id.status_text, "");
            }
            break;
        }
    }
}
