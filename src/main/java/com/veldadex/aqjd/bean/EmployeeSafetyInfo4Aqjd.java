/*
 * An empty subclass that inherits all fields and accessors from EmployeeSafetyInfo.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.EmployeeSafetyInfo;

public class EmployeeSafetyInfo4Aqjd extends EmployeeSafetyInfo {
}
