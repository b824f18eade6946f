/*
 * Fills one list row per CustomerReturnInfo for the customer returns screen. mType picks the
 * order-code label; type 0 rows and type 1 rows with status 0 get a plain status label. Type 1
 * rows with status 1 turn status_view into a blue pay button, reported through the adapter's
 * child-click listener. Every row then shows date, price and price difference.
 */
package com.cybelor.dealer.page.returns;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CustomerReturnInfo;

import java.util.List;

public class CustomerReturnsRecordAdapter extends BaseQuickAdapter {

    /**
     * Used only to read string and color resources while binding.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        CustomerReturnInfo returnInfo = (CustomerReturnInfo) item;

        bindReturnInfo(helper, returnInfo);
    }

    public CustomerReturnsRecordAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);

        this.context = context;
    }

    protected void bindReturnInfo(BaseViewHolder helper, CustomerReturnInfo item) {
        // Rows are recycled, so listener and clickability left by an earlier pay-button binding
        // are cleared first; otherwise a reused row could still act as a button.
        helper.getView(R.id.status_view).setOnClickListener(null);
        helper.getView(R.id.status_view).setClickable(false);
        // An mType other than 0 or 1, or a type 1 status other than 0 or 1, leaves id_view and
        // status_view showing whatever the recycled row last held.
        switch (item.mType) {
            case 0:
                helper.setText(R.id.id_view,
                        context.getResources().getString(R.string.cus_returns_order_code) + item.mOrderCode);
                helper.setText(R.id.status_view, "完结");
                helper.setTextColor(R.id.status_view, context.getResources().getColor(R.color.cus_returns_black4));
                helper.setBackgroundColor(R.id.status_view, context.getResources().getColor(R.color.transparent));

                break;
            case 1:
                helper.setText(R.id.id_view,
                        context.getResources().getString(R.string.cus_recharge_order_code) + item.mOrderCode);

                switch (item.mStatus) {
                    case 0:
                        helper.setText(R.id.status_view, "完结");
                        helper.setTextColor(R.id.status_view,
                                context.getResources().getColor(R.color.cus_returns_black4));
                        helper.setBackgroundColor(R.id.status_view,
                                context.getResources().getColor(R.color.transparent));
                        break;
                    case 1:
                        helper.setText(R.id.status_view, "支付");
                        helper.setTextColor(R.id.status_view,
                                context.getResources().getColor(R.color.common_blue));
                        helper.setBackgroundRes(R.id.status_view,
                                R.drawable.btn_blue_stroke_corner_selector);
                        helper.addOnClickListener(R.id.status_view);
                        break;
                }

                break;
        }

        helper.setText(R.id.time_view, item.mDate);

        // Dividing by 1f only turns the value into a float for %.2f, without scaling, so 1299
        // shows as ¥1299.00. The decimal mark follows the default locale.
        helper.setText(R.id.price_view, "¥" + String.format("%.2f", item.mProPrice / 1f));
        // The label text comes from the record itself, followed by a full-width colon and the
        // two-decimal amount.
        helper.setText(R.id.diff_price_view, item.mDiffPriceStr
                + "：¥" + String.format("%.2f", item.mDiffPrice / 1f));
    }
}
