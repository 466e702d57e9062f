package com.exam.information;

/**
 * 实作考试的一个步骤
 */
public class OpStep {
}
