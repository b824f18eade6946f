// Stand-in for com.baidu.mapapi.model.LatLng (Baidu Map SDK), which no registry serves: the
// location of a suggestion (SuggestionResult.SuggestionInfo.pt).
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
