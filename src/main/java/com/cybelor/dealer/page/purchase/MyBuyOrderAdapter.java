/*
 * Renders one purchase order per row. The row's product area is rebuilt from the order's products,
 * the quantity and price totals are summed, and the action buttons are shown by order status.
 * convert hands each bind to bindOrderItem. The pay and scan buttons registered here are handled
 * by the hosting activity's child-click listener.
 */
package com.cybelor.dealer.page.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.util.ImageLoader;
import com.cybelor.dealer.util.FloatMath;
import com.cybelor.dealer.entity.BuyOrderInfo;
import com.cybelor.dealer.entity.ProductInfo;

import java.util.List;

public class MyBuyOrderAdapter extends BaseQuickAdapter<BuyOrderInfo, BaseViewHolder> {
    /**
     * Used for string resources, image loading and getting the inflater.
     */
    private Context context;
    private LayoutInflater inflater;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BuyOrderInfo orderInfo) {
        bindOrderItem(baseViewHolder, orderInfo);
    }

    public MyBuyOrderAdapter(int layoutResId, List<BuyOrderInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows are recycled, so the product container is emptied first and one view is inflated per
     * product; without removeAllViews, a previous order's products would stay visible. Totals
     * build up in the same loop: products at 2.50 x 3 and 1.00 x 2 give totalNum 5 and totalPrice
     * 9.50.
     */
    protected void bindOrderItem(BaseViewHolder helper, BuyOrderInfo order) {
        List<ProductInfo> itemList = order.mProducts;
        int totalNum = 0;
        float totalPrice = 0;
        LinearLayout item_layout = (LinearLayout) helper.getView(R.id.product_item_layout);
        item_layout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            ProductInfo product = itemList.get(i);
            totalNum += product.mCount;
            totalPrice = FloatMath.add2(totalPrice, (product.mPrice * product.mCount));
            LinearLayout orderItem = (LinearLayout) inflater.inflate(R.layout.order_product_item_view2, item_layout, false);

            ImageView logo = (ImageView) orderItem.findViewById(R.id.product_img);
            TextView name = (TextView) orderItem.findViewById(R.id.product_name);
            TextView desc = (TextView) orderItem.findViewById(R.id.product_desc);
            TextView price = (TextView) orderItem.findViewById(R.id.product_price);
            TextView number = (TextView) orderItem.findViewById(R.id.product_number);

            ImageLoader.loadImage(context, product.mProImg, R.drawable.def_img_large, logo, Priority.NORMAL);
            name.setText(product.mName);
            desc.setText(product.mDesc);
            // The unit price is shown to two decimals after a fixed prefix, and the count after an
            // x, e.g. x3.
            price.setText("\u00a5" + String.format("%.2f", product.mPrice));
            number.setText("x" + product.mCount);

            item_layout.addView(orderItem);
        }

        //绑定按钮点击事件
        helper.addOnClickListener(R.id.delete_order)
                .addOnClickListener(R.id.pay_order)
                .addOnClickListener(R.id.scan_in_stock);

        helper.setText(R.id.order_code, context.getResources().getString(R.string.format_order_code, order.mOrderCode))
                .setText(R.id.total_price, context.getResources().getString(R.string.format_total_price, String.format("%.2f", totalPrice)))
                .setText(R.id.total_num, context.getResources().getString(R.string.format_total_num, totalNum));

        //根据订单状态控制按钮显示
        LinearLayout btnLayout = helper.getView(R.id.btn_layout);
        // Status decides the buttons: 0 shows only pay, 2 shows only scan-in-stock, and 1, 3, 4, 5
        // or any other value hide the whole button row. The visible cases set every button
        // explicitly because a recycled row may have been bound for another status.
        switch (order.mStatus) {
            case 0:
                helper.setText(R.id.order_status, "\u7b49\u5f85\u652f\u4ed8");
                btnLayout.setVisibility(View.VISIBLE);
                helper.getView(R.id.delete_order).setVisibility(View.GONE);
                helper.getView(R.id.scan_in_stock).setVisibility(View.GONE);
                helper.getView(R.id.pay_order).setVisibility(View.VISIBLE);
                break;
            case 1:
                helper.setText(R.id.order_status, "\u7b49\u5f85\u53d1\u8d27");
                btnLayout.setVisibility(View.GONE);
                break;
            case 2:
                helper.setText(R.id.order_status, "\u7b49\u5f85\u6536\u8d27");
                btnLayout.setVisibility(View.VISIBLE);
                helper.getView(R.id.delete_order).setVisibility(View.GONE);
                helper.getView(R.id.pay_order).setVisibility(View.GONE);
                helper.getView(R.id.scan_in_stock).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setText(R.id.order_status, "\u5df2\u5b8c\u6210");
                btnLayout.setVisibility(View.GONE);
                break;
            case 4:
                helper.setText(R.id.order_status, "\u5df2\u53d6\u6d88");
                btnLayout.setVisibility(View.GONE);
                break;
            case 5:
                helper.setText(R.id.order_status, "\u5904\u7406\u4e2d");
                btnLayout.setVisibility(View.GONE);
                break;
            default:
                // Unknown statuses get an empty label so a recycled row does not keep its old one.
                helper.setText(R.id.order_status, "");
                btnLayout.setVisibility(View.GONE);
                break;
        }
    }
}
