/*
 * Keeps one set of user and session values in static fields, so every caller in the process reads
 * and writes the same copy instead of one per instance. Each setter overwrites its field and each
 * getter returns it, giving null until the first set.
 */
package com.draremex.util;

import java.util.HashMap;
import java.util.Map;

public class VALIDATEUser {

    /**
     * These fields are public as well as reachable through the accessors, so a direct assignment
     * and a setter call change the same value.
     */
    public static String admin;
    public static String card;
    public static String dwCode;
    public static String dwName;
    public static String bmPath;
    public static String bmName;
    public static String userName;
    public static String sid;
    public static String chuUser;

    /**
     * Created once when the class loads; none of the accessors read or write it, so callers use
     * the shared map directly.
     */
    public static Map<String,Object> map = new HashMap<>();

    public static String getAdmin() {
        return admin;
    }

    public static void setAdmin(String admin) {
        VALIDATEUser.admin = admin;
    }

    public static String getBmName() {
        return bmName;
    }

    public static void setBmName(String bmName) {
        VALIDATEUser.bmName = bmName;
    }



    public static String getBmPath() {
        return bmPath;
    }

    public static void setBmPath(String bmPath) {
        VALIDATEUser.bmPath = bmPath;
    }

    public static String getCard() {
        return card;
    }

    public static void setCard(String card) {
        VALIDATEUser.card = card;
    }

    public static String getChuUser() {
        return chuUser;
    }

    public static void setChuUser(String chuUser) {
        VALIDATEUser.chuUser = chuUser;
    }

    public static String getDwCode() {
        return dwCode;
    }

    public static void setDwCode(String dwCode) {
        VALIDATEUser.dwCode = dwCode;
    }

    public static String getDwName() {
        return dwName;
    }

    public static void setDwName(String dwName) {
        VALIDATEUser.dwName = dwName;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        VALIDATEUser.userName = userName;
    }

    public static String getSid() {
        return sid;
    }

    public static void setSid(String sid) {
        VALIDATEUser.sid = sid;
    }
}
