package com.cybelor.dealer.entity;

import java.io.Serializable;

public class QianTCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;// 用户编号
	public String model = "\u9ed4\u901a\u5361"; // 应用标识
	/**
	 * Defaults to 0, which is outside the listed codes 1 to 3.
	 */
	public int operation; // 操作类型：1（新增） 2（修改） 3（删除）
	public String vehiclePlate;// 车辆号牌
	public String vehiclePlateColor; // 号牌颜色：1：蓝色， 2：黄色， 3：白色， 4：黑色， 5：绿色， 6：其他,
	public String vehicleModel; // 品牌型号
	public int vehicleType; // 车辆类型：1客车,2货车,3客货一体车
	public String licenseVehicleType = "XX"; // 车牌类型
	public String registerDate; // 注册日期：例：1992-01-01
	public String issueDate; // 发证日期：例：1992-01-01
	public String vin = "XX"; // 车辆识别代码
	public String vehicleEngineNum = "XX"; // 发动机号
	/**
	 * Mass fields default to 0 and hold whole kilograms, e.g. 1500 for 1.5 t.
	 */
	public int totalMass = 0; // 总质量：数字类型，单位：Kg
	public int maintenanceMass = 0; // 整备质量：数字类型，单位：Kg
	public int permittedWeight = 0; // 核定载质量：数字类型，单位：Kg
	public int permittedTowWeight = 0; // 准牵引总质量：数字类型，单位：Kg
	public int vehicleCostType; // 燃料类型：GB/T19233-1996 1 汽油 3 柴油 11无。 2 混合（汽油+天然气）
	public int vehicleWheels = 4; // 车轮数
	public int axleCount = 0; // 车轴数：车辆的轴数
	public String ownerIdNum; // 车主证件号码
	/**
	 * Codes start at 1 here, unlike PersonalInfo.idType, where 0 means ID card.
	 */
	public int ownerIdType; // 车主证件类型：1（大陆车主身份证） 2（港澳台身份证） 3（临时身份证） 4（军官身份证）
							// 5（警官身份证） 6（护照） 7（外国人永久居留券） 8（港澳台车主居住证）
	public String ownerName; // 车主名称
	public String ownerTel; // 车主电话
	public String address; // 车主地址
	public String contact; // 委托代理人名称
}
