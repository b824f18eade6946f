/*
 * Serializable product line for a sale order. It holds the pid, image, name, a detail name such as
 * colour or model, the total sale price and the total count.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class SaleOrderProCat implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mPid; // 商品编码
	public String mProImg; // 商品图片
	public String mName; // 商品名称
	public String mDetailName; // 商品细节名称，颜色、型号
	public float mTotalSalePrice; // 总售价
	public int mCount; // 总数量
}
