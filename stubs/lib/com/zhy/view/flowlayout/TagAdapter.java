// Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyangAndroid FlowLayout), which no registry
// serves. Only the members the app calls: the List constructor, getView (abstract) and
// notifyDataChanged; getCount and getItem serve TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list that the adapter keeps by reference:
 * change the list in place, then call notifyDataChanged to rebuild the tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;
    private TagFlowLayout attachedLayout;

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags of the layout this adapter is set on; the selection is cleared. */
    public void notifyDataChanged() {
        if (attachedLayout != null) {
            attachedLayout.onAdapterDataChanged();
        }
    }

    void attach(TagFlowLayout layout) {
        this.attachedLayout = layout;
    }
}
