package com.cybelor.dealer.entity;

public class ReturnImeiInfo {
    public String mDate; // 退货日期
    public String mImei; // IMEI
    public String mProName; // 商品名称
    /**
     * The int default 0 coincides with awaiting return review.
     */
    public int mStatus; // 0 退货待审核 1 退货待入库 2 退货已入库

}
