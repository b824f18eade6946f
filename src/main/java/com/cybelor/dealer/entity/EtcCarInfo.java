/*
 * Minimal ETC vehicle record: plate number with integer colour and vehicle-type codes.
 */
package com.cybelor.dealer.entity;

public class EtcCarInfo {
    /**
     * 车牌号
     */
    public String vehiclePlate;

    /**
     * 车牌颜色
     */
    public int vehiclePlateColor;

    /**
     * 车辆类型
     */
    public int vehicleType;

}
