package com.cybelor.dealer.entity;

/**
 * 商品信息
 */
public class ProductInfo extends BaseProduct {
    public int mStock; // 库存
    public int mCount; // 销售量
    /**
     * Status 0 is not among the listed codes, yet it is the unset default.
     */
    public int mStatus; // 状态
    // status: 1 促销  2 上架  3 下架
}
