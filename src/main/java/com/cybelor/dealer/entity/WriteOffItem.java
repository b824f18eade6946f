package com.cybelor.dealer.entity;

public class WriteOffItem {

    public String date;

    public String mName; // 名称

    public String mTitle; // 标题

    /**
     * Type selects the row layout; 0, the default, is the plain layout.
     */
    public int mType; // 类型：0 普通类型（带左右图标，两个文字） 1 可售价（文字带颜色背景，整版） 2 物资申请（带图片 右下）

    public int mCount; // 总数

    public String mDesc; // 描述
}
