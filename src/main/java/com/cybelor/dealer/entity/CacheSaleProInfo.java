/*
 * Cached sale line: product code, float sale price and activity PID.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class CacheSaleProInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 商品Code
     */
    public String mProCode;

    /**
     * 销售金额
     */
    public float mSalePrice;

    /**
     * 活动PID
     */
    public String mActivityPid;

    public CacheSaleProInfo() {
        // Default Constructor
    }

    /**
     * The first argument, though named proPid, is stored as the product code mProCode.
     */
    public CacheSaleProInfo(String proPid, float salePrice, String activityPid) {
        mProCode = proPid;
        mSalePrice = salePrice;
        mActivityPid = activityPid;
    }

}
