/*
 * Renders advance-payment bills as a sectioned list. Header entries show a label, and content
 * entries show one bill's title, time, signed amount and icon. The base adapter calls convertHead
 * for header entries and convert for content entries, and each delegates to a bind method.
 */
package com.cybelor.dealer.page.sparepart;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.AdvancedBillInfo;
import com.cybelor.dealer.entity.AdvancedBillSection;
import com.cybelor.dealer.util.CommonUtils;

import java.util.List;

public class AdvBillSectionAdapter extends BaseSectionQuickAdapter<AdvancedBillSection, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, AdvancedBillSection item) {
        bindContent(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AdvancedBillSection item) {
        bindHeader(helper, item);
    }

    /**
     * layoutResId inflates content rows and sectionHeadResId inflates headers; data is the list
     * the adapter displays.
     */
    public AdvBillSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHeader(BaseViewHolder holder, AdvancedBillSection headItem) {
        holder.setText(R.id.head_textview, headItem.header);
    }

    protected void bindContent(BaseViewHolder holder, AdvancedBillSection item) {
        AdvancedBillInfo bill = item.t;
        holder.setText(R.id.adv_bill_name_view, bill.mTitle);
        // A date that formats to null is shown as an empty string rather than the text null.
        String time = CommonUtils.formatDate(bill.mDate, "MM-dd HH:mm:ss");
        holder.setText(R.id.adv_bill_date, time == null ? "" : time);
        if (bill.mIsIncome) {
            // Amounts print with two decimals after a sign, so an income of 12.5 shows as "+
            // 12.50" and an expense of 3 as "- 3.00".
            holder.setText(R.id.adv_bill_money, "+ " + String.format("%.2f", bill.mMoney));
            holder.setTextColor(R.id.adv_bill_money, mContext.getResources().getColor(R.color.cash_bill_money));
            holder.setImageResource(R.id.adv_bill_icon, R.drawable.shouru);
        } else {
            holder.setText(R.id.adv_bill_money, "- " + String.format("%.2f", bill.mMoney));
            holder.setTextColor(R.id.adv_bill_money, mContext.getResources().getColor(R.color.cash_black2));
            holder.setImageResource(R.id.adv_bill_icon, R.drawable.zhichu_new);
        }
    }
}
