/*
 * Binds the date-sectioned write-off list built by WriteOffRecordActivity. convertHead draws a
 * header row from the section's header text, and convert draws an item row from its WriteOffItem
 * in t; both forward to bind methods that subclasses can override.
 */
package com.cybelor.dealer.page.writeoff;

import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.WriteOffItem;
import com.cybelor.dealer.entity.WriteOffItemSection;

import java.util.List;

class WriteOffSectionAdapter extends BaseSectionQuickAdapter<WriteOffItemSection,BaseViewHolder> {
    public WriteOffSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WriteOffItemSection item) {
        bindItem(helper,item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, WriteOffItemSection item) {
        bindHeader(helper,item);
    }

    protected void bindHeader(BaseViewHolder helper, WriteOffItemSection item){
        helper.setText(R.id.head_textview,item.header);
    }

    protected void bindItem(BaseViewHolder helper, WriteOffItemSection item){
        WriteOffItem record = item.t;
        helper.setText(R.id.coupon_name,record.mName);
        helper.setText(R.id.coupon_desc,record.mDesc);
        helper.setText(R.id.coupon_title,record.mTitle);
        // The count is wrapped in HTML so it renders large between a small prefix and suffix; for
        // example, a count of 5 shows a big 5 between the two small words. Html.fromHtml turns the
        // tags into spans for the TextView.
        Spanned times = Html.fromHtml("<font><small>总共</small></font><font><big>" + record.mCount + "</big></font><font><small>次</small></font>");
        helper.setText(R.id.coupon_times,times);
    }


}
