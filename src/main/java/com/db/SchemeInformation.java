/*
 * Holds one submitted-report record as plain mutable fields: an int key, the reporter's name and
 * ID-card number, the submit time as text, an int status, the module name, a description and the
 * record text. Each getter returns its field and each setter overwrites it with no checking, so
 * null and empty strings pass through and an unset int reads as 0.
 */
package com.db;

public class SchemeInformation {

	/**
	 * 信息报送返回值封装类
	 */
	int pk_id;
	String submit_user; //上报人姓名
	String submit_user_idcard; //上报人身份证号
	/**
	 * Kept as free text; nothing here parses or checks its format.
	 */
	String submit_time; //上报时间
	int status; //上报状态
	String module_name; //模块名称
	String description; //描述
	String record_information; //上报记录
	
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public String getSubmit_user() {
		return submit_user;
	}
	public void setSubmit_user(String submit_user) {
		this.submit_user = submit_user;
	}
	public String getSubmit_user_idcard() {
		return submit_user_idcard;
	}
	public void setSubmit_user_idcard(String submit_user_idcard) {
		this.submit_user_idcard = submit_user_idcard;
	}
	public String getSubmit_time() {
		return submit_time;
	}
	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getModule_name() {
		return module_name;
	}
	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
	public String getRecord_information() {
		return record_information;
	}
	public void setRecord_information(String record_information) {
		this.record_information = record_information;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
