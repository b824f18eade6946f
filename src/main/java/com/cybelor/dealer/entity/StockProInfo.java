/*
 * Extends BaseProduct with stock and defective counts for stock in and out.
 */
package com.cybelor.dealer.entity;

/**
 * 出入库商品信息
 */
public class StockProInfo extends BaseProduct {
    public int mStock; // 库存
    public int mDamageNum; // 残次品数
}
