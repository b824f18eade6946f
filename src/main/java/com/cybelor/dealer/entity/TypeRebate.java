package com.cybelor.dealer.entity;

import java.util.List;

/**
 * 品牌和返利
 */
public class TypeRebate {
	public String mCode; // 编码
	/**
	 * Brands and rebates arrive as separate lists under one code.
	 */
	public List<TypeInfo> mType; // 品牌列表
	public List<RebateInfo> mRebate; // 返利列表
}
