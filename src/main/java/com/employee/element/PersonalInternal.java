/*
 * Bundles one person's internal record as public String fields with no accessors; callers read and
 * write the fields directly, and unset ones are null.
 */
package com.employee.element;

public class PersonalInternal {
	// 姓名
	public String USERNAME;
	// ID
	public String ID;
	// 身份证号
	public String SFZH;
	public String DJFS;
	public String EMID;
	//费用截止时间
	public String JYSJ;
	public String TBFLAG;
	//平年电费
	public String PNDF;
	public String LJJF;
	public String PNKF;
	//部门
	public String DEPNAME;
	public String OSYSTEM;
	//系统名称
	public String XTNAME;
}
