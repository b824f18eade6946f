/*
 * Binds help documents to rows of the given item layout, writing each document's title and date
 * into the row's two text views. The base adapter calls convert for each row, which delegates to
 * bindDocItem; being protected, bindDocItem can be overridden to change the row contents.
 */
package com.cybelor.dealer.page.help;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.HelpDoc;

import java.util.List;

/**
 * 帮助文档适配器
 */
public class HelpDocAdapter extends BaseQuickAdapter<HelpDoc, BaseViewHolder> {
    private Context context;

    public HelpDocAdapter(int layoutResId, List<HelpDoc> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HelpDoc helpDoc) {
        bindDocItem(baseViewHolder, helpDoc);
    }

    protected void bindDocItem(BaseViewHolder baseViewHolder, HelpDoc helpDoc) {
        baseViewHolder.setText(R.id.doc_title, helpDoc.mTitle);
        baseViewHolder.setText(R.id.doc_date, helpDoc.mDate);
    }
}
