/*
 * Serializable detail of a loan order. It adds a delivery address and express data to the order
 * code, date, reason, product list and int status.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;
import java.util.List;

public class LoanDetailInfo implements Serializable {
    public String mOrderCode; // 订单编号
    public String mDate; // 申请日期
    public AddressInfo mAddInfo; // 收货信息
    public ExpressInfo mExpInfo; // 物流信息
    public String mRegReason; // 转采理由
    public List<LoanProductInfo> mProducts; // 商品列表
    public int mStatus; // 已采纳【转仓中】、已采纳【转仓完成】、已采纳【客户已取】、已发货、待收货、已取消

}
