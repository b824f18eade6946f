package com.cybelor.dealer.entity;

import java.util.List;

/**
 * 品类车型信息
 */
public class CatModInfo {
    /**
     * 品类名称
     */
    public String mCatName;

    /**
     * 车型列表
     */
    public List<ModInfo> mModInfos;
}
