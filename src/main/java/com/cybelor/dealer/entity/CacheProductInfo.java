/*
 * Serializable cache entry pairing a product PID with its quantity; the no-argument constructor
 * leaves the PID null and the count 0.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class CacheProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 商品PID
     */
    public String mProPid;

    /**
     * 数量
     */
    public int mCount;

    public CacheProductInfo() {
        // Default Constructor
    }

    public CacheProductInfo(String proPid, int count) {
        this.mProPid = proPid;
        this.mCount = count;
    }

}
