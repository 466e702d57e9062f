/*
 * Record for one hospital with sixteen public string fields, each also exposed through a getter of
 * the same name. Because the fields are public they can be written directly; there are no setters,
 * and nothing is checked or derived. The getters simply return the stored values, including the
 * short lower-case fields mtsp through zlzy.
 */
package com.employee.element;

/**
 * 定点医院
 */
public class HospitalsSC {
	public String name;
	public String address;
	public String area;
	public String grade;
	public String phone;
	public String province;
	public String type;
	public String lineType;
	public String mtsp;
	public String pointDate;
	public String pointType;
	public String ydptmt;
	public String ydptzy;
	public String zlmt;
	public String zlpm;
	public String zlzy;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getGrade() {
		return grade;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getType() {
		return type;
	}

	public String getLineType() {
		return lineType;
	}

	public String getMtsp() {
		return mtsp;
	}

	public String getPointDate() {
		return pointDate;
	}

	public String getPointType() {
		return pointType;
	}

	public String getYdptmt() {
		return ydptmt;
	}

	public String getYdptzy() {
		return ydptzy;
	}

	public String getZlmt() {
		return zlmt;
	}

	public String getZlpm() {
		return zlpm;
	}

	public String getZlzy() {
		return zlzy;
	}
}
