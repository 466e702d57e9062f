/*
 * Holds the current user's and unit's details as public static fields, so the whole process shares
 * one copy that any class can read or overwrite, either directly or through the static accessors.
 * The ints start at 0 and the strings at null until a setter runs, and no access is synchronized,
 * so values must be set before readers depend on them.
 */
package com.widget.util;

/**
 * 类注释: 用于全局变量缓存人员，单位等信息
 */
public class USERInfo {
    /**
     * Keeps its default of 0 until setUserID or setuserID is called; both of them write this same
     * field.
     */
    public static int userID = 0;
    public static String userName = null;
    public static int unitId = 0;
    public static String unitName = null;
    public static int personId = 0;
    public static int realId = 0;
    public static int unitType = 0;
    public static int professionType = 0;
    public static int type_1 = 0;
    public static int type3 = 0;
    public static int type4 = 0;

    public static int getUserID() {
        return userID;
    }

    public static void setUserID(int userID) {
        USERInfo.userID = userID;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        USERInfo.userName = userName;
    }

    public static int getUnitId() {
        return unitId;
    }

    public static void setUnitId(int unitId) {
        USERInfo.unitId = unitId;
    }

    public static int getPersonId() {
        return personId;
    }

    public static void setPersonId(int personId) {
        USERInfo.personId = personId;
    }

    public static int getRealId() {
        return realId;
    }

    public static void setRealId(int realId) {
        USERInfo.realId = realId;
    }

    public static int getUnitType() {
        return unitType;
    }

    public static void setUnitType(int unitType) {
        USERInfo.unitType = unitType;
    }

    public static int getProfessionType() {
        return professionType;
    }

    public static void setProfessionType(int professionType) {
        USERInfo.professionType = professionType;
    }

    public static int getType_1() {
        return type_1;
    }

    public static void setType_1(int type_1) {
        USERInfo.type_1 = type_1;
    }

    public static int getType3() {
        return type3;
    }

    public static void setType3(int type3) {
        USERInfo.type3 = type3;
    }

    public static int getType4() {
        return type4;
    }

    public static void setType4(int type4) {
        USERInfo.type4 = type4;
    }

    public static String getUnitName() {
        return unitName;
    }

    /**
     * Has the same effect as setUserID; either spelling overwrites the one shared userID.
     */
    public static void setuserID(int ID) {
        userID = ID;
    }

    public static void setuserName(String Name) {
        userName = Name;
    }

    /**
     * Differs from setUnitId only in the case of its name; both assign unitId.
     */
    public static void setUnitID(int UnitID) {
        unitId = UnitID;
    }

    /**
     * No other setter here writes unitName, so getUnitName returns null until this method or a
     * direct assignment runs.
     */
    public static void setUnitName(String UnitName) {
        unitName = UnitName;
    }

}
