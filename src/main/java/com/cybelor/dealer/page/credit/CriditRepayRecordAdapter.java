/*
 * Renders CreditRepayment items as rows of the repayment record list. The adapter is raw, so
 * convert receives each item as Object and casts it before fillItem sets the title, date and
 * amount. The amount is the rmb string resource followed by the value with two decimals; for
 * example, 200 becomes the prefix plus "200.00".
 */
package com.cybelor.dealer.page.credit;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.CreditRepayment;

import java.util.List;

public class CriditRepayRecordAdapter extends BaseQuickAdapter {
    private Context context;

    public CriditRepayRecordAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object creditRepayment) {
        // The cast requires the backing list to hold only CreditRepayment objects.
        fillItem(helper, (CreditRepayment) creditRepayment);
    }

    protected void fillItem(BaseViewHolder holder, CreditRepayment item) {
        holder.setText(R.id.crdit_repay_title, item.mTitle);
        holder.setText(R.id.crdit_repay_date, item.mDate);
        holder.setText(R.id.crdit_repay_money, this.context.getString(R.string.rmb) + String.format("%.2f", item.mMoney));
    }
}
