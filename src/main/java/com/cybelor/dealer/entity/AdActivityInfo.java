/*
 * Pairs an activity image address with a page parameter, set through the two-argument constructor
 * or field by field.
 */
package com.cybelor.dealer.entity;

public class AdActivityInfo {
    /**
     * 图片地址
     */
    public String mImgUrl;

    /**
     * 页面参数
     */
    public String mPageParam;

    public AdActivityInfo() {
        // Default Constructor
    }

    public AdActivityInfo(String mImgUrl, String mPageParam) {
        super();
        this.mImgUrl = mImgUrl;
        this.mPageParam = mPageParam;
    }
}
