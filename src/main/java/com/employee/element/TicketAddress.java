/*
 * Holds one ticket address record: id, address, an OSYSTEM string, user name and two phone
 * numbers, as public String fields that also have getters and setters.
 */
package com.employee.element;

public class TicketAddress {

	//ID
	public String ID;
	//地址
	public String QPDZ;
	//SYS
	public String OSYSTEM;
	//用户名
	public String USERNAME;
	//联系电话
	public String LXDH1;
	//联系电话
	public String LXDH2;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOSYSTEM() {
		return OSYSTEM;
	}
	public void setOSYSTEM(String oSYSTEM) {
		OSYSTEM = oSYSTEM;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	/**
	 * LXDH1 and LXDH2 are independent phone slots; either may be null, and nothing here chooses
	 * between them.
	 */
	public String getLXDH1() {
		return LXDH1;
	}
	public void setLXDH1(String lXDH1) {
		LXDH1 = lXDH1;
	}
	public String getLXDH2() {
		return LXDH2;
	}
	public void setLXDH2(String lXDH2) {
		LXDH2 = lXDH2;
	}
	public String getQPDZ() {
		return QPDZ;
	}
	public void setQPDZ(String qPDZ) {
		QPDZ = qPDZ;
	}
	
	

	
}
