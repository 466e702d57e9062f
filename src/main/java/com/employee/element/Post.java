/*
 * Read-only holder of a single post name, with no setter.
 */
package com.employee.element;

/**
 * 岗位
 */
public class Post {
	private String postName;

	public String getPostName() {
		return postName;
	}
}
