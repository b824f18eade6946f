/*
 * A brand's name and code, with its list of model fees.
 */
package com.cybelor.dealer.entity;

import java.util.List;

/**
 * 产品返利
 */
public class RebateInfo {
    public String mName; // 品牌名
    public String mPID; // 品牌编码
    public List<ProModelInfo> mModeInfo;
}
