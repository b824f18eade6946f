/*
 * Serializable sale order summary with its code, date, total, customer, operator and an int
 * status. The status takes the values 0 to 5 of the STATUS_ constants declared here.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class SaleOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int STATUS_WAIT_OUT = 0; // 待出库
    public static final int STATUS_WAIT_INSTALL = 1; // 待安装
    public static final int STATUS_WAIT_CHECK = 2; // 待核验
    public static final int STATUS_WAIT_FINISH = 3; // 待结算
    /**
     * Despite the WAIT prefix, value 4 is labelled as a cancelled order.
     */
    public static final int STATUS_WAIT_CANCEL = 4; // 已取消
    public static final int STATUS_WAIT_PAY = 5; // 待支付
    public String mOrderCode; // 单号
    public int mStatus; // 待出库、待安装、待核验、待结算、已取消、待支付
    public String mDate; // 日期
    public float mTotalPrice; // 总金额
    public String mCustomerName; // 客户名称
    public String mCustomerPhone; // 客户电话号码
    public String mOperator; // 操作员名称
}
