/*
 * One category of a graded standard, stored as a flat node with a parent id. leaf is a string
 * rather than a boolean, so it holds whatever text the source supplies. Only id and description
 * have getters.
 */
package com.gx.select;

/**
 * 奖励分级标准的类别
 */
public class ProfessionTypeClass {
	private String id;
	private String parentId;
	private String leaf;
	private String description;
	private String professionType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProfessionType(String professionType) {
		this.professionType = professionType;
	}
}
