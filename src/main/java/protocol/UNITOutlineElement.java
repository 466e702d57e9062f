/*
 * Plain data node extending OutlineElement, with seven fields set through setters. Four of them
 * (allowSelected, parentId, text, allName) also have getters.
 */
package protocol;

import com.gx.select.OutlineElement;

/**
 * 使用处所树的一个节点
 */
public class UNITOutlineElement extends OutlineElement {
	/**
	 * isAllowSelected returns false until setAllowSelected(true) is called.
	 */
	private boolean allowSelected;
	private String parentId;
	private String text;
	private String nodeName;
	private boolean leaf;
	private String dwId;
	private String allName;

	public boolean isAllowSelected() {
		return allowSelected;
	}

	public void setAllowSelected(boolean allowSelected) {
		this.allowSelected = allowSelected;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setDwId(String dwId) {
		this.dwId = dwId;
	}

	public String getAllName() {
		return allName;
	}

	public void setAllName(String allName) {
		this.allName = allName;
	}
}
