/*
 * Read-only party member record holding a card number and a name.
 */
package com.dorvarel.element;

/**
 * 支部党员
 */
public class PartyMember {
	private String card;
	private String name;

	public String getCard() {
		return card;
	}

	public String getName() {
		return name;
	}
}
