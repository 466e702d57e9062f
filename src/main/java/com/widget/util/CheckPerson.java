/*
 * Static, process-wide lists: every person fetched from the server as a key-value map, and the
 * subset currently selected.
 */
package com.widget.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * 被检查人员
 */
public class CheckPerson {
	public static ArrayList<Map<String, Object>> check_person_list = new ArrayList<Map<String, Object>>();// 存储全部被检查人员信息
	public static ArrayList<Map<String, Object>> check_person_list_selected = new ArrayList<Map<String, Object>>();// 已经被选中的被检查人员信息
}
