/*
 * Holds only the vehicle plate of a car record.
 */
package com.cybelor.dealer.entity;

public class QTCarInfo {
    public String mvehiclePlate;// 车辆号牌

}
