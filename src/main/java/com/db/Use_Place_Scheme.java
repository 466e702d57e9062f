/*
 * Holds one rectification scheme row: an int key, the scheme name and a string unit key, with
 * plain getters and setters.
 */
package com.db;

public class Use_Place_Scheme {

	/**
	 * 整改方案封装类
	 */
	int pk_id;
	String scheme_name;
	String fk_dw_Id;
	
	public String getFk_dw_Id() {
		return fk_dw_Id;
	}
	public void setFk_dw_Id(String fk_dw_Id) {
		this.fk_dw_Id = fk_dw_Id;
	}
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public String getScheme_name() {
		return scheme_name;
	}
	public void setScheme_name(String scheme_name) {
		this.scheme_name = scheme_name;
	}
	
	
}
