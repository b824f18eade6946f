package com.cybelor.dealer.page;

import android.content.Context;

/**
 * Divider lines between items: the same lines as {@link DividerItemDecoration} (orientation,
 * thickness in px, colour), under the name the sale screens use.
 */
public class ItemDividerDecoration extends DividerItemDecoration {

    public ItemDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
