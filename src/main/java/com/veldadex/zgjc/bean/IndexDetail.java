/*
 * Data holder for one row of a project's main table, covering check address, check item, risk,
 * monitor type, cycle, months, execution type and start/end time. It has only getters and setters:
 * no parsing, defaults or checks. Every numeric field is a boxed Integer and starts as null.
 */
package com.veldadex.zgjc.bean;

/**
 * 项目主表数据
 */
public class IndexDetail {
	/**
	 * Integer fields stay null until set; unboxing one into an int before it is set throws
	 * NullPointerException.
	 */
	private Integer id;
	private Integer number;
	private String checkAddressName;
	/**
	 * Kept as a String here, while CheckProgram stores its positionDutyId as int, so matching the
	 * two needs a conversion.
	 */
	private String positionDutyId;
	private Integer cycle;
	private String checkItemName;
	/**
	 * The IsDelete flags differ in type: checkItem and monitorType use Integer, while checkAddress
	 * and checkRisk use String. A comparison must use the matching type, because Integer 1 never
	 * equals the String "1".
	 */
	private Integer checkItemIsDelete;
	private Integer monitorTypeId;
	private Integer checkWay;
	private String checkRiskName;
	/**
	 * Times and months are kept as raw strings; no format is enforced or parsed here.
	 */
	private String monitorTime;
	private String checkAddressIsDelete;
	private String checkRiskIsDelete;
	private String months;
	private Integer checkItemId;
	private String checkAddressDepartmentId;
	private String monitorType;
	/**
	 * Nothing limits the value to the listed codes; any Integer, including null, is stored.
	 */
	private Integer executionType;// 0：表单法 1:常规检查 2：上传法
	private Integer monitorTypeIsDelete;
	private String startTime;
	private String endTime;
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
