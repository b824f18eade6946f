package com.cybelor.dealer.entity;

/**
 * @ClassName: CustomerReturnDetailInfo.java
 * @Description: 客户退货单详情
 */
public class CustomerReturnDetailInfo extends CustomerReturnInfo {

    /**
     * 退货原因
     */
    public String mReason;

    /**
     * 单据信息
     */
    public SaleOrderDetailInfo mSaleOrder;

    /**
     * 是否可以再次销售
     */
    public boolean mIsCanSell;

    /**
     * 销售商品信息
     */
    public SaleProInfo mSalePInfo;

    /**
     * 新销售单据号
     */
    public String mNewSaleOrderCode;

    /**
     * 新销售单据日期
     */
    public String mNewSaleOrderDate;

    /**
     * 新销售商品信息
     */
    public SaleProInfo mNewSaleProInfo;
}
