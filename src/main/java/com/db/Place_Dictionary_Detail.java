/*
 * Holds one row of t_place_dictionary_detail. queryUsePlaceDetailById fills these fields directly
 * and adds the object to a detail's dic list when placedicdetail_id equals that detail's numeric
 * ENTRY_VALUE.
 */
package com.db;

public class Place_Dictionary_Detail {
	int pk_id;
	int placedicdetail_id;
	String entry_name;
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public int getPlacedicdetail_id() {
		return placedicdetail_id;
	}
	public void setPlacedicdetail_id(int placedicdetail_id) {
		this.placedicdetail_id = placedicdetail_id;
	}
	public String getEntry_name() {
		return entry_name;
	}
	public void setEntry_name(String entry_name) {
		this.entry_name = entry_name;
	}
	
}
