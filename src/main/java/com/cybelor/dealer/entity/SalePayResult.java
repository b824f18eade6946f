package com.cybelor.dealer.entity;

/**
 * 销售支付结果
 */
public class SalePayResult {
	/**
	 * Status 0, the int default, means the order is still awaiting payment.
	 */
	public int mStatus; // 支付结果：0 待支付 1 支付成功
	public int mType; // 支付方式 1 pos 机支付 2 生成二维码
	public ELinkInfo mELinkInfo; // 易联支付
	public String mTwoDCode; // 二维码
	public SaleOrderDetailInfo mOrderDetail; // 订单详细信息
}
