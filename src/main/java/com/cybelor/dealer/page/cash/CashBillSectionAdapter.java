/*
 * Renders the header and bill entries that CashActivity interleaves into one list. A header shows
 * its month string. A bill row shows the title, the formatted date, a signed amount with an income
 * or expense colour and icon, and a status area. The status area shows only for mStatus 1 or 2,
 * and only status 2 makes the reason view visible; clicks on that view go to the child-click
 * listener that CashActivity registers.
 */
package com.cybelor.dealer.page.cash;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.util.CommonUtils;
import com.cybelor.dealer.entity.CashBillInfo;
import com.cybelor.dealer.entity.CashBillSection;

import java.util.List;

public class CashBillSectionAdapter extends
        BaseSectionQuickAdapter<CashBillSection, BaseViewHolder> {

    /**
     * The raw list is CashActivity's sections list, which the adapter displays directly.
     */
    public CashBillSectionAdapter(int layoutResId, int sectionHeadResId,
                                  List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, CashBillSection item) {
        holder.setText(R.id.head_textview, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, CashBillSection item) {
        CashBillInfo bill = item.t;
        holder.setText(R.id.cash_bill_name_view, bill.mTitle);
        String dateStr = CommonUtils.formatDate(bill.mDate, "");
        // formatDate may return null, which shows as empty text.
        holder.setText(R.id.cash_bill_date, dateStr == null ? "" : dateStr);
        // mIsIncome picks the "+ " or "- " prefix, the colour and the icon together.
        if (bill.mIsIncome) {
            holder.setText(R.id.cash_bill_money, "+ "
                    + String.format("", bill.mMoney));
            holder.setTextColor(R.id.cash_bill_money, mContext.getResources()
                    .getColor(R.color.cash_bill_money));
            holder.setImageResource(R.id.cash_bill_icon, R.drawable.shouru);
        } else {
            holder.setText(R.id.cash_bill_money, "- "
                    + String.format("", bill.mMoney));
            holder.setTextColor(R.id.cash_bill_money,
                    mContext.getResources().getColor(R.color.cash_black2));
            holder.setImageResource(R.id.cash_bill_icon, R.drawable.zhichu_new);
        }


        // Holders are recycled, so each branch sets the status layout's visibility explicitly;
        // otherwise a row could keep a status area from a bill shown in it before.
        switch (bill.mStatus) {
            case 1: {
                holder.setVisible(R.id.check_status_layout, true);
                holder.setVisible(R.id.cash_bill_check_reason, false);
                holder.setText(R.id.cash_bill_status, "");
                holder.addOnClickListener(R.id.cash_bill_check_reason);
                break;
            }
            case 2: {
                holder.setVisible(R.id.check_status_layout, true);
                holder.setVisible(R.id.cash_bill_check_reason, true);
                holder.setText(R.id.cash_bill_status, "");
                holder.addOnClickListener(R.id.cash_bill_check_reason);
                break;
            }
            default: {
                holder.setVisible(R.id.check_status_layout, false);
                break;
            }
        }
    }
}
