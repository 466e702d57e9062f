/*
 * Carries one land-use scheme detail entry: an int key, name, type and value strings, and a list
 * of Place_Dictionary_Detail items.
 */
package com.db;

import java.util.ArrayList;

public class UsePlaceSchemeDetailInformation {

	/**
	 * 用地信息方案详细条目封装类
	 */
	
	int pk_id;
	String entryName;
	String entryType;
	String entryValue;
	/**
	 * Starts as an empty list, so getDic is non-null unless setDic gets null; getDic returns this
	 * same list, so callers' changes alter the entry.
	 */
	ArrayList<Place_Dictionary_Detail> dic = new ArrayList<>();
	
	public String getEntryValue() {
		return entryValue;
	}
	/**
	 * Writes entryValue, though the setter uses the underscore spelling.
	 */
	public void setEntry_value(String entryValue) {
		this.entryValue = entryValue;
	}
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public String getEntryName() {
		return entryName;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	public String getEntryType() {
		return entryType;
	}
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}
	public ArrayList<Place_Dictionary_Detail> getDic() {
		return dic;
	}
	public void setDic(ArrayList<Place_Dictionary_Detail> dic) {
		this.dic = dic;
	}
	
	
}
