/*
 * Mutable data holder for one indicator row, grouping a check address, check item, monitor type
 * and check risk with their ids, delete flags and schedule times. Numeric fields are Integer
 * wrappers, so any of them may be null when unset, and the setters store values as given with no
 * checks.
 */
package com.veldadex.aqjd.bean;

public class IndexDetail4Aqjd {
	/*id :ID，信号灯中指标名称ID，主要用于提交
	       number ：指标名称编号，主要用于显示
	       checkAddressName：检查地点名称
	       cycle：巡检周期（小时）
	       checkAddressDepartmentId：检查地点隶属部门
	       positionDutyId：岗位责任ID
	       checkItemName：检查项目名称
	       checkItemId : 检查项目ID
	       checkItemIsDelete：检查项目是否删除,0无效 1有效
	       monitorTypeId：监控类型ID
	       monitorType: 监控类型
	       monitorTypeIsDelete：监控类型是否删除,0无效 1有效
	       checkWay：检查方式类型（处理其他检查方式）,1巡视、2报告、3检修、4提问、5其他检查方式
	       checkRiskName：检查隐患名称
	       checkRiskIsDelete：检查隐患是否删除,0无效 1有效
	       executionType：执行方式：单选（1） 多选（2）
	       monitorTime：巡检（处理巡检和监护值班任务，即排班信息） 初次执行时间
	       startTime：监护值班开始时间
	       endTime：监护值班结束时间
	*/

	private Integer id; 
	private Integer number; 
	private String checkAddressName; 
	/**
	 * Unboxing a null getCycle result into an int throws NullPointerException, so callers must
	 * check it first.
	 */
	private Integer cycle; 
	/**
	 * Held as a String while checkItemId and monitorTypeId are Integers, so ids from different
	 * groups compare in different ways.
	 */
	private String checkAddressDepartmentId; 
	/**
	 * Also a String here, though CheckProgram4Aqjd keeps its positionDutyId as an int; moving a
	 * value between them needs parsing.
	 */
	private String positionDutyId; 
	private String checkItemName; 
	private Integer checkItemId; 	
	/**
	 * The delete flags differ in type: this one and monitorTypeIsDelete are Integer, while
	 * checkRiskIsDelete and checkAddressIsDelete are Strings. A test for the valid value 1 is
	 * therefore a numeric comparison on one and "1".equals on the other.
	 */
	private Integer checkItemIsDelete; 
	private Integer monitorTypeId; 
	private String monitorType; 
	private Integer monitorTypeIsDelete; 
	/**
	 * Any Integer is accepted; only codes 1 to 5 are described above.
	 */
	private Integer checkWay; 
	private String checkRiskName; 
	private String checkRiskIsDelete; 
	/**
	 * Stored as given; only 1 and 2 are described above.
	 */
	private Integer executionType;
	/**
	 * A raw string with no format enforced here, like startTime and endTime, so readers must parse
	 * it themselves.
	 */
	private String monitorTime; 
	private String startTime; 
	private String endTime; 
	/**
	 * Not described above; stored and returned unchanged.
	 */
	private String months; 
	private String checkAddressIsDelete;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}
	public String getCheckAddressName() {
		return checkAddressName;
	}
	public void setCheckAddressName(String checkAddressName) {
		this.checkAddressName = checkAddressName;
	}
	public Integer getCycle() {
		return cycle;
	}
	public void setCycle(Integer cycle) {
		this.cycle = cycle;
	}
	public String getPositionDutyId() {
		return positionDutyId;
	}
	public void setPositionDutyId(String positionDutyId) {
		this.positionDutyId = positionDutyId;
	}
	public String getCheckItemName() {
		return checkItemName;
	}
	public void setCheckItemName(String checkItemName) {
		this.checkItemName = checkItemName;
	}	
	public Integer getCheckItemIsDelete() {
		return checkItemIsDelete;
	}
	public void setCheckItemIsDelete(Integer checkItemIsDelete) {
		this.checkItemIsDelete = checkItemIsDelete;
	}
	public Integer getMonitorTypeId() {
		return monitorTypeId;
	}
	public void setMonitorTypeId(Integer monitorTypeId) {
		this.monitorTypeId = monitorTypeId;
	}
	public Integer getCheckWay() {
		return checkWay;
	}
	public void setCheckWay(Integer checkWay) {
		this.checkWay = checkWay;
	}
	public String getCheckRiskName() {
		return checkRiskName;
	}
	public void setCheckRiskName(String checkRiskName) {
		this.checkRiskName = checkRiskName;
	}
	public String getMonitorTime() {
		return monitorTime;
	}
	public void setMonitorTime(String monitorTime) {
		this.monitorTime = monitorTime;
	}
	public String getCheckAddressIsDelete() {
		return checkAddressIsDelete;
	}
	public void setCheckAddressIsDelete(String checkAddressIsDelete) {
		this.checkAddressIsDelete = checkAddressIsDelete;
	}
	public String getCheckRiskIsDelete() {
		return checkRiskIsDelete;
	}
	public void setCheckRiskIsDelete(String checkRiskIsDelete) {
		this.checkRiskIsDelete = checkRiskIsDelete;
	}
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}
	public Integer getCheckItemId() {
		return checkItemId;
	}
	public void setCheckItemId(Integer checkItemId) {
		this.checkItemId = checkItemId;
	}
	public String getCheckAddressDepartmentId() {
		return checkAddressDepartmentId;
	}
	public void setCheckAddressDepartmentId(String checkAddressDepartmentId) {
		this.checkAddressDepartmentId = checkAddressDepartmentId;
	}
	public String getMonitorType() {
		return monitorType;
	}
	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}
	public Integer getExecutionType() {
		return executionType;
	}
	public void setExecutionType(Integer executionType) {
		this.executionType = executionType;
	}
	public Integer getMonitorTypeIsDelete() {
		return monitorTypeIsDelete;
	}
	public void setMonitorTypeIsDelete(Integer monitorTypeIsDelete) {
		this.monitorTypeIsDelete = monitorTypeIsDelete;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}	
	
}
