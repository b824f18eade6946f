/*
 * Purchase order summary whose mStatus is compared against the STATUS_ constants 0 to 5, which run
 * from awaiting payment through awaiting cancel review to processing.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no explicit UID, so Java derives one from the class shape. Serializing it also
 * requires every element of mProducts to be serializable.
 */
public class BuyOrderInfo implements Serializable {

    /**
     * 待支付 0
     */
    public static final int STATUS_WAIT_PAY = 0;
    /**
     * 待发货 1
     */
    public static final int STATUS_WAIT_SEND = 1;
    /**
     * 待收货 2
     */
    public static final int STATUS_WAIT_RECEIVE = 2;
    /**
     * 待完成 3
     */
    public static final int STATUS_WAIT_FINISH = 3;
    /**
     * 待审核取消 4
     */
    public static final int STATUS_WAIT_CANCEL = 4;

    /**
     * 待处理 5
     */
    public static final int STATUS_WAIT_PROCESSING = 5;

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
     * 状态
     */
    public int mStatus;

    /**
     * 订单商品清单
     */
    public List<ProductInfo> mProducts;

    /**
     * 订单总价
     */
    public float mMoney;

}
