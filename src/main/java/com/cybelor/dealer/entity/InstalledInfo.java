package com.cybelor.dealer.entity;

/**
 * Summary of one installation. mIsSettled stays false unless it is set explicitly.
 */
public class InstalledInfo {
    public String mPid; // 商品Pid
    public String mInstallDate; // 安装日期
    public String mInstallerName; // 安装人名称
    public String mCustomerName; // 车主姓名
    public String mCustomerPhone; // 车主电话
    public String mCustomerPlateNum; // 车主车牌号
    public boolean mIsSettled; // 是否结算
    public float mInstallMoney; // 安装费
}
