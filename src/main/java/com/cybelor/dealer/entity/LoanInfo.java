/*
 * Summary of a loan order with its code, application date, reason, product list and an int status.
 * The status is meant to be compared with the STATUS_ constants declared here.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class LoanInfo {
    public static final int STATUS_WAIT_CHECK = 0; // 待采纳
    public static final int STATUS_CHECK_FAILED = 1; // 不采纳
    public static final int STATUS_WAIT_SEND = 2; // 已采纳【转仓中】、已采纳【转仓完成】、已采纳【客户已取】、待发货
    public static final int STATUS_WAIT_RETURN = 3; // 不使用
    public static final int STATUS_FINISH = 4; // 已完成
    public static final int STATUS_CANCEL = 5; // 已取消
    public static final int STATUS_WAIT_RECEIVE = 6; // 待收货
    public static final int STATUS_RETURN_WAIT_REV = 7; // 已退货

    public String mOrderCode; // 订单编号
    public String mDate; // 申请日期
    public String mRegReason; // 转采理由
    public List<LoanProductInfo> mProducts; // 商品列表
    /**
     * Compare this value with the STATUS_ constants above. For example, 6 means the order is
     * awaiting receipt and 7 means it was returned.
     */
    public int mStatus; // 此处值的意义，将结合接口看。

}
