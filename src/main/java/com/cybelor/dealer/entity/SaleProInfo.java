package com.cybelor.dealer.entity;

public class SaleProInfo extends BaseProduct {
    public float mSalePrice; // 售价
    /**
     * Both flags default to false, meaning not returned and not installed.
     */
    public boolean mIsReturn; // 是否退货
    public boolean mIsInstall; // 是否已安装
    public String mInstallPerson; // 安装人
    public String mActivityName; // 活动名称
    public String mInsuranceUrl; // 保险地址
}
