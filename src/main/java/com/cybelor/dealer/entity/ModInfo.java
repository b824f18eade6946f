/*
 * Serializable modification category with a pid, name, image and detail parameter string. It also
 * has an isSelected flag for marking the current entry in a list.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * 改装类型信息
 */
public class ModInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mPid; // 类型编码

    public String mModName; // 名称

    public String mImgUrl;// 图片

    public String mPageParam;// 改装分类的详情参数串

    /**
     * Every new instance starts unselected, whichever constructor is used.
     */
    public boolean isSelected = false; // 标示当前选中的条目判断

    public ModInfo() {
    }

    public ModInfo(String pid, String modName, String imgUrl, String pageParam) {
        this.mPid = pid;
        this.mModName = modName;
        this.mImgUrl = imgUrl;
        this.mPageParam = pageParam;
    }
}
