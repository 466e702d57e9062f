/*
 * Holds one row of t_place_dictionary. DBManager, in the same package, sets the package-private
 * fields directly; the public accessors serve code outside the package.
 */
package com.db;

public class Place_Dictionary {
	int pk_id;
	String placedic_name;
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
	public void setPk_id(int PK_ID) {
		this.pk_id = PK_ID;
	}
	public String getPlacedic_name() {
		return placedic_name;
	}
	public void setPlacedic_name(String PLACEDIC_NAME) {
		this.placedic_name = PLACEDIC_NAME;
	}
}
