/*
 * ETC user identity: integer ID type, ID number, name held in identityTag and employee number in
 * employeeTag.
 */
package com.cybelor.dealer.entity;

public class EtcUserInfo {
    /**
     * 身份证类型
     */
    public int idType;

    /**
     * 身份证号
     */
    public String idNum;

    /**
     * 用户姓名
     */
    public String identityTag;

    /**
     * 员工号
     */
    public String employeeTag;
}
