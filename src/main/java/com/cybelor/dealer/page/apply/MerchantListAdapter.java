/*
 * Renders one list row per ApplyInfo: the company name, a labelled contact person, the phone
 * number and a status cell. BaseQuickAdapter calls convert for each item, and convert casts it and
 * delegates to bindInfo, which sets text, color and icon visibility from mStatus.
 */
package com.cybelor.dealer.page.apply;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ApplyInfo;

import java.util.List;

public class MerchantListAdapter extends BaseQuickAdapter {

    /**
     * Kept only to resolve color resources in bindInfo.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The cast expects every element of the data list to be an ApplyInfo, and any other type
        // throws ClassCastException.
        ApplyInfo orderInfo = (ApplyInfo) o;
        bindInfo(baseViewHolder, orderInfo);
    }

    public MerchantListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    protected void bindInfo(BaseViewHolder baseViewHolder, ApplyInfo info) {
        baseViewHolder.setText(R.id.corp_name, info.mCorpName);
        baseViewHolder.setText(R.id.executive_person, "负责人：" + info.mExecutive);
        baseViewHolder.setText(R.id.phone, info.mPhone);
        // The status codes match the list screen's filter: 0 shows grey text without the icon, 1
        // shows grey text with the icon visible, and 2 shows red text without the icon.
        switch (info.mStatus) {
            case 0:
                baseViewHolder.setVisible(R.id.status_icon, false);
                baseViewHolder.setTextColor(R.id.status, context.getResources().getColor(R.color.common_black7));
                baseViewHolder.setText(R.id.status, "审核中");
                break;
            case 1:
                baseViewHolder.setVisible(R.id.status_icon, true);
                baseViewHolder.setTextColor(R.id.status, context.getResources().getColor(R.color.common_black7));
                baseViewHolder.setText(R.id.status, "审核通过");
                break;
            case 2:
                baseViewHolder.setVisible(R.id.status_icon, false);
                baseViewHolder.setTextColor(R.id.status, context.getResources().getColor(R.color.common_red));
                baseViewHolder.setText(R.id.status, "驳回");
                break;
        }
    }
}
