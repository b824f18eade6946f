/*
 * Describes one bank card used for sales withdrawals: holder, number, bank, review state and a
 * per-card limit. mType takes TYPE_PUBLIC or TYPE_PRIVATE, while mCardType uses its own 2/1 coding
 * per its doc. Both start at -1, outside either set.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * 用于销售提现的银行卡信息
 */
public class BankCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 0：对公；1：对私
    public static final int TYPE_PUBLIC = 0;

    public static final int TYPE_PRIVATE = 1;

    /**
     * 真实姓名
     */
    public String mHolder;

    /**
     * 银行卡号
     */
    public String mCardNum;

    /**
     * 开户银行名称
     */
    public String mDepositBank;

    /**
     * 支行名称
     */
    public String mSubBank;

    /**
     * 对私：1，公对：0
     */
    public int mType = -1;

    /**
     * 账户类型(对公：2，对私：1)
     */
    public int mCardType = -1;

    /**
     * 审核状态
     */
    public int mCheckStatus;

    /**
     * 授权函图片地址
     */
    public String mComfiLetterImg;

    /**
     * 卡ID
     */
    public String mPid;

    /**
     * 银行logo
     */
    public String mBankLogo;

    /**
     * 银行PID
     */
    public String mBankPid;

    /**
     * 限额
     */
    public float mLimit;

    /**
     * Selection flag, false by default; it is not transient, so it is serialized along with the
     * card data.
     */
    public boolean isSelected;

    /**
     * 拒绝理由
     */
    public String mRejectReason;

}
