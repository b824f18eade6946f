package com.cybelor.dealer.entity;

/**
 * @ClassName: DispatDetailInfo
 * @Description: 派工单详情
 */
public class DispatDetailInfo extends DispatInfo {
    /**
     * 销售单号
     */
    public String mSaleOrderCode;

    /**
     * 客户姓名
     */
    public String mCustomerName;

    /**
     * 客户电话
     */
    public String mCustomerPhone;

    /**
     * 车型型号
     */
    public String mCarStyle;

    /**
     * 预约时间
     */
    public String mBookingDate;

    /**
     * 安装时间
     */
    public String mInstalledDate;

    /**
     * 商品名称
     */
    public String mProductName;

    /**
     * 到款情况
     * false 未到款
     * true 一次性到款或垫资客户
     */
    public boolean mIsCollection;

    /**
     * 商品imei/MAC
     */
    public String mProductImei;

}
