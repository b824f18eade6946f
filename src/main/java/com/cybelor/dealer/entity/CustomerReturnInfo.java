package com.cybelor.dealer.entity;

/**
 * @ClassName: CustomerReturnInfo.java
 * @Description: 客户退货单信息
 */
public class CustomerReturnInfo {

    /**
     * 全部
     */
    public static final int TYPE_ALL = 0;

    /**
     * 退货
     */
    public static final int TYPE_RETURN = 1;

    /**
     * 充值
     */
    public static final int TYPE_RECHRNGE = 2;

    /**
     * 退货单号
     */
    public String mOrderCode;

    /**
     * 时间
     */
    public String mDate;

    /**
     * 操作人
     */
    public String mOperator;

    /**
     * 商品价格
     */
    public float mProPrice;

    /**
     * 差价
     */
    public float mDiffPrice;

    /**
     * 差价
     */
    public String mDiffPriceStr;
    
    /**
     * 差价交易类型
     */
    public int mDiffPriceType;

    /**
     * 状态
     */
    public int mStatus;

    /**
     * 类型
     */
    public int mType;

}
