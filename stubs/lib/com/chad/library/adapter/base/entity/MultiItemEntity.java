// Stand-in for BaseRecyclerViewAdapterHelper 2.x (MultiItemEntity), written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells a multi-type adapter which item type (and so which layout) it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
