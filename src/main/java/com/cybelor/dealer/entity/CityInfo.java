/*
 * Holds one city's name, PID and list of AreaInfo districts behind private fields with plain
 * accessors.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class CityInfo {
    /**
     * 城市名
     */
    private String mCityName;

    /**
     * 城市PID
     */
    private String mCityPid;

    /**
     * 区列表
     */
    private List<AreaInfo> mAreas;

    public String getmCityPid() {
        return mCityPid;
    }

    public void setmCityPid(String mCityPid) {
        this.mCityPid = mCityPid;
    }

    public String getmCityName() {
        return mCityName;
    }

    public void setmCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this city; it
     * is null until setmAreas runs.
     */
    public List<AreaInfo> getmAreas() {
        return mAreas;
    }

    public void setmAreas(List<AreaInfo> mAreas) {
        this.mAreas = mAreas;
    }
}
