/*
 * Renders the rows that CreditDealRecordActivity builds. Header rows show their month text, and
 * content rows show one transaction's origin, time, optional related order code and amount. The
 * base section adapter sends header entries to convertHead and content entries to convert, which
 * hand off to bindHead and bindItem.
 */
package com.cybelor.dealer.page.credit;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CreditTransactionInfo;
import com.cybelor.dealer.entity.CreditTransactionInfoSection;
import com.cybelor.dealer.util.CommonUtils;

import java.util.List;

public class CreditDealRecordSectionAdapter extends BaseSectionQuickAdapter<CreditTransactionInfoSection, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, CreditTransactionInfoSection item) {
        bindItem(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CreditTransactionInfoSection item) {
        bindHead(helper, item);
    }

    /**
     * layoutResId inflates content rows and sectionHeadResId inflates header rows. data is the
     * activity's sectionList.
     */
    public CreditDealRecordSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHead(BaseViewHolder helper, CreditTransactionInfoSection item) {
        helper.setText(R.id.head_textview, item.header);
    }

    protected void bindItem(BaseViewHolder helper, CreditTransactionInfoSection item) {
        CreditTransactionInfo transactionInfo = item.t;

        // The stored yyyy-MM-dd HH:mm value is shown as MM-dd HH:mm. A null result shows as empty
        // text.
        String timeStr = CommonUtils.formatDate(transactionInfo.mDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        if (timeStr == null) {
            timeStr = "";
        }
        helper.setText(R.id.origin_view, transactionInfo.mOrigin);
        helper.setText(R.id.time_view, timeStr);
        // Visibility is set both ways, so a recycled holder never keeps an order code from the row
        // it showed before.
        if (TextUtils.isEmpty(transactionInfo.mRelatedOrderCode)) {
            helper.setVisible(R.id.order_code_view, false);
        } else {
            helper.setText(R.id.order_code_view, "相关单号：" + transactionInfo.mRelatedOrderCode);
            helper.setVisible(R.id.order_code_view, true);
        }
        helper.setText(R.id.money_view, transactionInfo.mMoney);
    }
}
