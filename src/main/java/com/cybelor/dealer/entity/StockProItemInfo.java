/*
 * Extends BaseProduct with an order code, status text and stock-in date.
 */
package com.cybelor.dealer.entity;

/**
 * 出入库商品详细信息
 */
public class StockProItemInfo extends BaseProduct {
    public String mOrderCode; // 单号
    public String mStatusMsg; // 状态信息
    public String mInStockDate; // 入库时间
}
