/*
 * Static, process-wide state shared by any code that touches it: lists, picture maps keyed by
 * Integer, a counter and one problem description. The fields are created once when the class loads
 * and last until the process ends. Nothing here clears them, so entries persist until some code
 * removes them. The collections are plain ArrayList and HashMap with no synchronization.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.aqjd.Element.CheckProblem4Aqjd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问题上报类型
 *
 */
public class ProblemType4Aqjd  {
	public static ArrayList<String> list = new ArrayList<String>();
	public static ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
	public static HashMap<Integer, String> savePictureList = new HashMap<Integer, String>();
	public static HashMap<Integer, String> savePictureUUID = new HashMap<Integer, String>();
	public static int number = 0;
	public static ProblemDescription4Aqjd checkProblemDescription = new ProblemDescription4Aqjd();
	public static ArrayList<DetailProblemElement4Aqjd> detailProblemList = new ArrayList<DetailProblemElement4Aqjd>();
	public static ArrayList<TelephoneNumberElement4Aqjd> telephoneNumberList = new ArrayList<TelephoneNumberElement4Aqjd>();
	public static ArrayList<TelephoneNumberElement4Aqjd> selectTelephoneNumberList = new ArrayList<TelephoneNumberElement4Aqjd>();

}
