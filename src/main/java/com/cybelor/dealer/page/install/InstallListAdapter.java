/*
 * Fills one installation row per InstalledInfo: date, fee, installer, customer name and phone, and
 * a settled or unsettled status with its own colour. The phone view is registered as a child click
 * target, so taps on it reach the activity's onItemChildClick and not the row click.
 */
package com.cybelor.dealer.page.install;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.InstalledInfo;

import java.util.List;

public class InstallListAdapter extends BaseQuickAdapter<InstalledInfo,BaseViewHolder> {
    /**
     * Set from the constructor and used only for resource lookups while rows are bound.
     */
    private Context context;


    public InstallListAdapter(int layoutResId, List<InstalledInfo> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InstalledInfo item) {
        bindItem(helper,item);
    }
    protected void bindItem(BaseViewHolder holder, InstalledInfo info){
        holder.setText(R.id.time_view,info.mInstallDate);
        // The fee is the currency symbol from R.string.rmb followed by the amount with two
        // decimals. Example: 12.5 is shown as "12.50".
        holder.setText(R.id.install_price,"安装费用：" + context.getResources().getString(R.string.rmb) + String.format("%.2f",Float.valueOf(info.mInstallMoney)));
        holder.setText(R.id.install_operator,"安装人：" + info.mInstallerName);
        holder.setText(R.id.customer_name,"客户姓名：" + info.mCustomerName);
        holder.setText(R.id.customer_phone,info.mCustomerPhone);
        // This has to be repeated on each bind so that every row's phone view routes its clicks to
        // the activity.
        holder.addOnClickListener(R.id.customer_phone_view);
        // The status label and its colour are both chosen by mIsSettled, so they always change
        // together.
        if (info.mIsSettled){
            holder.setTextColor(R.id.status_text,context.getResources().getColor(R.color.server_item_color));
            holder.setText(R.id.status_text,"已结算");
        } else{
            holder.setTextColor(R.id.status_text,context.getResources().getColor(R.color.user_blue1));
            holder.setText(R.id.status_text,"未结算");
        }
    }
}
