/*
 * Plain holder for one version row: a primary key, the name of the module being updated and its
 * version number, with package-private fields also readable directly inside com.exam.db.
 */
package com.exam.db;

public class VersionManager {
	int pk_id;    //版本主键
	String module_name;   //更新模块名称
	int version_num;    //版本号
	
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
