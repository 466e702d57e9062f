/*
 * Stores identity and unit details as public static strings, plus one shared map for other keyed
 * values, so every class in the process sees the same copy.
 */
package com.widget.util;

import java.util.HashMap;
import java.util.Map;

public class VALIDATEUser {
	/**
	 * Starts as an empty HashMap, so getMap is non-null until setMap is called; HashMap is not
	 * synchronized, so concurrent writes through it are unguarded.
	 */
	public static Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * These strings have no initializer and stay null until they are set.
	 */
	public static String idCard;
	public static String userName;
	public static String personId;
	public static String allUnitName;
	public static String unitName;
	public static String unitId;
	public static String professionType;
	public static String unitType0;
	public static String unitType3;
	public static Map<String, Object> getMap() {
		return map;
	}
	/**
	 * Replaces the reference instead of copying entries, so later getMap calls return the caller's
	 * own object and reflect any changes made to it afterwards; passing null makes getMap return
	 * null.
	 */
	public static void setMap(Map<String, Object> map) {
		VALIDATEUser.map = map;
	}
	public static String getUnitType0() {
		return unitType0;
	}
	public static void setUnitType0(String unitType0) {
		VALIDATEUser.unitType0 = unitType0;
	}
	public static String getUnitType3() {
		return unitType3;
	}
	public static void setUnitType3(String unitType3) {
		VALIDATEUser.unitType3 = unitType3;
	}
	public static String getIdCard() {
		return idCard;
	}
	public static void setIdCard(String idCard) {
		VALIDATEUser.idCard = idCard;
	}
	public static String getUserName() {
		return userName;
	}
	public static void setUserName(String userName) {
		VALIDATEUser.userName = userName;
	}
	public static String getPersonId() {
		return personId;
	}
	public static void setPersonId(String personId) {
		VALIDATEUser.personId = personId;
	}
	public static String getUnitId() {
		return unitId;
	}
	public static void setUnitId(String unitId) {
		VALIDATEUser.unitId = unitId;
	}
	public static String getUnitName() {
		return unitName;
	}
	public static void setUnitName(String unitName) {
		VALIDATEUser.unitName = unitName;
	}
	public static String getAllUnitName() {
		return allUnitName;
	}
	public static void setAllUnitName(String allUnitName) {
		VALIDATEUser.allUnitName = allUnitName;
	}
	public static String getProfessionType() {
		return professionType;
	}
	public static void setProfessionType(String professionType) {
		VALIDATEUser.professionType = professionType;
	}
}
