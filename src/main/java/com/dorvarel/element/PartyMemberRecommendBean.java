/*
 * One member's evaluation: name, card, post and area grades as ints, and an opinion text.
 */
package com.dorvarel.element;

/**
 * 党员评议（先锋岗/示范区等级 + 意见）
 */
public class PartyMemberRecommendBean {
	private String name;
	private String card;
	/**
	 * Grade for the vanguard post, stored as an int.
	 */
	private int dutyPost;
	/**
	 * Grade for the demonstration area, stored as an int.
	 */
	private int dutyArea;
	private String opinion;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getDutyPost() {
		return dutyPost;
	}

	public void setDutyPost(int dutyPost) {
		this.dutyPost = dutyPost;
	}

	public int getDutyArea() {
		return dutyArea;
	}

	public void setDutyArea(int dutyArea) {
		this.dutyArea = dutyArea;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
}
