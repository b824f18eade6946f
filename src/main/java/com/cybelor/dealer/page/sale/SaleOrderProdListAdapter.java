/*
 * Renders each SaleProInfo as a row with its IMEI, its sale price to two decimals, its activity
 * name, and an installed or not-installed label. The label's colour and text are chosen from
 * mIsInstall. convert delegates to the protected bindProduct.
 */
package com.cybelor.dealer.page.sale;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.SaleProInfo;

import java.util.List;

/**
 * 产品列表适配器
 */
public class SaleOrderProdListAdapter extends BaseQuickAdapter<SaleProInfo, BaseViewHolder> {

    private Context context;

    public SaleOrderProdListAdapter(Context context, int layoutResId, List<SaleProInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleProInfo item) {
        bindProduct(helper, item);
    }

    protected void bindProduct(BaseViewHolder helper, SaleProInfo info) {
        helper.setText(R.id.sale_product_imei, "IMEI: " + info.mProCode);
        // %.2f turns a price of 99 into "¥99.00".
        helper.setText(R.id.sale_product_price, "¥" + String.format("%.2f", info.mSalePrice));

        // Show the activity name when non-empty. Otherwise show the layout's "活动：无", so a
        // recycled row does not keep another product's activity.
        if (!TextUtils.isEmpty(info.mActivityName)) {
            helper.setText(R.id.sale_product_activity, "活动：" + info.mActivityName);
        } else {
            helper.setText(R.id.sale_product_activity, "活动：无");
        }

        // Both branches set colour and text, so a recycled row never keeps the other product's
        // install state.
        if (info.mIsInstall) {
            helper.setTextColor(R.id.sale_product_status, context.getResources().getColor(R.color.common_black3));
            helper.setText(R.id.sale_product_status, "已安装");
        } else {
            helper.setTextColor(R.id.sale_product_status, context.getResources().getColor(R.color.user_red1));
            helper.setText(R.id.sale_product_status, "未安装");
        }
    }
}
