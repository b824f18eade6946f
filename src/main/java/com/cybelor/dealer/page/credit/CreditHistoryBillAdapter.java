/*
 * Renders the rows that CreditHistoryBillActivity builds. Header rows show their year text, and
 * content rows show one bill's name, overdue days, billing period and total. The base section
 * adapter routes header entries to convertHead and content entries to convert, which delegate to
 * bindHead and bindItem.
 */
package com.cybelor.dealer.page.credit;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CreditBillInfo;
import com.cybelor.dealer.entity.CreditBillSection;
import com.cybelor.dealer.util.CommonUtils;

import java.util.List;

public class CreditHistoryBillAdapter extends BaseSectionQuickAdapter<CreditBillSection, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, CreditBillSection item) {
        bindItem(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CreditBillSection item) {
        bindHead(helper, item);
    }

    public CreditHistoryBillAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHead(BaseViewHolder helper, CreditBillSection item) {
        helper.setText(R.id.head_textview, item.header);
    }

    protected void bindItem(BaseViewHolder helper, CreditBillSection item) {
        CreditBillInfo billInfo = item.t;
        // Registers the row as a child-click target so a tap reaches the activity's
        // onItemChildClick.
        helper.addOnClickListener(R.id.credit_history_bill_item);

        if (billInfo.mBillDate != null) {
            String billDate = CommonUtils.formatDate(billInfo.mBillDate, "yyyy-mm", "mm月");
            helper.setText(R.id.crdit_history_bill_name, billDate + "账单");
        }
        // The overdue label is shown only when mOverDays is positive, e.g. 3 shows 逾期3天. Zero or
        // less hides it, so a recycled row drops an old label.
        if (billInfo.mOverDays > 0) {
            helper.setText(R.id.credit_history_bill_overdue, "逾期" + billInfo.mOverDays + "天");
            helper.setVisible(R.id.credit_history_bill_overdue, true);
        } else {
            helper.setVisible(R.id.credit_history_bill_overdue, false);
        }
        // Each end of the period shows as MM/dd, or as empty text when missing, joined by a
        // hyphen. When both dates are missing the text is just "-".
        String dateStart = billInfo.mDateStart == null ? null : CommonUtils.formatDateAs(billInfo.mDateStart, "MM/dd");
        if (dateStart == null) {
            dateStart = "";
        }
        String dateEnd = billInfo.mDateEnd == null ? null : CommonUtils.formatDateAs(billInfo.mDateEnd, "MM/dd");
        helper.setText(R.id.credit_history_bill_date, dateStart + "-" + (dateEnd == null ? "" : dateEnd));
        // The total is prefixed with the rmb string and given two decimals, e.g. 1234.5 prints as
        // 1234.50.
        helper.setText(R.id.credit_history_bill_money, mContext.getString(R.string.rmb) +
                String.format("%.2f", billInfo.mTotalMoney));
    }
}
