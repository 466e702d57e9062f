/*
 * Holder for the keyword list used when reporting an incident. ListBean is one keyword item, with
 * its disaster name, keyword, unit and an editable amount.
 */
package com.dorvarel.element;

import java.io.Serializable;

/**
 * 关键字（报事件时选择的伤亡/损失项）
 */
public class GJZBean {

	/**
	 * Serializable, so items can be passed in an intent or bundle.
	 */
	public static class ListBean implements Serializable {
		private String id;
		private String zaihaiName;
		private String keywordsName;
		private String ssgUnit;
		/**
		 * The amount is kept as a string, as entered or received, and is the only data field with
		 * a setter.
		 */
		private String number;
		/**
		 * UI selection state, changed through setChecked.
		 */
		private boolean checked;
		/**
		 * Marks an item the UI should remove. It is set only through setNeedDelete.
		 */
		private boolean needDelete;

		public String getId() {
			return id;
		}

		public String getZaihaiName() {
			return zaihaiName;
		}

		public String getKeywordsName() {
			return keywordsName;
		}

		public String getSsgUnit() {
			return ssgUnit;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public boolean isNeedDelete() {
			return needDelete;
		}

		public void setNeedDelete(boolean needDelete) {
			this.needDelete = needDelete;
		}
	}
}
