/*
 * Summary of one company application: name, legal person, PID, integer status, rejection reason,
 * contact and phone. ApplyDetailInfo extends it.
 */
package com.cybelor.dealer.entity;

public class ApplyInfo {
    /**
     * 企业名称
     */
    public String mCorpName;

    /**
     * 法人
     */
    public String mLegalPerson;

    /**
     * 企业markid
     */
    public String mPid;

    /**
     * 状态
     */
    public int mStatus;

    /**
     * 拒绝理由
     */
    public String mRejectedReason;

    /**
     * 联系人
     */
    public String mExecutive;

    /**
     * 企业电话
     */
    public String mPhone;
}
