/*
 * Extends the sale order summary with the payment channel, an address snapshot image and the sold
 * products.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class SaleOrderDetailInfo extends SaleOrderInfo {
	public String mPayChannel; // 收款方式
	public String mExpressImgUrl; // 地址快照
	public List<SaleProInfo> mProducts; // 商品信息
}
