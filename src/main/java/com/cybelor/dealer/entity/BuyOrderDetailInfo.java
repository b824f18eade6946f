/*
 * Full view of one purchase order: code, date, operator, supplier, settlement account, status,
 * product lines as PReceivedCntInfo, total, shipping info and delivery address.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class BuyOrderDetailInfo {

    /**
     * 交易单号
     */
    public String mOrderCode;

    /**
     * 交易日期
     */
    public String mDate;

    /**
     * 操作人
     */
    public String mOperator;

    /**
     * 订单相关供应商
     */
    public String mSupplier;

    /**
     * 结算账户
     */
    public String mSettleAccount;

    /**
     * 状态
     */
    public int mStatus;

    /**
     * 订单商品清单
     */
    public List<PReceivedCntInfo> mProducts;

    /**
     * 订单总价
     */
    public float mMoney;

    /**
     * 物流信息
     */
    public ExpressInfo mExpInfo;

    /**
     * 收货地址
     */
    public AddressInfo mAddInfo;

}
