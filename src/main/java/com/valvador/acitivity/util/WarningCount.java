/*
 * Keeps three static int values shared across the app, all starting at zero; each setter
 * overwrites one without checks.
 */
package com.valvador.acitivity.util;

/** App全体に共有する変数 **/
public class WarningCount {

	/**
	 * Public, so code can also assign these directly.
	 */
	public static int count = 0, warningCount = 0, Recording = 0;

	public static void setcount(int num) {

		count = num;

	}

	public static void setwarningCount(int num) {

		warningCount = num;

	}

	/** Recordingか否か **/
	public static void setRecording(int num) {

		Recording = num;

	}

}
