/*
 * Serializable pairing of a product with its sale activities and the id of the activity that was
 * selected.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;
import java.util.List;

public class SaleProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public ProductInfo mData; // 商品信息
	public String mSeledActivityPid; // 已选活动ID
	public List<SaleActivity> mActivity; // 商品活动
}
