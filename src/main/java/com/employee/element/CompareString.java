/*
 * Strings match when their sorted characters are equal, so repeats count: "AAC" differs from "AC".
 */
package com.employee.element;

import java.util.Arrays;

/**
 * 多选题答案比较：不论选项顺序（"CA" 与 "AC" 相同）
 */
public class CompareString {

	public static boolean isScrambledString(String s1, String s2) {
		char[] c1 = s1.toCharArray();
		char[] c2 = s2.toCharArray();
		Arrays.sort(c1);
		Arrays.sort(c2);
		return Arrays.equals(c1, c2);
	}
}
