/*
 * Static, process-wide state for problem reporting: a string list, problem entries, two
 * Integer-keyed string maps, a counter, the current description, query results, and two
 * phone-number lists.
 */
package com.widget.util;

import java.util.ArrayList;
import java.util.HashMap;

import com.gx.select.DetailProblemElement;
import com.gx.select.TelephoneNumberElement;
import com.widget.time.CheckProblem;
import com.widget.time.ProblemDescription;

/**
 * 问题上报内容
 */
public class ProblemType {
	public static ArrayList<String> list = new ArrayList<String>();
	public static ArrayList<CheckProblem> checkProblemList = new ArrayList<CheckProblem>();// 问题描述信息
	/**
	 * Both maps use Integer keys, and nothing here keeps their key sets aligned.
	 */
	public static HashMap<Integer, String> savePictureList = new HashMap<Integer, String>();
	public static HashMap<Integer, String> savePictureUUID = new HashMap<Integer, String>();
	/**
	 * Public mutable counter starting at 0 and shared by every reader in the process.
	 */
	public static int number = 0;
	public static ProblemDescription checkProblemDescription = new ProblemDescription();// 问题上报描述信息
	public static ArrayList<DetailProblemElement> detailProblemList = new ArrayList<DetailProblemElement>();// 查询到的问题
	public static ArrayList<TelephoneNumberElement> telephoneNumberList = new ArrayList<TelephoneNumberElement>(); // 发现隐患后通知人的电话号码的信息
	public static ArrayList<TelephoneNumberElement> selectTelephoneNumberList = new ArrayList<TelephoneNumberElement>(); // 已拨打的电话号码的信息
}
