/*
 * Plain data holder for a check area: a type code, the area's id, the id of its area info and its
 * display name, each readable and writable through matching getters and setters.
 */
package com.gx.select;

public class CheckAddress {

	public int type;

	public int checkAddressId;
	public Integer areaInfoId;
	/**
	 * 检查区域名称
	 */
	public String checkAddressName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCheckAddressId() {
		return checkAddressId;
	}

	public void setCheckAddressId(int checkAddressid) {
		this.checkAddressId = checkAddressid;
	}

	public int getAreaInfoId() {
		return areaInfoId;
	}

	public void setAreaInfoId(int areaInfoId) {
		this.areaInfoId = areaInfoId;
	}

	public String getCheckAddressName() {
		return checkAddressName;
	}

	public void setCheckAddressName(String checkAddressName) {
		this.checkAddressName = checkAddressName;
	}

}
