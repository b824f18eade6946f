package com.cybelor.dealer.entity;

import java.util.List;

/**
 * 仓库单详情
 */
public class TransferOrderDetail extends TransferOrder {
	/**
	 * Holds plain BaseProduct items, not a subclass with extra fields.
	 */
	public List<BaseProduct> mProducts; // 商品清单
	public String mWarehouse; // 仓库名称
	public String mOperatorName; // 操作员
	public String mExpressName; // 快递名称
	public String mExpressNum; // 快递单号

}
