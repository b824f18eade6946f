/*
 * Renders the home grid's ModSection list as two row types: category headers show only their
 * title, and module rows show a name and an image. The base class calls convertHead for header
 * entries and convert for the rest, and both delegate to the helpers below.
 */
package com.cybelor.dealer.page.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.ModSection;
import com.cybelor.dealer.util.ImageLoader;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<ModSection, BaseViewHolder> {
    /**
     * Kept for ImageLoader, which needs a context to load module images.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ModSection section) {
        convertItem(baseViewHolder, section);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ModSection item) {
        convertSectionHead(helper, item);
    }

    public SectionAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    protected void convertSectionHead(BaseViewHolder holder, ModSection item) {
        holder.setText(R.id.header, item.header);
    }

    protected void convertItem(BaseViewHolder holder, ModSection item) {
        holder.setText(R.id.mod_name, item.t.mModName);

        // The square placeholder shows until the module's image loads.
        ImageLoader.loadImageWithPlaceholder(context, item.t.mImgUrl,
                R.drawable.def_img_square, (ImageView) holder.getView(R.id.mod_img), Priority.NORMAL);
    }
}
