/*
 * Represents one node of a scheme file directory tree: a node key, display name, parent key and
 * unit key.
 */
package com.db;

public class Use_Place_Tree {

	/**
	 * 获取方案文件目录封装类
	 */
	
	int pk_id;
	String node_name;
	/**
	 * Holds the parent's pk_id by value; unset reads as 0, and nothing here checks that the parent
	 * exists.
	 */
	int parentId;
	String fk_dw_Id;
	
	public String getFk_dw_Id() {
		return fk_dw_Id;
	}
	public void setFk_dw_Id(String fk_dw_Id) {
		this.fk_dw_Id = fk_dw_Id;
	}
	public String getNode_name() {
		return node_name;
	}
	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getPk_id() {
		return pk_id;
	}
	public void setPk_id(int pk_id) {
		this.pk_id = pk_id;
	}
	
	
}
