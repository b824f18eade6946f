package com.cybelor.dealer.entity;

/**
 * @ClassName: DealerReturnInfo.java
 * @Description:退货单信息
 */
public class DealerReturnInfo {

    /**
     * 待处理 0
     */
    public static final int STATUS_WAIT_HANDLE = 0;

    /**
     * 待发货 1
     */
    public static final int STATUS_WAIT_SEND = 1;

    /**
     * 待收货 2
     */
    public static final int STATUS_WAIT_RECEIVE = 2;

    /**
     * 已完成 3
     */
    public static final int STATUS_FINISH = 3;

    /**
     * 已拒绝 4
     */
    public static final int STATUS_REJECT = 4;

    /**
     * 交易单号
     */
    public String mOrderCode;

    /**
     * 交易日期
     */
    public String mDate;

    /**
     * 总计
     */
    public float mTotalPrice;

    /**
     * 状态
     */
    public int mStatus;

}
