package com.cybelor.dealer.entity;

/**
 * 解码记录
 */
public class WriteOffRecord {
    public String mTitle; // 标题
    public String mName;
    public String mCarNo; // 车牌号
    public String mDate; // 日期
    public String mDesc; // 描述
    public String mStartDate; // 服务开始时间
    public String mExpiredDate; // 到期时间
    public String mSerialNum; // 购买默认流水
    /**
     * Both lists use the same codes; 0, the int default, is pending review.
     */
    public int mType; // 申请演示：0 待审核 1 通过（允许申请） 2不通过（允许申请）
                      // 历史申请：0 待审核 1 通过（允许申请） 2不通过（允许申请）
}
