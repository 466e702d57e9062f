/*
 * Read-only incident type with an id and a short name.
 */
package com.dorvarel.element;

/**
 * 事件类型
 */
public class SJLXBean {
	private String id;
	private String simpleName;

	public String getId() {
		return id;
	}

	public String getSimpleName() {
		return simpleName;
	}
}
