/*
 * One account statement entry: integer type and status, each paired with a display string, plus
 * amount, bill code, available cash balance, creation time and the payment types offered.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 账户流水
 */
public class BillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 账单类型
     */
    public int mType;

    /**
     * 账单金额
     */
    public float mMoney;

    /**
     * 账单单号
     */
    public String mBillCode;

    /**
     * 账单状态
     */
    public int mStatus;

    /**
     * 账单状态
     */
    public String mStatusString;

    /**
     * 现金可用余额
     */
    public float mCashAvaBalance;

    /**
     * 账单类型
     */
    public String mTypeString;

    /**
     * 账单产生时间
     */
    public String mCreateTime;

    /**
     * 可用支付方式
     */
    public List<Integer> mShowPayType;
}
