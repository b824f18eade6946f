/*
 * Shows a sectioned list of ModSection entries. The base class sends header entries to convertHead
 * and other entries to convert. Each is cast to ModSection: headers show their header text, and
 * items show the wrapped ModInfo's name and selection.
 */
package com.cybelor.dealer.page.user;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ModInfo;
import com.cybelor.dealer.entity.ModSection;

import java.util.List;

public class PermisSectionAdapter extends BaseSectionQuickAdapter {

    public PermisSectionAdapter(int layoutResId,int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (ModSection) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (ModSection) item);
    }

    protected void convertHeader(BaseViewHolder helper, final ModSection model) {
        helper.setText(R.id.head_textview, model.header);
    }

    protected void convertItem(BaseViewHolder helper, final ModSection model) {
        ModInfo child = model.t;
        helper.setText(R.id.name_view, child.mModName);
        // The selection is set on the same name_view that shows the text, so that one view carries
        // both the name and the checked state.
        helper.setChecked(R.id.name_view,child.isSelected);
    }

}
