/*
 * Cached image address tagged with its position index, both set at construction.
 */
package com.cybelor.dealer.entity;

public class CacheImageInfo {
    public int mIndex;

    public String mImgURL;

    public CacheImageInfo(int mIndex, String mImgURL) {
        this.mIndex = mIndex;
        this.mImgURL = mImgURL;
    }
}
