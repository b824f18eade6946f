/*
 * Shipment record: carrier, waybill number, dispatch and arrival times, tracking text and float
 * shipping fee; it is Serializable without an explicit UID.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class ExpressInfo implements Serializable {

    /**
     * 快递公司
     */
    public String mCompany;

    /**
     * 运单号
     */
    public String mOddNumber;

    /**
     * 发货时间
     */
    public String mSendDate;

    /**
     * 到货时间
     */
    public String mArriveDate;

    /**
     * 物流信息
     */
    public String mTrack;

    /**
     * 快递费
     */
    public float mMoney;
}
