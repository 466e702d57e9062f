/*
 * Stores one land-use scheme detail entry as a flat row: its own key, the int scheme_id tying it
 * to a scheme, and name, type, value and value-name strings.
 */
package com.db;

public class Use_Place_Scheme_Detail {

	/**
	 * 用地信息方案详细条目封装类
	 */
	
	int pk_id;
	int scheme_id;
	String entry_name;
	String entry_type;
	String entry_value;
	/**
	 * Kept beside entry_value as a separate field; nothing here derives one from the other, so
	 * callers must set both.
	 */
	String entry_value_name;
	
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public int getScheme_id() {
		return scheme_id;
	}
	public void setScheme_id(int scheme_id) {
		this.scheme_id = scheme_id;
	}
	public String getEntry_name() {
		return entry_name;
	}
	public void setEntry_name(String entry_name) {
		this.entry_name = entry_name;
	}
	public String getEntry_type() {
		return entry_type;
	}
	public void setEntry_type(String entry_type) {
		this.entry_type = entry_type;
	}
	public String getEntry_value() {
		return entry_value;
	}
	public void setEntry_value(String entry_value) {
		this.entry_value = entry_value;
	}
	public String getEntry_value_name() {
		return entry_value_name;
	}
	public void setEntry_value_name(String entry_value_name) {
		this.entry_value_name = entry_value_name;
	}
	
}
