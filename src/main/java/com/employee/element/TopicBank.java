/*
 * One question bank entry with public fields and matching getters: int code, zstxCode, typeInteger
 * and difficulty; a type string; the content; options A to D; the answer; author, authoring date,
 * last editor and last edit date as strings; a pic string; and a double score. Nothing is checked,
 * and because the fields are public, the getters and direct access see the same values.
 */
package com.employee.element;

/**
 * 题库中的一道题
 */
public class TopicBank {
	public int code;
	public int zstxCode;
	public String type;
	public int typeInteger;
	public String content;
	public int difficulty;
	public String A;
	public String B;
	public String C;
	public String D;
	public String answer;
	public String topicAuthor;
	public String topicDate;
	public String lastSetPerson;
	public String lastSetDate;
	public String pic;
	public double score;

	public int getCode() {
		return code;
	}

	public int getZstxCode() {
		return zstxCode;
	}

	public String getType() {
		return type;
	}

	public int getTypeInteger() {
		return typeInteger;
	}

	public String getContent() {
		return content;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public String getA() {
		return A;
	}

	public String getB() {
		return B;
	}

	public String getC() {
		return C;
	}

	public String getD() {
		return D;
	}

	public String getAnswer() {
		return answer;
	}

	public String getTopicAuthor() {
		return topicAuthor;
	}

	public String getTopicDate() {
		return topicDate;
	}

	public String getLastSetPerson() {
		return lastSetPerson;
	}

	public String getLastSetDate() {
		return lastSetDate;
	}

	public String getPic() {
		return pic;
	}

	public double getScore() {
		return score;
	}
}
