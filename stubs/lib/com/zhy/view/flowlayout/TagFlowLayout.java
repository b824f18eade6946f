// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid FlowLayout), which no
// registry serves. Only the members the app calls: setAdapter, setOnTagClickListener with its
// OnTagClickListener, and getSelectedList; the max_select layout attribute is honoured.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FlowLayout whose children come from a TagAdapter. Each tag view is wrapped in a checkable
 * frame; a click toggles the tag's selection (checked and selected state, which the tag view
 * shares) within the limit max_select (-1 or 0: no limit; 1: a click moves the single selection),
 * then reports the click to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;
    private int selectedMax = -1;
    private final Set<Integer> selectedPositions = new HashSet<Integer>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The app declares max_select itself; it is found by name.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    selectedMax = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        adapter.attach(this);
        selectedPositions.clear();
        buildTags();
    }

    /** Positions of the selected tags (a copy). */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(selectedPositions);
    }

    void onAdapterDataChanged() {
        selectedPositions.clear();
        buildTags();
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView frame = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            // The frame takes the tag's own layout params (size and margins) and the tag fills it.
            ViewGroup.LayoutParams tagParams = tagView.getLayoutParams();
            ViewGroup.LayoutParams frameParams = tagParams != null ? tagParams
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            frame.addView(tagView);
            addView(frame, frameParams);

            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagView clicked = (TagView) v;
                    toggle(clicked, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(clicked.getChildAt(0), position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void toggle(TagView frame, int position) {
        if (!frame.isChecked()) {
            if (selectedMax == 1 && selectedPositions.size() == 1) {
                Iterator<Integer> it = selectedPositions.iterator();
                int previous = it.next();
                ((TagView) getChildAt(previous)).setChecked(false);
                selectedPositions.remove(previous);
            } else if (selectedMax > 0 && selectedPositions.size() >= selectedMax) {
                return;
            }
            frame.setChecked(true);
            selectedPositions.add(position);
        } else {
            frame.setChecked(false);
            selectedPositions.remove(position);
        }
    }

    /** Checkable frame around one tag view; checking it also marks the tag view selected. */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
