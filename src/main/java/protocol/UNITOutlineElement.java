package protocol;

/**
 * 使用处所树的一个节点
 */
public class UNITOutlineElement {
	private boolean expanded;
	private int level;
	private boolean mhasChild;
	private boolean mhasParent;
	private boolean allowSelected;
	private String id;
	private String parentId;
	private String text;
	private String nodeName;
	private boolean leaf;
	private String dwId;
	private String allName;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public boolean isAllowSelected() {
		return allowSelected;
	}

	public void setAllowSelected(boolean allowSelected) {
		this.allowSelected = allowSelected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
