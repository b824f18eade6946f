/*
 * Holds one installation photo as a location text paired with its image address.
 */
package com.cybelor.dealer.entity;

public class InstallImg {
    public String mImgLoc; //位置信息
    public String mImgURL; // 图片地址
}
