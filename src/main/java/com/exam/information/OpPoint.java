package com.exam.information;

/**
 * 实作考试步骤下的一个评分点
 */
public class OpPoint {
}
