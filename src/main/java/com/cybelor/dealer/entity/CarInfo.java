/*
 * Collects vehicle, owner and agent data for an OBU application: plate and physical specs, owner
 * identity, order number, driving-licence photo addresses and IDs, agent details, cost and user
 * types, and OBU business counts. Most integer fields start at 0. vehicleType, agentIdType,
 * userType, cardUserType and protectFilm start at -1, so an untouched field reads -1 rather than
 * 0. isCommonPlate and obuBusiness are set to 0 explicitly, the same as the Java default.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

/**
 * @description: 车主信息
 */

public class CarInfo implements Serializable {

    /**
     * Fixed at 1L, so adding fields still lets older serialized data load. Any new field then
     * reads as the Java default (0 or null), not its -1 initializer, because deserialization does
     * not run field initializers.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 车牌号
     */
    public String vehiclePlate;

    /**
     * 是否通牌	1：普通车牌
     */
    public int isCommonPlate=0;

    /**
     * 核载
     */
    public int maintenanceMass;

    /**
     * 型号
     */
    public String model;

    /**
     * 车牌颜色
     */
    public int vehiclePlateColor;

    /**
     * 年审日期
     */
    public String nuclearLoad;

    /**
     * 发动机号
     */
    public String vehicleEngineNumber;

    /**
     * 车架号	完整的车架号
     */
    public String vin;

    /**
     * 轮胎数
     */
    public int vehicleWheels;

    // 轮距
    public int vehicleWheelBases;

    /**
     * 轴数
     */
    public int vehicleAxles;

    /**
     * 外廓宽
     */
    public int vehicleWidth;

    /**
     * 核定载 质量	吨位
     */
    public int permittedTowWeight;

    /**
     * 外廓高
     */
    public int vehicleHeight;

    /**
     * 外廓长
     */
    public int vehicleLong;

    /**
     * 总质量
     */
    public int totalMass;

    /**
     * 用户姓名
     */
    public String cardClassNo;

    /**
     * 证件类型 1：身份证
     */
    public int idType;

    /**
     * 证件号
     */
    public String IdNum;

    /**
     * 用户手机号
     */
    public String userId;

    /**
     * 订单号
     */
    public String orderId;

    /**
     * 车辆类型
     */
    public int vehicleType =-1;

    /**
     * 所属单位
     */
    public String department;


    /*******************
     * ocr解析数据返回 *************
     ************************************************/

    /**
     * 行驶本正面照片
     */
    public String driveLicFrontUrl;

    /**
     * 行驶本正面照ID
     */
    public String driveLicFrontId;

    /**
     * 行驶本反面照片
     */
    public String driveLicBackUrl;

    /**
     * 行驶本反面照ID
     */
    public String driveLicBackId;

    /************
     * 身份证信息
     *********************************************************************/
    /**
     * 代办人手机号
     */
    public String agentTel;

    /**
     * 代办人名字
     */
    public String agentName;

    /**
     * 代办人身份证号
     */
    public String agentIdNum;

    /**
     * 1身份证2港澳通行证3台湾通行证4护照5其他
     */
    public int agentIdType=-1;

    /**
     * 车辆费用类型     1：个人，2：公司；
     */
    public int vehicleCostType;

    /**
     *用户类型, 1：个人，2：公司；
     */
    public int userType=-1;

    /**
     * 用户类型循环判断
     */
    public int cardUserType=-1;

    /*******************
     * OBU业务笔数 *************
     ************************************************/

    /**
     * OBU申请笔数
     */
    public int cardBusiness;

    /**
     * 可办理笔数
     */
    public int obuBusiness=0;

    /**
     * 是否已经贴了隐形膜
     */
    public int protectFilm =-1;

}
