/*
 * Read-only question record holding a question code, a title, an ask code and an answer, all
 * strings with no setters.
 */
package com.employee.element;

/**
 * 问卷题目及选项
 */
public class Questions {
	private String questionCode;
	private String title;
	private String askCode;
	private String askAnswer;

	public String getQuestionCode() {
		return questionCode;
	}

	public String getTitle() {
		return title;
	}

	public String getAskCode() {
		return askCode;
	}

	public String getAskAnswer() {
		return askAnswer;
	}
}
