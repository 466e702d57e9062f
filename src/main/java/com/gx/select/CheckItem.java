/*
 * Plain data holder pairing a check item's configuration id with its full name; both are public
 * strings that also have a getter and setter.
 */
package com.gx.select;

public class CheckItem {

	/**
	 * 检查项id
	 */

	public String checkItemConfigId;

	public String checkItemAllName;

	public String getCheckItemConfigId() {
		return checkItemConfigId;
	}

	public void setCheckItemConfigId(String checkItemConfigId) {
		this.checkItemConfigId = checkItemConfigId;
	}

	public String getCheckItemAllName() {
		return checkItemAllName;
	}

	public void setCheckItemAllName(String checkItemAllName) {
		this.checkItemAllName = checkItemAllName;
	}

}
