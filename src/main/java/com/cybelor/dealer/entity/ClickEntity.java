/*
 * List item whose view type is the click kind passed to its constructor, one of the five constants
 * 1 to 5.
 */
package com.cybelor.dealer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @description: 点击item的Entity
 */

public class ClickEntity implements MultiItemEntity {

    public int Type;
    public static final int CLICK_ITEM_VIEW = 1;
    public static final int CLICK_ITEM_CHILD_VIEW = 2;
    public static final int LONG_CLICK_ITEM_VIEW = 3;
    public static final int LONG_CLICK_ITEM_CHILD_VIEW = 4;
    public static final int NEST_CLICK_ITEM_CHILD_VIEW = 5;

    public ClickEntity(int type) {
        Type = type;
    }

    /**
     * A multi-type adapter reads this value to choose the row's layout.
     */
    @Override
    public int getItemType() {
        return Type;
    }

}
