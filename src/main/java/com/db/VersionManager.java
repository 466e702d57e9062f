/*
 * Records a module's version: key, module name and an int version number; version_num stays 0
 * until set and is not range-checked.
 */
package com.db;

public class VersionManager {

	/**
	 * 模块版本号封装类
	 */
	int pk_id;
	String module_name;
	int version_num;
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public String getModule_name() {
		return module_name;
	}
	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
	public int getVersion_num() {
		return version_num;
	}
	public void setVersion_num(int version_num) {
		this.version_num = version_num;
	}
	
	
}
