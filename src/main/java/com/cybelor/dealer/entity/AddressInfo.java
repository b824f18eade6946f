/*
 * Carries one delivery address: region names and PIDs from province down to area, the street
 * detail, consignee name and phone, coordinates, and a default-address flag. The name and detail
 * fields start as empty strings rather than null. The four region PIDs start null, and the
 * coordinates start at 0.0.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 地址PID
     */
    public String mPid = "";

    /**
     * 省份名
     */
    public String mProvinceName = "";

    /**
     * 市名
     */
    public String mCityName = "";

    /**
     * 区名称
     */
    public String mDistName = "";

    /**
     * 区
     */
    public String mAreaName = "";
    /**
     * 地址详细信息
     */
    public String mDetailAddress = "";

    /**
     * 收货人姓名
     */
    public String mConsigneeName = "";

    /**
     * 手机号码(11位)
     */
    public String mPhone = "";

    /**
     * 是否默认地址
     */
    public Boolean mIsDefaultAddress = false;

    public String mProvincePid;

    public String mCityPid;

    public String mDistPid;

    public String mAreaPid;

    public double mLatitude;

    public double mLongitude;

    public AddressInfo() {
        // Default Constructor
    }

}
