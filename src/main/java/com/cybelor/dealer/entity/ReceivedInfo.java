package com.cybelor.dealer.entity;

/**
 * 领用商品信息
 */
public class ReceivedInfo {
    public String mPCode; // 商品编码
    public String mPName; // 商品名字
    /**
     * The int default 0 coincides with the pending-review status.
     */
    public int mStatus; // 状态
    // status: 0 待审核 1 待出库 2 待发货 3 待收货 4 已收货
}
