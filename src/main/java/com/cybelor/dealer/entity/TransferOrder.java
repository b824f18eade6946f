package com.cybelor.dealer.entity;

/**
 * 仓库单
 */
public class TransferOrder {
	public String mOrderCode; // 单据号
	public int mType; // 单据类型
	public String mDate; // 创建时间
	/**
	 * Codes start at 1, so the default 0 matches none of them.
	 */
	public int mStatus; // 1 待提交 2 调拨中 3 调拨完成
	public int mToatalNum; // 调拨总数量

}
