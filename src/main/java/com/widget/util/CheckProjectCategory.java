/*
 * Static lists of all check category names and of the selected names, shared across the process.
 */
package com.widget.util;

import java.util.ArrayList;

/**
 * 检查项目
 */
public class CheckProjectCategory {
	public static ArrayList<String> list = new ArrayList<String>();// 全部检查项目
	public static ArrayList<String> list_selected = new ArrayList<String>();// 已经被选中的检查项目
}
