package com.cybelor.dealer.entity;

import java.util.List;

/**
 * @ClassName: DealerReturnDetailInfo.java
 * @Description: 退货单详情
 */
public class DealerReturnDetailInfo extends DealerReturnInfo {

    /**
     * 商品清单
     */
    public List<ProductInfo> mProducts;

    /**
     * 退货原因
     */
    public String mReason;

    /**
     * 物流信息
     */
    public ExpressInfo mExpInfo;

    /**
     * 拒绝理由
     */
    public String mRejectReason;

}
