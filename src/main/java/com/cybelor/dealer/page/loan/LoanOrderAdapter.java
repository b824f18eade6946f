/*
 * Renders each loan order in a BaseQuickAdapter list. convert hands each item to convertOrder,
 * which rebuilds the order's product rows inside product_item_layout, fills in the order code and
 * date, and sets the status text, colour and action buttons from mStatus. Clicks on the cancel,
 * scan-in-stock and scan-return buttons are registered as child clicks, so whoever owns the
 * adapter handles them through BaseQuickAdapter's child click listener. Only statuses 0, 3 and 6
 * show the button row, each with exactly one visible button.
 */
package com.cybelor.dealer.page.loan;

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
import com.cybelor.dealer.entity.LoanInfo;
import com.cybelor.dealer.entity.LoanProductInfo;

import java.util.List;

/**
 * 借用订单列表Adapter
 */

public class LoanOrderAdapter extends BaseQuickAdapter<LoanInfo, BaseViewHolder> {
    /**
     * Obtained once in the constructor and reused for every product row of every order.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context supplies the inflater, resources, colours and image loading, so every bind
     * depends on it.
     */
    public LoanOrderAdapter(int layoutResId, List<LoanInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        this.inflater =  (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Delegates to convertOrder, which is protected, so a subclass can call or override the order
     * binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, LoanInfo orderInfo) {
        convertOrder(helper, orderInfo);
    }

    protected void convertOrder(BaseViewHolder helper, LoanInfo orderInfo) {
        List<LoanProductInfo> productInfoList = orderInfo.mProducts;
        // 删除之前所有view
        LinearLayout mProductItemView = helper.getView(R.id.product_item_layout);
        // Item views are recycled, so rows left from the order previously bound to this holder are
        // removed before this order's products are added.
        mProductItemView.removeAllViews();
        // Each element of mProducts adds one row with image, name, description, a two-decimal
        // price and an x-prefixed count; an empty list leaves the section empty.
        for (int i = 0; i < productInfoList.size(); i++) {
            LoanProductInfo product = productInfoList.get(i);
            LinearLayout productItemView = (LinearLayout) inflater.inflate(R.layout.order_product_item_view2, mProductItemView, false);
            ImageView imageView = (ImageView) productItemView.findViewById(R.id.product_img);
            TextView productNameText = (TextView) productItemView.findViewById(R.id.product_name);
            TextView productDescText = (TextView) productItemView.findViewById(R.id.product_desc);
            TextView productPrice = (TextView) productItemView.findViewById(R.id.product_price);
            TextView productNum = (TextView) productItemView.findViewById(R.id.product_number);

            ImageLoader.loadImageWithPlaceholder(context, product.mProImg, R.drawable.def_img_large, imageView, Priority.NORMAL);
            productNameText.setText(product.mName);
            productDescText.setText(product.mDesc);
            productPrice.setText("¥" + String.format("%.2f", product.mPrice));
            productNum.setText("x" + product.mCount);
            mProductItemView.addView(productItemView);
        }

        // All three buttons get child-click registration on every bind whatever the status;
        // buttons set to GONE receive no touches.
        helper.addOnClickListener(R.id.cancel_order).addOnClickListener(R.id.scan_in_stock).addOnClickListener(R.id.scan_return);
        // format_order_code is a string resource that takes the order code as its format argument.
        helper.setText(R.id.order_code, context.getResources().getString(R.string.format_order_code, orderInfo.mOrderCode));
        helper.setText(R.id.date, orderInfo.mDate);
        LinearLayout btnLayout = helper.getView(R.id.btn_layout);

        // Only case 1 uses the red colour; every other listed code uses the blue one. Cases 1, 2,
        // 4, 5 and 7 hide the whole button row, so button visibility left over from an earlier
        // bind does not show there.
        switch (orderInfo.mStatus) {
            case 0: // 等待审核
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "等待审核");
                btnLayout.setVisibility(View.VISIBLE);
                // In the three cases that show the row, each button's visibility is set
                // explicitly, because a recycled holder may still carry the settings of another
                // status.
                helper.getView(R.id.cancel_order).setVisibility(View.VISIBLE);
                helper.getView(R.id.scan_return).setVisibility(View.GONE);
                helper.getView(R.id.scan_in_stock).setVisibility(View.GONE);
                break;
            case 1: // 审核驳回
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.user_red1));
                helper.setText(R.id.order_status, "审核驳回");
                btnLayout.setVisibility(View.GONE);
                break;
            case 2: // 等待发货
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "等待发货");
                btnLayout.setVisibility(View.GONE);
                break;
            case 3: // 等待归还
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "等待归还");
                btnLayout.setVisibility(View.VISIBLE);
                helper.getView(R.id.scan_return).setVisibility(View.VISIBLE);
                helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                helper.getView(R.id.scan_in_stock).setVisibility(View.GONE);
                break;
            case 4: // 完结
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "完结");
                btnLayout.setVisibility(View.GONE);
                break;
            case 5: // 已取消
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "已取消");
                btnLayout.setVisibility(View.GONE);
                break;
            case 6: // 等待收货
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "等待收货");
                btnLayout.setVisibility(View.VISIBLE);
                helper.getView(R.id.cancel_order).setVisibility(View.GONE);
                helper.getView(R.id.scan_return).setVisibility(View.GONE);
                helper.getView(R.id.scan_in_stock).setVisibility(View.VISIBLE);
                break;
            case 7: // 归还待收货
                helper.setTextColor(R.id.order_status, context.getResources().getColor(R.color.reg_blue1));
                helper.setText(R.id.order_status, "归还待收货");
                btnLayout.setVisibility(View.GONE);
                break;
            // Unknown codes clear the label and hide the buttons, but leave the text colour as set
            // by this holder's previous bind.
            default:
                helper.setText(R.id.order_status, "");
                btnLayout.setVisibility(View.GONE);
        }
    }
}
