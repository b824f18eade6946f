package com.cybelor.dealer.page;

import android.content.Context;

/**
 * Divider lines of a list: the same lines as {@link DividerItemDecoration} (orientation,
 * thickness in px, colour), under the name the stock screens use.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
