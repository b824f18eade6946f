/*
 * Holds one district's PID and name behind private fields with plain getters and setters; CityInfo
 * keeps a list of these.
 */
package com.cybelor.dealer.entity;

public class AreaInfo {
    /**
     * 区PID
     */
    private String mAreaPid;

    /**
     * 区名称
     */
    private String mAreaName;

    public String getmAreaPid() {
        return mAreaPid;
    }

    public void setmAreaPid(String mAreaPid) {
        this.mAreaPid = mAreaPid;
    }

    public String getmAreaName() {
        return mAreaName;
    }

    public void setmAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }
}
