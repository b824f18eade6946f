package com.cybelor.dealer.entity;

/**
 * @ClassName: DispatInfo
 * @Description: 派工单信息
 */
public class DispatInfo {

    /**
     * 车牌号码
     */
    public String mPlateNumr;


    /**
     * 单号
     */
    public String mOrderCode;

    /**
     * 安装状态 false 未安装 true已安装
     */
    public boolean mIsInstalled;

    /**
     * 预约日期
     */
    public String mDate;
}
