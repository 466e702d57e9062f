/*
 * Holds only public string fields and no methods, type codes included, so values are set and read
 * directly.
 */
package com.veldadex.zgjc.bean;

/**
 * 登录人员：登录返回的人员信息
 */
public class Person {
    public String idCard;
    public String personName;
    public String allName;
    public String departmentId;
    public String job;
    public String identity;
    public String personPermission;
    public String type;
    public String type1;
    public String type2;
    public String type3;
    public String viewType;
}
