/*
 * A province with a pid, a name and its list of cities, kept private behind getters and setters
 * named after the m-prefixed fields. The city list is stored and returned as the same reference,
 * so changes made through it show in this object.
 */
package com.cybelor.dealer.entity;

import java.util.List;

public class ProvinceInfo {
    private String mProvincePid; // 省
    private String mProvinceName; // 省名称
    private List<CityInfo> mCities; // 市

    public String getmProvincePid() {
        return mProvincePid;
    }

    public void setmProvincePid(String mProvincePid) {
        this.mProvincePid = mProvincePid;
    }

    public String getmProvinceName() {
        return mProvinceName;
    }

    public void setmProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public List<CityInfo> getmCities() {
        return mCities;
    }

    public void setmCities(List<CityInfo> mCities) {
        this.mCities = mCities;
    }
}
