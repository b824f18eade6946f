/*
 * Binds the dispatch list rows. The library routes header entries to convertHead, which shows
 * their date text. It routes item entries to convert, which shows the plate number, the order code
 * and an installed or not-installed status. Both delegate to protected bind methods that a
 * subclass can override.
 */
package com.cybelor.dealer.page.install;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.DispatInfo;
import com.cybelor.dealer.entity.DispatInfoSection;

import java.util.List;

public class InstallDispatchListAdapter extends BaseSectionQuickAdapter<DispatInfoSection,BaseViewHolder> {
    public InstallDispatchListAdapter(int layoutResId, int sectionHeadResId, List<DispatInfoSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DispatInfoSection item) {
        bindItem(helper,item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DispatInfoSection item) {
        bindHeader(helper,item);
    }


    protected void bindHeader(BaseViewHolder holder, DispatInfoSection item){
        holder.setText(R.id.head_textview,item.header);
    }

    protected void bindItem(BaseViewHolder holder, DispatInfoSection item){
        // Only item rows arrive here; t is the order that the row wraps.
        DispatInfo info = item.t;
        holder.setText(R.id.dispat_car_number,info.mPlateNumr);
        holder.setText(R.id.dispat_order_code,"派单号：" + info.mOrderCode);

        // The status label and its colour are both chosen by mIsInstalled, so they always change
        // together.
        if (info.mIsInstalled){
            holder.setText(R.id.dispat_status,"已安装");
            holder.setTextColor(R.id.dispat_status,mContext.getResources().getColor(R.color.dispat_black2));
        } else{
            holder.setText(R.id.dispat_status,"未安装");
            holder.setTextColor(R.id.dispat_status,mContext.getResources().getColor(R.color.common_blue));
        }
    }
}
