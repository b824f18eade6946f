/*
 * A brand with its name, code, first English letter and list of model fees.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class TypeInfo {
    public String mName; // 品牌名
    public String mPID; // 品牌编码
    public String mLetter; // 英文首字母
    public List<ProModelInfo> mModeInfo;
}
