/*
 * Pairs an int key with one string holding a tree in serialized form; the class only stores it and
 * parses nothing.
 */
package com.db;

public class Use_Place_Tree_String {
	
	/**
	 * 树形结构序列化封装类
	 */
	
	int pk_id;
	String use_place_tree_string;
	
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	public String getUse_place_tree_string() {
		return use_place_tree_string;
	}
	public void setUse_place_tree_string(String use_place_tree_string) {
		this.use_place_tree_string = use_place_tree_string;
	}
	
	
}
