/*
 * Holds one follow-up visit answer and its feedback: who was visited and when, the chosen opinion,
 * the feedback unit, comments, feedback time, status and several question-type slots. All fields
 * are private Strings reached through getters and setters that only read or assign, with no
 * checks, so null and empty values pass through.
 */
package com.employee.element;

public class QueryAnswerMessage {
	private String QSR;
	private String CDDEP;
	/**
	 * QQLX1 to QQLX5 are five separate slots kept apart from the single QQLX field; setting one
	 * never updates the others.
	 */
	private String QQLX1;
	private String QQLX2;
	private String QQLX3;
	private String QQLX4;
	private String QQLX5;
	/**
	 * ID
	 * {@link ID}
	 */
	private String ID;
	/**
	 * 姓名
	 * {@link XM}
	 */	
	private String XM;
	/**
	 * 随访人所选意见
	 * {@link QQNR}
	 */
	private String QQNR;
	/**
	 * 随访时间
	 * {@link QQSJ}
	 */
	private String QQSJ;
	/**
	 * 反馈单位
	 * {@link DEP}
	 */
	private String DEP;
	/**
	 * 随访人身份证号
	 * {@link SFZH}
	 */
	private String SFZH;
	/**
	 * 根据表来看是存放在pk的ID值存放在这里
	 * {@link FORMNAME}
	 */
	private String FORMNAME;
	/**
	 * 转名单，转回单，转政信
	 * {@link S_STATUS}
	 */
	private String S_STATUS;
	/**
	 * 反馈意见
	 * {@link BM}
	 */
	private String BM;
	/**
	 * 批注
	 * {@link DFNR}
	 */
	private String DFNR;
	/**
	 * 反馈时间
	 * {@link DFSJ}
	 */
	private String DFSJ;
	/**
	 * 发送转转不用
	 * {@link CURUSERS}
	 */
	private String CURUSERS;
	/**
	 * 问题类型
	 * {@link QQLX}
	 */
	private String QQLX;
	/**
	 * 反馈单位
	 * {@link DFNRDEP}
	 */	
	private String DFNRDEP;

	public String getQSR() {
		return QSR;
	}

	public void setQSR(String qSR) {
		QSR = qSR;
	}
	/**
	 * 功能：评审学校
	 */

	public String getCDDEP() {
		return CDDEP;
	}

	public void setCDDEP(String cDDEP) {
		CDDEP = cDDEP;
	}
	/**
	 * 功能：遇到困难
	 */
	
	public String getQQLX1() {
		return QQLX1;
	}

	public void setQQLX1(String qQLX1) {
		QQLX1 = qQLX1;
	}
	/**
	 * 功能：人员流失
	 */
	public String getQQLX2() {
		return QQLX2;
	}

	public void setQQLX2(String qQLX2) {
		QQLX2 = qQLX2;
	}
	/**
	 * 功能：专家承认
	 */

	public String getQQLX3() {
		return QQLX3;
	}

	public void setQQLX3(String qQLX3) {
		QQLX3 = qQLX3;
	}
	/**
	 * 功能：明白有关通知
	 */

	public String getQQLX4() {
		return QQLX4;
	}

	public void setQQLX4(String qQLX4) {
		QQLX4 = qQLX4;
	}
	/**
	 * 功能：专业化水平
	 */

	public String getQQLX5() {
		return QQLX5;
	}

	public void setQQLX5(String qQLX5) {
		QQLX5 = qQLX5;
	}

	/**
	 * 功能：随访时间
	 */
	public String getQQSJ() {
		return QQSJ;
	}

	public void setQQSJ(String qQSJ) {
		QQSJ = qQSJ;
	}
	/**
	 * 功能：随访人所选意见
	 */

	public String getQQNR() {
		return QQNR;
	}

	public void setQQNR(String qQNR) {
		QQNR = qQNR;
	}

	/**
	 * 功能：什么人在随访
	 */
	public String getXM() {
		return XM;
	}

	public void setXM(String xM) {
		XM = xM;
	}

	/**
	 * 功能：编号
	 */
	public String getID() {
		return ID;
	}

	/**
	 * Only assigns; uniqueness of the ID is not checked here.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * 功能：身份证
	 */
	public String getSFZH() {
		return SFZH;
	}

	public void setSFZH(String sFZH) {
		SFZH = sFZH;
	}

	/**
	 * Holds a plain string; if it carries a key value, callers must convert it themselves, since
	 * nothing here parses it.
	 */
	public String getFORMNAME() {
		return FORMNAME;
	}

	public void setFORMNAME(String fORMNAME) {
		FORMNAME = fORMNAME;
	}

	/**
	 * 功能：数据类型
	 */
	public String getS_STATUS() {
		return S_STATUS;
	}

	/**
	 * Accepts any string; the status values named on the field are not enforced here.
	 */
	public void setS_STATUS(String s_STATUS) {
		S_STATUS = s_STATUS;
	}

	/**
	 * 功能：什么单位ID
	 */
	public String getDEP() {
		return DEP;
	}

	public void setDEP(String dEP) {
		DEP = dEP;
	}

	/**
	 * 功能：反馈意见
	 */
	public String getBM() {
		return BM;
	}

	public void setBM(String bM) {
		BM = bM;
	}

	/**
	 * 功能：备注
	 */
	public String getDFNR() {
		return DFNR;
	}

	public void setDFNR(String dFNR) {
		DFNR = dFNR;
	}

	/**
	 * 功能：反馈时间
	 */
	public String getDFSJ() {
		return DFSJ;
	}

	/**
	 * DFSJ and QQSJ are both times kept as text, so nothing here checks that feedback comes after
	 * the visit.
	 */
	public void setDFSJ(String dFSJ) {
		DFSJ = dFSJ;
	}

	/**
	 * 功能：发送转转
	 */
	public String getCURUSERS() {
		return CURUSERS;
	}

	public void setCURUSERS(String cURUSERS) {
		CURUSERS = cURUSERS;
	}

	/**
	 * 功能：问题类型
	 */
	public String getQQLX() {
		return QQLX;
	}

	public void setQQLX(String qQLX) {
		QQLX = qQLX;
	}
	/**
	 * 功能：反馈单位
	 */
	public String getDFNRDEP() {
		// DFNRDEP is a field separate from DEP; the two may differ and neither is derived from the
		// other.
		return DFNRDEP;
	}

	public void setDFNRDEP(String dFNRDEP) {
		DFNRDEP = dFNRDEP;
	}

}
