/*
 * Holds the selected check addresses and check items in public static lists shared by every class
 * in the process.
 */
package com.widget.util;

import java.util.ArrayList;

import com.gx.select.CheckAddress;
import com.gx.select.CheckItem;

/**
 * 已选择的检查地点和检查项目
 */
public class CheckAddressSelect {
	public static ArrayList<CheckAddress> checkAddressList = new ArrayList<CheckAddress>();// 检查地点
	public static ArrayList<CheckItem> checkItemList = new ArrayList<CheckItem>();// 检查项目
}
