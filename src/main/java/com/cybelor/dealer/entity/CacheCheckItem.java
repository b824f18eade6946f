/*
 * Cached answer to one option: the option PID and its chosen content as a string, both set at
 * construction.
 */
package com.cybelor.dealer.entity;

public class CacheCheckItem {

    /**
     * 选项PID
     */
    public String mItemPid;

    /**
     * 选项内容
     */
    public String mChecked;

    public CacheCheckItem(String mItemPid, String mChecked) {
        this.mItemPid = mItemPid;
        this.mChecked = mChecked;
    }
}
