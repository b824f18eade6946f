/*
 * Extends BaseProduct with the loaned quantity and the list of that product's IMEIs with their
 * selection flags.
 */
package com.cybelor.dealer.entity;

import java.util.List;

/**
 * 借货单中的商品记录
 */
public class LoanProductInfo extends BaseProduct {
    public int mCount; // 商品借货数量
    public List<LoanProStatus> mImeis; // 商品IMEI列表
}
