/*
 * Holds two static lists of person records as string-keyed maps, shared by every caller of this
 * class.
 */
package com.king.photo.util;

import java.util.ArrayList;
import java.util.Map;

public class FindPerson {
    public static ArrayList<Map<String, Object>> check_person_list = new ArrayList<Map<String, Object>>();// 存储全部检查人员信息
    public static ArrayList<Map<String, Object>> check_person_list_selected = new ArrayList<Map<String, Object>>();// 已经被选中的审核人信息
}
