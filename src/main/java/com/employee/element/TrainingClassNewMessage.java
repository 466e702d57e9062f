/*
 * Holds one training class record as fourteen plain string fields plus a JSON object of
 * certificate data, with a getter and setter for each field. Every setter stores its argument as
 * given and every getter returns the stored reference. Nothing is validated, trimmed, parsed or
 * defaulted, so unset fields read as null.
 */
package com.employee.element;

import org.json.JSONObject;

public class TrainingClassNewMessage {
	/**
	 * classform = 培训方式 classhours = 培训学时 classno = 行政编号 classname = 培训内容
	 * projman = 负责人 enddate = 结束日期 execunit = 实施单位 real_stu_nums = 实际参培人数
	 * startdate = 开始日期 classplace = 培训地点 studentdays = 总人日
	 * studentnum = 参培人数 studentscope = 参培范围 unit = 参培单位
	 * zsinfo = 证书 = {"zs":["0","2","1"]}
	 */
	private String classform,classhours,classno,classname,enddate,projman;
	/**
	 * Counts, hours and dates are kept as text, so callers must parse them before any arithmetic
	 * or date comparison. An empty or non-numeric value passes through unchanged.
	 */
	private String execunit,real_stu_nums,startdate,classplace,studentdays;
	private String studentnum,studentscope,unit;
	
	/**
	 * Kept as a live org.json object rather than as a string, so the code that sets it and the
	 * code that reads it share one instance. An edit made through either side shows up in both.
	 */
	private JSONObject zsinfo;

	public String getClassform() {
		return classform;
	}

	public void setClassform(String classform) {
		this.classform = classform;
	}

	public String getClasshours() {
		return classhours;
	}

	public void setClasshours(String classhours) {
		this.classhours = classhours;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getClassplace() {
		return classplace;
	}

	public void setClassplace(String classplace) {
		this.classplace = classplace;
	}

	public String getExecunit() {
		return execunit;
	}

	public void setExecunit(String execunit) {
		this.execunit = execunit;
	}

	public String getReal_stu_nums() {
		return real_stu_nums;
	}

	public void setReal_stu_nums(String real_stu_nums) {
		this.real_stu_nums = real_stu_nums;
	}

	public String getStudentdays() {
		return studentdays;
	}

	public void setStudentdays(String studentdays) {
		this.studentdays = studentdays;
	}

	public String getStudentnum() {
		return studentnum;
	}

	public void setStudentnum(String studentnum) {
		this.studentnum = studentnum;
	}

	public String getStudentscope() {
		return studentscope;
	}

	public void setStudentscope(String studentscope) {
		this.studentscope = studentscope;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getProjman() {
		return projman;
	}

	public void setProjman(String projman) {
		this.projman = projman;
	}

	public JSONObject getZsinfo() {
		return zsinfo;
	}

	/**
	 * Accepts null, which getZsinfo then returns, so readers must check for null before looking up
	 * any key.
	 */
	public void setZsinfo(JSONObject zsinfo) {
		this.zsinfo = zsinfo;
	}	
}
