/*
 * Carries one participant entry of nine strings, read and written through paired accessors with no
 * checks or derived state.
 */
package com.employee.element;

/**
 * 民主评议文书,政策要点填写参会人实体
 */
public class Chairman {
	/**
	 * All fields start as null; nothing here ties id, rybm or the other codes together or checks
	 * that they match.
	 */
	private String id;
	private String rybm;
	private String dzzdm;
	private String zwmc;
	private String zwdm;
	private String dzzmc;
	/**
	 * The flag is a free string, not a boolean, so any value, including null when never set, is
	 * stored and returned unchanged.
	 */
	private String editFlag;
	private String xm;
	private String card;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRybm() {
		return rybm;
	}

	public void setRybm(String rybm) {
		this.rybm = rybm;
	}

	public String getDzzdm() {
		return dzzdm;
	}

	public void setDzzdm(String dzzdm) {
		this.dzzdm = dzzdm;
	}

	public String getZwmc() {
		return zwmc;
	}

	public void setZwmc(String zwmc) {
		this.zwmc = zwmc;
	}

	public String getZwdm() {
		return zwdm;
	}

	public void setZwdm(String zwdm) {
		this.zwdm = zwdm;
	}

	public String getDzzmc() {
		return dzzmc;
	}

	public void setDzzmc(String dzzmc) {
		this.dzzmc = dzzmc;
	}

	public String getEditFlag() {
		return editFlag;
	}

	public void setEditFlag(String editFlag) {
		this.editFlag = editFlag;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

}
