package com.employee.element;

/**
 * 功能：返回给自己的具体通车信息
 */
public class StationInfor {
	/**
	 * 站点ID
	 * {@link ID}
	 */
	private String ID;
	/**
	 * 车站.
	 * {@link CZ}
	 */
	private String CZ;
	/**
	 * 车站站点
	 * {@link CZID}
	 */
	private String CZID;
	/**
	 * 拼音首字母
	 * {@link CZ_ZD}
	 */
	private String CZ_ZD;
	
	/**
	 * A station record; CZ_ZD holds the pinyin initials used for lookup.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCZ() {
		return CZ;
	}
	public void setCZ(String cZ) {
		CZ = cZ;
	}
	public String getCZID() {
		return CZID;
	}
	public void setCZID(String cZID) {
		CZID = cZID;
	}
	/**
	 * Initials are stored as given; no case change is made here.
	 */
	public String getCZ_ZD() {
		return CZ_ZD;
	}
	public void setCZ_ZD(String cZ_ZD) {
		CZ_ZD = cZ_ZD;
	}
	
	
	
}
