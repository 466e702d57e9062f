/*
 * Plain holder for a session's sid and the user, unit, card and person ids, each written by its
 * own setter with no checks or derived values.
 */
package com.dorvarel.db;

/**登录用户的会话信息（由MyApplication从loginmessage中读取）*/
public class User {

	private String sid;
	private String userId;
	private String unitId;
	private String cardId;
	private String personId;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
